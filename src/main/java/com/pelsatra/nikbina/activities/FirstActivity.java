/*
 * Entry screen for a user without a token. On first launches (while the "intro" preference is
 * still true) it opens the intro slider with the "option" extra received from the splash screen.
 * Its two buttons open LoginActivity with "state" set to "login" or "register".
 */
package com.pelsatra.nikbina.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.utils.PrefUtils;

public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // IntroSliderActivity.EndIntro sets "intro" to false, so the slider is shown until then.
        if (PrefUtils.getFromPrefs(this, "intro", true)) {
            Parcelable option = getIntent().getParcelableExtra("option");
            Intent intro = new Intent(this, IntroSliderActivity.class);
            intro.putExtra("option", option);
            startActivity(intro);
        }

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin("login");
            }
        });
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin("register");
            }
        });
    }

    private void openLogin(String state) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }
}
