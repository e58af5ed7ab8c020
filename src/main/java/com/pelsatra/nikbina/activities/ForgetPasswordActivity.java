/*
 * Asks the server to send a new password to a mobile number the user enters. Send checks that the
 * field is not empty and passes its text to SendPassword. SendPassword posts a
 * ForgetPasswordRequest and waits behind a non-cancelable progress dialog. A 200 reply shows a
 * confirmation and closes the screen, 404 reports that the number is unknown, and network failures
 * show a server-problem message.
 */
package com.pelsatra.nikbina.activities;

import android.app.AlertDialog;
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

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.ForgetPasswordRequest;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity {

    private Guideline lparent, rparent;
    private EditText edtName;
    private TextView txtShow1;
    private LinearLayout linearLayout;
    private Button BtnSend;
    private ProgressDialog pDialog;
    private View view;
    public AlertDialog connectDialog;
    /**
     * The callbacks use it for toasts, and it is also used for preference reads.
     */
    private Context mContext = this;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initViews();
    }

    private void initViews() {
        lparent = findViewById(R.id.lparent);
        rparent = findViewById(R.id.rparent);
        txtShow1 = findViewById(R.id.txtShow1);
        edtName = findViewById(R.id.edtName);
        BtnSend = findViewById(R.id.BtnSend);
        linearLayout = findViewById(R.id.linear_layout);
    }

    /**
     * Public with a View argument so it can serve as a layout click handler. Empty input shows a
     * short toast instead of sending.
     */
    public void Send(View view) {
        if (edtName.getText().toString().length() != 0)
            SendPassword(edtName.getText().toString());
        else
            Toast.makeText(ForgetPasswordActivity.this, "\u0648\u0631\u0648\u062f\u06cc \u0647\u0627 \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
    }

    /**
     * The mobile string is sent as entered, with no check beyond being non-empty.
     */
    private void SendPassword(String mobile) {
            // A new API client is built for each request.
            APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
            showProgress();
            String json = PrefUtils.getFromPrefs(mContext, "user_data", "");
            User user = new Gson().fromJson(json,User.class);
            apii.forgetPassword(new ForgetPasswordRequest(mobile)).enqueue(new Callback<SimpleMessage>() {
                @Override
                public void onResponse(Call<SimpleMessage> call, Response<SimpleMessage> response) {
                    try {
                        // On 200 the activity finishes right after the toast, so the user goes
                        // back to the previous screen.
                        if (response.code() == 200) {
                            Toast.makeText(mContext, getResources().getString(R.string.newPasswordSend), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (response.code() == 404) {
                            Toast.makeText(mContext, getResources().getString(R.string.noMobileNumber), Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // An exception thrown while handling the reply lands here, and the dialog
                        // is still dismissed.
                        Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<SimpleMessage> call, Throwable t) {
                    // Logs the failure message under the tag "TAG" before telling the user.
                    Log.i("TAG", "onFailure1: " + t.getMessage());
                    Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });

    }

    /**
     * Creates the dialog on first use and reuses it afterwards. It cannot be cancelled, so the
     * screen stays blocked until a callback dismisses it.
     */
    private void showProgress() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();

    }
}
