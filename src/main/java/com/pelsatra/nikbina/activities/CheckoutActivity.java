/*
 * Switches a single frame between two fragments, EtabriFragment and StoreFragment, using two
 * buttons styled as a pair of tabs. onCreate binds the views, and Initialize wires the app bar
 * button to close the screen, puts EtabriFragment in the frame and applies the Register tab
 * styling. Login and Register each replace the fragment and swap the two buttons' backgrounds and
 * text colors, so the active one looks filled. Both fragments are created once with this activity
 * and reused on every switch.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentTransaction;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.fragments.EtabriFragment;
import com.pelsatra.nikbina.fragments.StoreFragment;

public class CheckoutActivity extends AppCompatActivity {

    private Guideline TBtn, LBtn, CBtn, RBtn;
    private Button btnRegister, btnLogin;
    private FrameLayout framelayout;
    private TextView toolbar;
    private ImageView appbarRightbutton;
    FragmentTransaction ft;
    /**
     * Built once when the activity is constructed. Each switch reuses the same instance rather
     * than creating a new one.
     */
    StoreFragment storeFragment = new StoreFragment(this);
    EtabriFragment etabriFragment = new EtabriFragment(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        initView();
        Initialize();
    }

    private void initView() {
        btnRegister = findViewById(R.id.btnRegister);
        btnLogin = findViewById(R.id.btnLogin);
        framelayout = findViewById(R.id.framelayout);
        TBtn = findViewById(R.id.TBtn);
        LBtn = findViewById(R.id.LBtn);
        CBtn = findViewById(R.id.CBtn);
        RBtn = findViewById(R.id.RBtn);

        toolbar = findViewById(R.id.toolbar);
        appbarRightbutton = findViewById(R.id.appbar_rightbutton);
    }

    private void Initialize() {
        appbarRightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This first transaction is the only one added to the back stack, under the name "a".
        // Later switches replace the fragment without adding entries.
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, etabriFragment);
        ft.addToBackStack("a");
        ft.commit();

        // Applies the Register tab styling. It also replaces the frame with etabriFragment, which
        // is already the fragment shown.
        Register(null);

        Log.i("TAG", "Initialize: 1");

    }

    public void LoginUser() {
    }

    public void RegisterUser() {
    }

    /**
     * Shows storeFragment and styles btnLogin as the selected tab, with a filled background and
     * background-colored text, and btnRegister as unselected. Register does the reverse. The View
     * parameter matches the form of a layout click handler.
     */
    public void Login(View view) {

        // Hides the keyboard before the content is switched.
        HideKeyboard();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, storeFragment);
        ft.commit();

        btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_greenblue));
        btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_border_greenblue));
        btnLogin.setTextColor(getResources().getColor(R.color.background));
        btnRegister.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    public void Register(View view) {

        HideKeyboard();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, etabriFragment);
        ft.commit();

        btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_border_greenblue));
        btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_greenblue));
        btnRegister.setTextColor(getResources().getColor(R.color.background));
        btnLogin.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }


    public void HideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lets the superclass handle back first, then always finishes, so back closes the whole screen
     * instead of stepping through fragments.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
