/*
 * Hosts a screen that swaps a login form and a registration form in one frame, checks what the
 * user typed and sends it to the server through Retrofit. The two fragments are created once with
 * the activity and reused. Login and Register swap them in and restyle the two tab buttons.
 * LoginUser and RegisterUser read the fragments' text fields, validate them and call
 * SendRequestLogin or SendRequestRegister. A registration answered with 201 chains straight into a
 * login request, and a login answered with 200 stores tokens and credentials in preferences, opens
 * MainActivity and finishes this activity.
 */
package com.pelsatra.nikbina.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentTransaction;

import com.pelsatra.nikbina.Fragment.intro.LoginFragment;
import com.pelsatra.nikbina.Fragment.intro.RegisterFragment;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.LoginUserResult;
import com.pelsatra.nikbina.models.RegisterUser;
import com.pelsatra.nikbina.models.RegisterUserResult;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private Guideline TBtn, LBtn, CBtn, RBtn;
    private Button btnRegister, btnLogin;
    private FrameLayout framelayout;
    boolean register = true;
    /**
     * Both fragments are built once per activity instance and reused by every swap, so LoginUser
     * and RegisterUser always read the fields of these same instances.
     */
    LoginFragment loginFragment = new LoginFragment(this);
    RegisterFragment registerFragment = new RegisterFragment(this);
    /**
     * Holds only the latest transaction; every method that uses it begins a fresh one first, so
     * nothing carries over between calls.
     */
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Must run after initView, because it restyles btnLogin and btnRegister, which are looked
        // up there.
        Initialize();
    }
    private void initView() {
        TBtn = (Guideline) findViewById(R.id.TBtn);
        LBtn = (Guideline) findViewById(R.id.LBtn);
        CBtn = (Guideline) findViewById(R.id.CBtn);
        RBtn = (Guideline) findViewById(R.id.RBtn);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    private void Initialize() {
        // The launching intent must carry a "state" extra: "register" opens the registration form
        // with its tab styled as selected, and any other value opens the login form with the
        // layout's default button styles.
        String state = getIntent().getStringExtra("state");
        ft = getSupportFragmentManager().beginTransaction();
        if (state.equals("register")) {
            ft.replace(R.id.framelayout, registerFragment);
            btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_border_greenblue));
            btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_greenblue));
            btnRegister.setTextColor(getResources().getColor(R.color.White));
            btnLogin.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            ft.replace(R.id.framelayout, loginFragment);
        }
        // Only this first transaction is added to the back stack; the swaps made by Login and
        // Register are not.
        ft.addToBackStack("a");
        ft.commit();
        Log.i("TAG", "Initialize: 1");
    }
    /**
     * Takes the clicked View so it can act as a click handler; it shows the login form and marks
     * the login tab as selected by giving it the filled drawable and the register tab the bordered
     * one.
     */
    public void Login(View v) {
        HideKeyboard();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, loginFragment);
        ft.commit();
        btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_greenblue));
        btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_border_greenblue));
        btnLogin.setTextColor(getResources().getColor(R.color.background));
        btnRegister.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Mirror of Login: it shows the registration form and gives the register tab the filled
     * drawable and the login tab the bordered one.
     */
    public void Register(View v) {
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
     * Reads the login fragment's fields, so it works only once that fragment's views exist. Both
     * trimmed values must be non-empty; otherwise a toast is shown and no request goes out.
     */
    public void LoginUser() {
        String username = loginFragment.edtName.getText().toString().trim();
        String password = loginFragment.edtPassword.getText().toString().trim();
        if (username.length() == 0 || password.length() == 0) {
            Toast.makeText(this, "ورودی ها را چک کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        SendRequestLogin(username, password);
    }

    public void RegisterUser() {
        String firstname = registerFragment.edtName.getText().toString().trim();
        String lastname = registerFragment.edtFamily.getText().toString().trim();
        String nationalcode = registerFragment.edtCode.getText().toString().trim();
        String mobile = registerFragment.edtPhone.getText().toString().trim();
        String email = registerFragment.edtEmail.getText().toString().trim();
        String password = registerFragment.edtPassword.getText().toString().trim();
        String passwordconfirm = registerFragment.edtPasswordConfirmation.getText().toString().trim();
        String zipcode = registerFragment.edtAddress.getText().toString().trim();

        // Checks run in order and only the first failing one is reported. For example, a
        // 10-character national code, an 11-character mobile and a password of 6 or more
        // characters pass, while a 9-character code stops at the national-code message. The
        // address field is sent as zipcode without any check.
        if (firstname.length() == 0) {
            Toast.makeText(this, "نام خود را وارد کنید", Toast.LENGTH_SHORT).show();
        } else if (lastname.length() == 0) {
            Toast.makeText(this, "نام خانوادگی را وارد کنید", Toast.LENGTH_SHORT).show();
        } else if (nationalcode.length() != 10) {
            Toast.makeText(this, "کد ملی یا اقتصادی را وارد کنید", Toast.LENGTH_SHORT).show();
        } else if (mobile.length() != 11) {
            Toast.makeText(this, "شماره موبایل را وارد کنید", Toast.LENGTH_SHORT).show();
        } else if (email.length() == 0) {
            Toast.makeText(this, "ایمیل را وارد کنید", Toast.LENGTH_SHORT).show();
        } else if (password.length() == 0) {
            Toast.makeText(this, "کلمه عبور را وارد کنید", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, "کلمه عبور کوتاه است", Toast.LENGTH_SHORT).show();
        } else if (passwordconfirm.length() == 0) {
            Toast.makeText(this, "تکرار کلمه عبور را وارد کنید", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(passwordconfirm)) {
            Toast.makeText(this, "تکرار کلمه عبور اشتباه است", Toast.LENGTH_SHORT).show();
        } else {
            SendRequestRegister(firstname, lastname, nationalcode, mobile, email, password, passwordconfirm, zipcode);
        }
    }

    /**
     * Shows a blocking progress dialog, posts the registration body, and dismisses the dialog on
     * every path of the callback.
     */
    private void SendRequestRegister(
            final String firstname, final String lastname, final String nationalcode,
            final String mobile, final String email, final String password, final String passwordconfirm, final String zipcode) {

        APIInterface mService = RetrofitInit.intialize().create(APIInterface.class);
        // ProgressDialog.show already displays the dialog; the true argument makes it
        // indeterminate.
        final ProgressDialog dialog = ProgressDialog.show(this, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        // Arguments follow RegisterUser's constructor order, which differs from this method's
        // parameter order.
        mService.REGISTER_USER_CALL(new RegisterUser(
                nationalcode,
                email,
                password,
                firstname,
                lastname,
                mobile,
                passwordconfirm,
                zipcode)
        ).enqueue(new Callback<RegisterUserResult>() {
            @Override
            public void onResponse(Call<RegisterUserResult> call, Response<RegisterUserResult> response) {
                try {
                    // For 200, the body's id text is shown as a toast; any other code only closes
                    // the dialog.
                    if (response.code() == 201) {
                        // Registered: log in right away with the national code as username
                        SendRequestLogin(nationalcode, password);
                        register = true;
                    }else if (response.code() == 200){
                        RegisterUserResult registerResult=response.body();
                        Toast.makeText(LoginActivity.this, registerResult.getId().trim(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after SendRequestLogin has opened its own dialog, so the login wait
                    // stays visible while this one closes.
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResult> call, Throwable t) {
                Log.i("TAG", "onFailure1: " + t.getMessage());
                Toast.makeText(LoginActivity.this, "در ارتباط با سرور مشکلی به وجود آمده است", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * After a registration, username is the national code. On 200, both tokens and the credentials
     * are saved before MainActivity replaces this screen; 401 shows a wrong-credentials toast; any
     * other code only closes the dialog.
     */
    private void SendRequestLogin(String username, String password) {
        APIInterface mService = RetrofitInit.intialize().create(APIInterface.class);
        final ProgressDialog dialog = ProgressDialog.show(this, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        mService.LOGIN_USER_RESULT_CALL(new LoginUser(username, password)).enqueue(new Callback<LoginUserResult>() {
            @Override
            public void onResponse(Call<LoginUserResult> call, Response<LoginUserResult> response) {
                try {
                    if (response.code() == 200) {
                        Gson gson = new Gson();
                        // SplashScreenActivity reads "token" to decide whether to skip this
                        // screen, so saving it here keeps the user signed in on the next launch.
                        PrefUtils.saveToPrefs(LoginActivity.this, "token", response.body().getAccess_token());
                        PrefUtils.saveToPrefs(LoginActivity.this, "refreshtoken", response.body().getRefresh_token());
                        // Rebuilds the same LoginUser that was sent and stores its Gson JSON form
                        // under "user".
                        LoginUser loginUser = new LoginUser(username, password);
                        PrefUtils.saveToPrefs(getApplicationContext(), "user", gson.toJson(loginUser));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                    } else if (response.code() == 401) {
                        Toast.makeText(LoginActivity.this, "نام کاربری یا رمز عبور اشتباه است", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginUserResult> call, Throwable t) {
                Log.i("TAG", "onFailure2: " + t.getMessage());
                Toast.makeText(LoginActivity.this, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing when no view has focus or the input service is unavailable.
     */
    public void HideKeyboard() {
        View view = LoginActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the back-stack entry added in Initialize, and finish then closes the activity
        // anyway, so one back press leaves this screen.
        super.onBackPressed();
        finish();
    }

}
