/*
 * Lets the signed-in user set a donation as either a percentage or a fixed amount, loading the
 * current setting from the server and posting the edited one back. onCreate binds the views,
 * starts the load, then attaches the percent clamp; the load callback fills one edit box and calls
 * PercentClicked or StableClicked to toggle the two check boxes and the visible field. The shared
 * charity field carries the chosen type ("1" for percent, "2" for fixed) between the toggles,
 * SubmitClicked and SaveCharity. It is assigned only inside the load callbacks, so the toggles and
 * submit depend on that callback having run. Both requests send the token saved in preferences as
 * a bearer header.
 */
package com.pelsatra.nikbina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.pelsatra.nikbina.models.Charity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CharityActivity extends AppCompatActivity {
    private Guideline bottomVideo;
    private Guideline rdot;
    private TextView toolbar;
    private ImageView appbarRightbutton;
    private TextView btnInterest;
    private CheckBox checkboxStable;
    private LinearLayout layerStable;
    private EditText edtStable;
    private CheckBox checkboxPercent;
    private LinearLayout layerPercent;
    private EditText edtPercent;
    private Button btnSave;

    /**
     * Built when the activity object is constructed, before onCreate, and shared by the load and
     * save requests.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);

    /**
     * This activity serves as the context for the progress dialogs, toasts, preference reads and
     * the thank-you dialog.
     */
    Activity mContext = this;
    private static final String TAG = "CharityActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity);
        // initViews must run first, because the load callback and the text watcher write into the
        // bound edit boxes.
        initViews();
        getCharityUser();
        Listeners();


    }

    /**
     * Caps the percent field at 100 as the user types.
     */
    private void Listeners() {
        edtPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty or non-numeric text, or a number too large for an int, throws here and
                    // is caught below, so the text stays as typed.
                    int val = Integer.parseInt(s.toString());
                    if (val > 100) {
                        // Typing "150" parses to 150 and resets the text to "100". The setText
                        // call re-enters this watcher, but 100 is not above 100, so the second
                        // pass changes nothing.
                        edtPercent.setText("100");
                    }
                } catch (Exception ignored) {
                    // Non-numeric or empty input is left as is
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Null until getCharityUser's callback assigns it. The type is "1" for a percentage and "2"
     * for a fixed price, and later calls dereference it without a check.
     */
    Charity charity;

    private void getCharityUser() {
        // The indeterminate progress dialog stays up until one of the callback branches dismisses
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        progressDialog.show();
        Call<Charity> call = apiInterface.getCharity("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<Charity>() {
            @Override
            public void onResponse(Call<Charity> call, Response<Charity> response) {
                try {
                    // With status 200 the body becomes the model. Type "1" loads the percent and
                    // selects percent mode, and type "2" loads the price and selects fixed mode.
                    // Any other type leaves both fields empty and keeps that type. A null body or
                    // null type throws on the next lines and lands in the catch.
                    if (response.code() == 200) {
                        charity = response.body();
                        if (charity.getType().equals("1")) {
                            edtPercent.setText(charity.getPercent());
                            // null is passed because the click handlers never read their View
                            // argument.
                            PercentClicked(null);
                        } else if (charity.getType().equals("2")) {
                            edtStable.setText(charity.getPrice());
                            StableClicked(null);
                        }
                    } else {
                        // Any other status starts a fresh percent setting, but the check boxes and
                        // field visibility keep their layout defaults.
                        charity = new Charity();
                        charity.setType("1");
                    }

                    progressDialog.dismiss();
                } catch (Exception e) {
                    // A failed load starts a fresh percent setting, as another status does.
                    charity = new Charity();
                    charity.setType("1");
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<Charity> call, Throwable t) {
                // A network failure also falls back to a fresh percent setting, then reports the
                // error.
                charity = new Charity();
                charity.setType("1");
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Takes an unused View so it fits the onClick handler signature. It is also called directly
     * with null after loading. It shows only the fixed-amount field and records type "2".
     */
    public void StableClicked(View view) {
        checkboxPercent.setChecked(false);
        checkboxStable.setChecked(true);
        edtPercent.setVisibility(View.GONE);
        edtStable.setVisibility(View.VISIBLE);

        charity.setType("2");
    }

    /**
     * Mirror of StableClicked: it shows only the percent field and records type "1".
     */
    public void PercentClicked(View view) {
        checkboxPercent.setChecked(true);
        checkboxStable.setChecked(false);
        edtPercent.setVisibility(View.VISIBLE);
        edtStable.setVisibility(View.GONE);
        charity.setType("1");
    }

    /**
     * Validates only the field for the current type before saving. Any type other than "1" or "2"
     * does nothing.
     */
    public void SubmitClicked(View view) {

        if (charity.getType().equals("1")) {
            if (edtPercent.getText().toString().length() == 0) {
                edtPercent.setError("لطفا درصد را وارد کنید");
            } else {
                // The percent is copied into the model as text; the watcher has already capped it
                // at 100.
                charity.setPercent(edtPercent.getText().toString());
                SaveCharity();
            }
        } else if (charity.getType().equals("2")) {
            // An empty amount or exactly "0" is rejected, but text such as "00" passes and is
            // saved.
            if (edtStable.getText().toString().length() == 0 || edtStable.getText().toString().equals("0")) {
                edtStable.setError("لطفا مبلغ را وارد کنید");
            } else {
                charity.setPrice(edtStable.getText().toString());
                SaveCharity();
            }
        }
    }

    /**
     * Posts the model with the bearer token. Status 200 shows a thank-you dialog whose OK button
     * closes the screen. Other statuses only dismiss the progress dialog, with no message.
     */
    private void SaveCharity() {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        progressDialog.show();
        Call<Charity> call = apiInterface.createCharity(charity, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<Charity>() {
            @Override
            public void onResponse(Call<Charity> call, Response<Charity> response) {
                try {
                    if (response.code() == 200) {

                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_alert);
                        // The window is sized after setContentView so the dialog layout fills the
                        // screen over a transparent background.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // Back and outside touches cannot close the dialog, so the only way out is
                        // the OK button.
                        dialog.setCancelable(false);

                        ConstraintLayout cons = dialog.findViewById(R.id.cons);
                        TextView txtAlert = dialog.findViewById(R.id.txtAlert);
                        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                        Button btnOK = dialog.findViewById(R.id.btnOK);
                        txtTitle.setText("تشکر");
                        txtAlert.setText("از کمک شما کمال تشکر را داریم");

                        // Consume clicks on the dialog background
                        cons.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // finish only schedules the activity's end, so the dismiss that
                                // follows still runs on a live window.
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                    // Reached for every status code; a non-200 response ends here without feedback
                    // to the user.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<Charity> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Click handler that closes the screen without saving.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * Hides the soft keyboard from whichever view has focus, and does nothing when no view is
     * focused.
     */
    public void HideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Binds every field from the layout and must run before any other method touches them.
     */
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
}
