/*
 * Shows a splash layout for half a second, then routes by the stored token. A non-empty "token"
 * preference opens MainActivity directly. An empty one fetches options from the server and opens
 * FirstActivity with the first option as an extra. A failed fetch leaves the splash showing with
 * an error toast.
 */
package com.pelsatra.nikbina.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.Option;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.FirstActivity;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = "SplashScreenActivity";
    Activity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The Handler is created on the main thread, so run executes there after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = PrefUtils.getFromPrefs(SplashScreenActivity.this, "token", "");
                // The empty default passed above means a missing token also takes the options
                // path.
                if (token.equals("")) {
                    getOptions();
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    SplashScreenActivity.this.finish();
                }
            }
        }, 500);

    }

    private void getOptions() {
        APIInterface mService = RetrofitInit.intialize().create(APIInterface.class);
        Call<ArrayList<Option>> callOption = mService.getOption(1);
        callOption.enqueue(new Callback<ArrayList<Option>>() {
            @Override
            public void onResponse(Call<ArrayList<Option>> call, Response<ArrayList<Option>> response) {
                try {
                   if (response.code()==200){
                       if (response.body()!=null){
                           Intent intent=new Intent(SplashScreenActivity.this,FirstActivity.class);
                           // Only the first element is passed on; an empty list makes get(0)
                           // throw, which lands in the catch below.
                           intent.putExtra("option",response.body().get(0));
                           startActivity(intent);
                           SplashScreenActivity.this.finish();
                           // Returning here skips the error toast that follows.
                           return;
                       }
                   }
                   // Another status or an empty body is told as the catch below tells it.
                   Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    // Logs the full stack trace before showing the same generic toast.
                    Log.e(TAG, "onResponse: ",e );
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Option>> call, Throwable t) {
                // Reached when no HTTP response arrives at all; the splash stays on screen with no
                // retry.
                Log.e(TAG, "onFailure: ",t );
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
