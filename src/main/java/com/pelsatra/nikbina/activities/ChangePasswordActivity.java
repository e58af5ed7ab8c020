/*
 * Lets a signed-in user set a new password. Send validates the two fields in turn and then calls
 * ChangePassword, which posts the request with the cached user's email and the saved bearer token.
 * On status 200 the saved login pair is rewritten with the cached username and the new password,
 * and the screen closes.
 */
package com.pelsatra.nikbina.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.pelsatra.nikbina.models.ChangePasswordRequest;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {
    private Guideline lparent;
    private Guideline rparent;
    private TextView txtShow1;
    private EditText edtName;
    private TextView txtShow2;
    private EditText edtPassword;
    private Button BtnSend;
    private LinearLayout linearLayout;

    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initViews();
    }

    /**
     * Checks run in order and stop at the first failure: password present, at least 6 characters
     * after trimming, confirmation present, then both equal. For example, "abc" gets the too-short
     * message, and "abcdef" against "abcdeg" gets the mismatch message.
     */
    public void Send(View view) {
        String password = edtName.getText().toString().trim();
        String PasswordConfirmation = edtPassword.getText().toString().trim();
        if (password.length() != 0) {
            if (password.length() >= 6) {
                if (PasswordConfirmation.length() != 0) {
                    if (password.equals(PasswordConfirmation)) {
                        // The untrimmed confirmation text is what gets sent, so spaces around it
                        // that passed the trimmed comparison are kept.
                        ChangePassword(edtPassword.getText().toString());
                    } else {
                        Toast.makeText(mContext, "تکرار کلمه عبور اشتباه است", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "تکرار کلمه عبور را وارد کنید", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "کلمه عبور کوتاه است", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "کلمه عبور را وارد کنید", Toast.LENGTH_SHORT).show();
        }
    }

    private void ChangePassword(String password) {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();

        // The cached user JSON supplies the email for the request and the username for the saved
        // login pair.
        String json = PrefUtils.getFromPrefs(mContext, "user_data", "");
        Gson gson = new Gson();
        final User user = gson.fromJson(json, User.class);

        // The same password is passed as the second and third arguments of the request.
        Call<User> call = apiInterface.changePassword(new ChangePasswordRequest(user.getEmail(), password, password), "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.code() == 200) {
                        // Rewrites the stored login pair so that it carries the new password with
                        // the cached username.
                        LoginUser loginUser = new LoginUser(user.getUsername(), password);
                        PrefUtils.saveToPrefs(getApplicationContext(), "user", new Gson().toJson(loginUser));
                        Toast.makeText(mContext, "رمز عبور تغییر کرد.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.code() == 404) {
                        Toast.makeText(mContext, "کاربر پیدا نشد", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Logs the failure message before showing the generic connection error.
                Log.i("TAG", "onFailure1: " + t.getMessage());
                Toast.makeText(mContext, "در ارتباط با سرور مشکل بوجود آمده است", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }


    /**
     * Binds the layout's views. edtName holds the new password and edtPassword holds its
     * confirmation.
     */
    private void initViews() {
        lparent = findViewById(R.id.lparent);
        rparent = findViewById(R.id.rparent);
        txtShow1 = findViewById(R.id.txtShow1);
        edtName = findViewById(R.id.edtName);
        txtShow2 = findViewById(R.id.txtShow2);
        edtPassword = findViewById(R.id.edtPassword);
        BtnSend = findViewById(R.id.BtnSend);
        linearLayout = findViewById(R.id.linear_layout);
    }
}
