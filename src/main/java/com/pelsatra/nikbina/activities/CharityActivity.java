/*
 * Lets the signed-in user view and change a charity setting that is either a percentage (type "1")
 * or a fixed price (type "2"). onCreate binds the views, starts getCharityUser to load the saved
 * setting, then attaches the watcher that caps the percent. The loaded Charity object is the one
 * piece of shared state. The two checkbox handlers switch its type and which edit box is shown,
 * and SubmitClicked copies the visible box into it before SaveCharity posts it back. Both requests
 * send the stored token as a Bearer header and share one reusable progress dialog.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.Charity;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CharityActivity extends AppCompatActivity {

    private Guideline bottomVideo, rdot;
    private Button btnSave;
    private CheckBox checkboxStable, checkboxPercent;
    private LinearLayout layerStable, layerPercent;
    private TextView toolbar, btnInterest;
    private ImageView appbarRightbutton;
    private EditText edtStable, edtPercent;
    private ProgressDialog progressDialog;
    /**
     * Created when the activity instance is constructed, so every request in this class goes
     * through this one client.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    Activity mContext = this;
    /**
     * Stays null until getCharityUser's request ends; every outcome then sets it. StableClicked,
     * PercentClicked and SubmitClicked all dereference it, and the modal progress dialog keeps
     * them from being tapped before that.
     */
    Charity charity;
    private static final String TAG = "CharityActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity);
        // Views must be bound before the request starts or the listeners are attached, because
        // both touch the edit boxes and checkboxes.
        initViews();
        // The request runs asynchronously: this returns at once and the fields are filled later in
        // the callback.
        getCharityUser();
        Listeners();
    }

    private void initViews() {
        bottomVideo = findViewById(R.id.bottomVideo);
        rdot = findViewById(R.id.rdot);
        toolbar = findViewById(R.id.toolbar);
        appbarRightbutton = findViewById(R.id.appbar_rightbutton);

        btnInterest = findViewById(R.id.btnInterest);
        checkboxStable = findViewById(R.id.checkboxStable);
        layerStable = findViewById(R.id.layerStable);
        edtStable = findViewById(R.id.edtStable);
        checkboxPercent = findViewById(R.id.checkboxPercent);
        layerPercent = findViewById(R.id.layerPercent);
        edtPercent = findViewById(R.id.edtPercent);
        btnSave = findViewById(R.id.btnSave);
    }

    private void Listeners() {
        // Caps the percentage input at 100
        edtPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or non-numeric text makes parseInt throw. The exception is swallowed, so
                // such input is left as typed.
                try {
                    // Example: typing "150" replaces the text with "100". That setText fires this
                    // watcher again with 100, which fails the test, so the replacement does not
                    // loop.
                    if (Integer.parseInt(s.toString()) > 100)
                        edtPercent.setText("100");
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getCharityUser() {
        showProgress();
        // The token saved under "token" in preferences is sent as a Bearer header.
        apiInterface.getCharity("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<Charity>() {
                    @Override
                    public void onResponse(Call<Charity> call, Response<Charity> response) {
                        try {
                            // Only 200 counts as an existing setting. The body's type decides
                            // which field is prefilled and which mode is shown.
                            if (response.code() == 200) {
                                charity = response.body();
                                // A null body or null type throws here and lands in the catch,
                                // which shows the information-problem toast.
                                if (charity.getType().equals("1")) {
                                    edtPercent.setText(charity.getPercent());
                                    // Called with null because the handler ignores its View
                                    // argument. It also sets the type to the value just read.
                                    PercentClicked(null);
                                } else if (charity.getType().equals("2")) {
                                    edtStable.setText(charity.getPrice());
                                    StableClicked(null);
                                }
                            } else {
                                // Any other status starts a fresh Charity in percent mode, so a
                                // later submit takes the percent branch. The checkboxes and edit
                                // boxes keep their layout state.
                                charity = new Charity();
                                charity.setType("1");
                            }
                            // Every path, including the catch and onFailure, dismisses the dialog
                            // so the non-cancelable spinner does not stay up.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            // A failed load starts a fresh percent setting, as another status does.
                            charity = new Charity();
                            charity.setType("1");
                            Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<Charity> call, Throwable t) {
                        charity = new Charity();
                        charity.setType("1");
                        Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Switches to fixed-price mode: it unchecks percent, shows only edtStable and marks the type
     * "2". Its View parameter fits the form a layout click attribute needs, and code here passes
     * null.
     */
    public void StableClicked(View view) {
        checkboxPercent.setChecked(false);
        checkboxStable.setChecked(true);
        edtPercent.setVisibility(View.GONE);
        edtStable.setVisibility(View.VISIBLE);
        charity.setType("2");
    }

    /**
     * Mirror of StableClicked for percent mode: it checks percent, shows only edtPercent and sets
     * type "1".
     */
    public void PercentClicked(View v) {
        checkboxPercent.setChecked(true);
        checkboxStable.setChecked(false);
        edtPercent.setVisibility(View.VISIBLE);
        edtStable.setVisibility(View.GONE);
        charity.setType("1");
    }

    /**
     * Validates only the box for the current type, copies its text into charity and saves. A type
     * other than "1" or "2" does nothing.
     */
    public void SubmitClicked(View view) {
        if (charity.getType().equals("1")) {
            // Empty text sets an error on the field and stops. Otherwise the value is sent as
            // typed, already capped at 100 by the watcher.
            if (edtPercent.getText().toString().length() == 0) {
                edtPercent.setError(getResources().getString(R.string.enterPercentage));
                return;
            }
            charity.setPercent(edtPercent.getText().toString());
            SaveCharity();
        } else if (charity.getType().equals("2")) {
            // Empty text or exactly "0" is rejected with an error. Any other text is stored as the
            // price string.
            if (edtStable.getText().toString().length() == 0 || edtStable.getText().toString().equals("0")) {
                edtStable.setError(getResources().getString(R.string.enterPrice));
                return;
            }
            charity.setPrice(edtStable.getText().toString());
            SaveCharity();
        }
    }

    /**
     * Posts the current charity with the Bearer token. Only a 200 response gives feedback beyond
     * dismissing the progress dialog.
     */
    private void SaveCharity() {
        showProgress();
        apiInterface.createCharity(charity, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<Charity>() {
                    @Override
                    public void onResponse(Call<Charity> call, Response<Charity> response) {
                        try {
                            if (response.code() == 200) {
                                final Dialog dialog = new Dialog(mContext);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_alert);
                                // Stretching the window to full screen with a transparent
                                // background lets the dialog_alert layout draw its own backdrop.
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // Not cancelable, so the OK button is the only way out.
                                dialog.setCancelable(false);
                                ConstraintLayout cons = dialog.findViewById(R.id.cons);
                                TextView txtAlert = dialog.findViewById(R.id.txtAlert);
                                TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                                Button btnOK = dialog.findViewById(R.id.btnOK);

                                txtTitle.setText(getResources().getString(R.string.thanks));
                                txtAlert.setText(getResources().getString(R.string.thankYou));


                                // Consumes clicks on the dialog background
                                cons.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                                btnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closes the activity and then the dialog, so the user
                                        // leaves this screen after a successful save.
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: ", e);
                            Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<Charity> call, Throwable t) {
                        Log.e(TAG, "onFailure: ",t);
                        Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Closes the screen without saving anything.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * Hides the soft keyboard if a view has focus. With no focused view it does nothing.
     */
    public void HideKeyboard() {
        Activity activity = this;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the dialog once and reuses it on later calls. It cannot be cancelled, so input is
     * blocked until a callback dismisses it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(CharityActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }
}
