/*
 * Hosts two fragments in one frame behind a pair of tab buttons: Register shows EtabriFragment and
 * Login shows StoreFragment. Each switch replaces the frame content and restyles both buttons so
 * the active tab is filled and the other is outlined. Initialize runs after the views are bound;
 * it wires the app-bar button to close the screen and opens on the Register tab.
 */
package com.pelsatra.nikbina.Activity;

import android.content.Context;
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

import com.pelsatra.nikbina.Fragment.EtabriFragment;
import com.pelsatra.nikbina.fragments.StoreFragment;
import com.pelsatra.nikbina.R;

public class CheckoutActivity extends AppCompatActivity {

    private Guideline TBtn;
    private Guideline LBtn;
    private Guideline CBtn;
    private Guideline RBtn;
    private Button btnRegister;
    private Button btnLogin;
    private TextView toolbar;
    private ImageView appbarRightbutton;
    private FrameLayout framelayout;


    /**
     * Both fragments are built once, with this activity as their constructor argument, and are
     * reused on every tab switch.
     */
    StoreFragment storeFragment = new StoreFragment(CheckoutActivity.this);
    EtabriFragment etabriFragment = new EtabriFragment(CheckoutActivity.this);
    /**
     * Each switch begins a new transaction and stores it here, since a committed transaction
     * cannot be reused.
     */
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // initViews binds every field and initView binds three of the same views again. Both must
        // finish before Initialize, which uses the buttons and the app-bar view.
        initViews();
        initView();
        Initialize();
    }

    private void initView() {

        btnRegister = findViewById(R.id.btnRegister);
        btnLogin = findViewById(R.id.btnLogin);
        framelayout = findViewById(R.id.framelayout);

    }


    private void Initialize() {

        appbarRightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first transaction is added to the back stack under "a". Register(null) then commits
        // a second replace with the same fragment and applies the Register tab styling.
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, etabriFragment);
        ft.addToBackStack("a");
        ft.commit();
        Register(null);
        Log.i("TAG", "Initialize: 1");
    }

    /**
     * Hides the keyboard before swapping fragments, so input focused in the leaving fragment does
     * not keep it open. This switch is not added to the back stack.
     */
    public void Login(View v) {
        HideKeyboard();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, storeFragment);
        ft.commit();

        // The Login tab gets the filled right-rounded shape and the Register tab gets the outlined
        // left shape; Register reverses this.
        btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_greenblue));
        btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_border_greenblue));

        btnLogin.setTextColor(getResources().getColor(R.color.background));
        btnRegister.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

    }

    public void Register(View v) {

        HideKeyboard();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, etabriFragment);
        ft.commit();

        btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_right_border_greenblue));
        btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_left_greenblue));

        btnRegister.setTextColor(getResources().getColor(R.color.background));
        btnLogin.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

    }

    public void LoginUser() {


    }

    public void RegisterUser() {


    }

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
     * finish runs unconditionally after the default handling, so Back ends the activity instead of
     * only stepping back through the fragment stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initViews() {
        TBtn = findViewById(R.id.TBtn);
        LBtn = findViewById(R.id.LBtn);
        CBtn = findViewById(R.id.CBtn);
        RBtn = findViewById(R.id.RBtn);
        btnRegister = findViewById(R.id.btnRegister);
        btnLogin = findViewById(R.id.btnLogin);
        toolbar = findViewById(R.id.toolbar);
        appbarRightbutton = findViewById(R.id.appbar_rightbutton);
        framelayout = findViewById(R.id.framelayout);
    }
}
