/*
 * Launch screen that waits half a second and then routes the user by the stored token. A non-empty
 * token opens MainActivity directly; otherwise an option list is fetched and its first entry is
 * handed to FirstActivity. On network failure a custom dialog appears whose buttons either close
 * the whole task or repeat the fetch. getOptions and dialogServerError can therefore call each
 * other until the request gets through or the user quits.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.Option;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = "SplashScreenActivity";
    private AlertDialog alertDialog;
    Activity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The no-argument Handler posts to the looper of the thread running onCreate, the main
        // thread, so the token check runs after the layout has been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = PrefUtils.getFromPrefs(SplashScreenActivity.this, "token", "");
                if (token.equals("")) {
                    getOptions();
                } else {
                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(i);
                    // finish removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                }
            }
        }, 500);
    }

    private void getOptions() {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        Call<ArrayList<Option>> call = apiInterface.getOption(1);
        call.enqueue(new Callback<ArrayList<Option>>() {
            @Override
            public void onResponse(Call<ArrayList<Option>> call, Response<ArrayList<Option>> response) {
                try {
                    int code = response.code();
                    // Only a 200 with a non-null body moves on; other statuses and a null body
                    // offer the same retry as a failed connection.
                    if (code == 200) {
                        if (response.body() != null) {
                            Intent intent = new Intent(SplashScreenActivity.this, FirstActivity.class);
                            // get(0) throws on an empty list, which the catch below turns into the
                            // informationProblem toast; the Option travels as an intent extra, so
                            // it must be Serializable or Parcelable.
                            intent.putExtra("option", response.body().get(0));
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }
                    dialogServerError();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Option>> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                dialogServerError();
            }
        });
    }

    public void dialogServerError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater dialogInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.dialog_server_error, null);
        alert.setView(dialogView);
        // Kept in a field so the button listeners, created afterwards, can dismiss this dialog.
        alertDialog = alert.create();
        alertDialog.setCancelable(true);

        View btnCancle = dialogView.findViewById(R.id.btnCancle);
        View btnTryAgain = dialogView.findViewById(R.id.btnTryAgain);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // finishAffinity closes this activity and every activity below it in the same
                // task, leaving the app.
                finishAffinity();
            }
        });

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new request is enqueued before this dialog closes; if it fails again,
                // dialogServerError builds and shows a fresh dialog and overwrites the field.
                getOptions();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
