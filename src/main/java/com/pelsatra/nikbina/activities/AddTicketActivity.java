/*
 * Opens a new support ticket from a subject and a first message. Empty fields are refused with a
 * toast. A 200 reply sets RESULT_OK, so TicketListActivity reloads its list, and closes the
 * screen; other statuses show problemRegistering with the code and keep the typed text.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.response.CreatTicketResponse;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTicketActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etSubject, etMessage;
    private TextView tvSend;
    private ImageView ivBack;
    private ProgressDialog progressDialog;
    /**
     * Created when the activity object is constructed, before onCreate runs, and used for each
     * send from this screen.
     */
    private APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);

    /**
     * Keeps a reference to the activity for the anonymous Callback below, where "this" would mean
     * the callback and not the activity.
     */
    private Activity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket);
        // Must run before listeners(), which calls setOnClickListener on tvSend and ivBack and
        // would fail while they are still null.
        findViews();
        listeners();
    }

    private void findViews() {
        etSubject = findViewById(R.id.etSubject);
        etMessage = findViewById(R.id.etMessage);
        tvSend = findViewById(R.id.tvSend);
        ivBack = findViewById(R.id.ivBack);
    }

    private void listeners() {
        tvSend.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSend:
                // trim() makes text of only spaces count as empty: "   " becomes "", its length is
                // 0, and the toast is shown instead of a request.
                String subject = etSubject.getText().toString().trim();
                String message = etMessage.getText().toString().trim();
                if (subject.length() != 0 && message.length() != 0)
                    createTicket(subject, message);
                else
                    Toast.makeText(mContext, getResources().getString(R.string.checkInputs), Toast.LENGTH_SHORT).show();
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void createTicket(String subject, String message) {
        showProgress();
        // The stored token is prefixed with "Bearer " here because APIInterface sends the
        // Authorization value exactly as given.
        Call<CreatTicketResponse> call = apiInterface.createTicket(subject, message, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<CreatTicketResponse>() {
            @Override
            public void onResponse(Call<CreatTicketResponse> call, Response<CreatTicketResponse> response) {
                try {
                    int code = response.code();
                    // Dismissed before the status check, so the dialog closes whether the screen
                    // finishes or stays open.
                    progressDialog.dismiss();
                    if (code == 200) {
                        // The result has to be set before finish() so that it reaches the screen
                        // that opened this one.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The status code is appended to the message, so a 500 reply reads as
                        // problemRegistering followed by 500. Both fields keep their text for
                        // another try.
                        Toast.makeText(mContext, getResources().getString(R.string.problemRegistering) + code, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception thrown in the try block lands here, and the dialog is
                    // dismissed after the toast so the screen stays usable.
                    Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CreatTicketResponse> call, Throwable t) {
                // Reached when no HTTP reply arrives at all. The typed text stays and the dialog
                // closes so the user can send again.
                Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void showProgress() {
        // Builds the dialog once and shows the same instance on each later send.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            // Not cancelable, so the back key cannot close it while a request is still running.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }
}
