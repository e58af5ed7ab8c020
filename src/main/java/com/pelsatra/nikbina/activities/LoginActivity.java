/*
 * Hosts the login and register forms as fragments in one frame and sends their data to the server.
 * The "state" extra of the starting intent picks which form shows first, and the two top buttons
 * swap the forms and their styles. The fragments' data goes through LoginUser and RegisterUser,
 * which check the fields and then post. A successful register (201) chains into a login that uses
 * the national code as the user name. A successful login stores the access and refresh tokens and
 * the user's credentials as JSON in preferences, then opens MainActivity and closes this screen.
 */
package com.pelsatra.nikbina.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentTransaction;

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.fragments.intro.LoginFragment;
import com.pelsatra.nikbina.fragments.intro.RegisterFragment;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.LoginUserResult;
import com.pelsatra.nikbina.models.RegisterUser;
import com.pelsatra.nikbina.models.RegisterUserResult;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    FragmentTransaction ft;
    /**
     * Both fragments are built once with this activity and reused on every swap; the activity
     * reads their edit fields directly.
     */
    LoginFragment loginFragment = new LoginFragment(this);
    RegisterFragment registerFragment = new RegisterFragment(this);
    boolean register = true;
    private Guideline TBtn;
    private Guideline LBtn;
    private Guideline CBtn;
    private Guideline RBtn;
    private Guideline BBtn;
    private Button btnRegister;
    private Button btnLogin;
    private FrameLayout framelayout;
    private ProgressDialog progressDialog;
    public boolean connect;
    public AlertDialog connectDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The dialog and the spinner it holds, for showDialogProgress.
        pDialog = new ProgressDialog(this);
        progressBar = new ProgressBar(this);
        initView();
        // Initialize restyles btnLogin and btnRegister, so initView must have bound them first.
        Initialize();
    }

    private void initView() {
        this.TBtn = (Guideline) findViewById(R.id.TBtn);
        this.LBtn = (Guideline) findViewById(R.id.LBtn);
        this.CBtn = (Guideline) findViewById(R.id.CBtn);
        this.RBtn = (Guideline) findViewById(R.id.RBtn);
        this.btnRegister = (Button) findViewById(R.id.btnRegister);
        this.btnLogin = (Button) findViewById(R.id.btnLogin);
        this.framelayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    private void Initialize() {
        // Decides the first form: "register" shows the register form, and any other value shows
        // the login form.
        String state = getIntent().getStringExtra("state");
        ft = getSupportFragmentManager().beginTransaction();

        if (state.equals("register")) {
            ft.replace(R.id.framelayout, registerFragment);
            // Register is shown first, so the buttons take the register-selected styles, with a
            // filled left button and a bordered right one.
            btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_border_greenblue));
            btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_greenblue));
            btnRegister.setTextColor(getResources().getColor(R.color.White));
            btnLogin.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            ft.replace(R.id.framelayout, loginFragment);
        }
        // Only this first transaction goes on the back stack; the swaps made in Login and Register
        // do not.
        ft.addToBackStack("a");
        ft.commit();
        Log.i("TAG", "Initialize: 1");
    }

    /**
     * Called from the layout with the clicked view. It hides the keyboard, swaps in the login form
     * and styles the login button as the selected one.
     */
    public void Login(View view) {
        HideKeyboard();
        ft = getSupportFragmentManager().beginTransaction();
        // replace removes whichever form is in the frame, so only one form is hosted at a time.
        ft.replace(R.id.framelayout, loginFragment);
        ft.commit();
        btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_greenblue));
        btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_border_greenblue));
        btnLogin.setTextColor(getResources().getColor(R.color.background));
        btnRegister.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Mirror of Login for the register form, with the left button filled and the right one
     * bordered.
     */
    public void Register(View view) {
        HideKeyboard();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, registerFragment);
        ft.commit();
        btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_border_greenblue));
        btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_greenblue));
        btnRegister.setTextColor(getResources().getColor(R.color.background));
        btnLogin.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Reads the login fragment's fields trimmed, so a field holding only spaces counts as empty.
     * Both must be non-empty before a request is sent.
     */
    public void LoginUser() {
        String UserName = loginFragment.edtName.getText().toString().trim();
        String Password = loginFragment.edtPassword.getText().toString().trim();
        if (!(UserName.length() == 0) && !(Password.length() == 0)) {
            SendRequestLogin(UserName, Password);
        } else {
            Toast.makeText(this, "\u0648\u0631\u0648\u062f\u06cc \u0647\u0627 \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only, sending
     * nothing in that case.
     */
    public void RegisterUser() {
        String firstname = registerFragment.edtName.getText().toString().trim();
        String lastname = registerFragment.edtFamily.getText().toString().trim();
        String nationalcode = registerFragment.edtCode.getText().toString().trim();
        String mobile = registerFragment.edtPhone.getText().toString().trim();
        String email = registerFragment.edtEmail.getText().toString().trim();
        String Password = registerFragment.edtPassword.getText().toString().trim();
        String passwordconfirm = registerFragment.edtPasswordConfirmation.getText().toString().trim();
        String ZipCode = registerFragment.edtAddress.getText().toString().trim();


        // First and last name must be non-empty, the national code exactly 10 characters, the
        // mobile exactly 11, and the email non-empty. Only lengths are checked, not which
        // characters are used.
        if (firstname.length() != 0) {
            if (lastname.length() != 0) {
                if (nationalcode.length() == 10) {
                    if (mobile.length() == 11) {
                        if (email.length() != 0) {
                            if (Password.length() != 0) {
                                // The password must be at least 6 characters and equal its
                                // confirmation. A 5-character password stops here with the
                                // short-password message even when the confirmation matches.
                                if (Password.length() >= 6) {
                                    if (passwordconfirm.length() != 0) {
                                        if (Password.equals(passwordconfirm)) {
                                            // The value from edtAddress is passed on as the zip
                                            // code with no check.
                                            SendRequestRegister(firstname, lastname, nationalcode, mobile, email, Password, passwordconfirm, ZipCode);
                                        } else {
                                            Toast.makeText(this, getResources().getString(R.string.repeatPasswordIsWrong), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(this, getResources().getString(R.string.repeatThePassword), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, getResources().getString(R.string.shortPassword), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.enterPassword), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.enterEmail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.enterMobileNumber), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enterMelliCode), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.enterLastName), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.enterFirsName), Toast.LENGTH_SHORT).show();
        }
    }

    private void SendRequestRegister(String firstname, String lastname, String nationalcode, String mobile, String email, String password, String passwordconfirm, String zipcode) {
        // A new API client is built for each request.
        APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
        showProgress();
        apii.REGISTER_USER_CALL(new RegisterUser(nationalcode, email, password, firstname, lastname, mobile, passwordconfirm, zipcode)).enqueue(new Callback<RegisterUserResult>() {
            @Override
            public void onResponse(Call<RegisterUserResult> call, Response<RegisterUserResult> response) {
                try {
                    // Closed first: on 201 the login shows the same dialog again until it ends.
                    progressDialog.dismiss();
                    // 201 means the account was made. The same national code and password are then
                    // sent as a login, which takes over the dialog and the navigation.
                    if (response.code() == 201) {
                        SendRequestLogin(nationalcode, password);
                        register = true;
                    } else if (response.code() == 200) {
                        // On 200 the body's id, trimmed, is shown as the message. Any other code
                        // leaves the form as it was, with the dialog already closed.
                        Toast.makeText(LoginActivity.this, response.body().getId().trim(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResult> call, Throwable t) {
                Log.i("TAG", "onFailure1: " + t.getMessage());
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.serverProblem), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    private void SendRequestLogin(String UserName, String Password) {
        APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
        showProgress();

        // On success, the UserName given here is what gets saved; after a register it is the
        // national code.
        apii.LOGIN_USER_RESULT_CALL(new LoginUser(UserName, Password)).enqueue(new Callback<LoginUserResult>() {
            @Override
            public void onResponse(Call<LoginUserResult> call, Response<LoginUserResult> response) {
                try {
                    if (response.code() == 200) {
                        Gson g = new Gson();

                        // Both tokens are stored before MainActivity starts; InterestActivity
                        // reads "token" from these same preferences for its Bearer header.
                        PrefUtils.saveToPrefs(LoginActivity.this, "token", response.body().getAccess_token());
                        PrefUtils.saveToPrefs(LoginActivity.this, "refreshtoken", response.body().getRefresh_token());

                        LoginUser loginUser = new LoginUser(UserName, Password);
                        // The user name and password are kept as LoginUser JSON under "user" in
                        // the application's preferences.
                        PrefUtils.saveToPrefs(getApplicationContext(), "user", g.toJson(loginUser));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        // Error replies are read from the error body as a SimpleMessage, and its
                        // message is shown. If the body does not parse, the catch shows the
                        // information-problem toast instead.
                        SimpleMessage error = new Gson().fromJson(response.errorBody().string(), SimpleMessage.class);
                        Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();

                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginUserResult> call, Throwable t) {
                Log.i("TAG", "onFailure2: " + t.getMessage());
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Hides the soft keyboard for the focused view. With no focused view or no input service it
     * does nothing.
     */
    public void HideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Built once, not cancellable, and reused by both register and login, so the login chained
     * after a register can show it again.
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

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the activity is closed, so back leaves this
        // screen even when it only pops the first form transaction.
        super.onBackPressed();
        finish();
    }

    /**
     * Kept apart from progressDialog and used only by showDialogProgress and
     * dismissDialogProgress; both fields are set in onCreate.
     */
    private ProgressDialog pDialog;
    private View progressBar;


    /**
     * Posts to the UI thread so it can be called from any thread, and skips showing when the
     * activity is finishing.
     */
    public void showDialogProgress() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                pDialog.show();
                // Content is set after show(), once the dialog has built its own layout, so the
                // bare spinner replaces that layout.
                pDialog.setContentView(progressBar);
            }
        });
    }

    /**
     * Also posted to the UI thread. It dismisses only when the dialog exists and is showing, so a
     * call with no dialog up does nothing.
     */
    public void dismissDialogProgress() {
        runOnUiThread(() -> {
            if (!isFinishing() && pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        });
    }


}
