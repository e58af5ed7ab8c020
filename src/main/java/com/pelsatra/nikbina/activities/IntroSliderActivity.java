/*
 * Shows a three-page intro built from an Option passed in the starting intent under "option". Each
 * page is a fragment given one title, description and image from that Option, set on its own
 * background colour. Paging is allowed in both directions on every page, and EndIntro records that
 * the intro was seen and then closes the screen.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.fragments.intro.FragmentIntroslider1;
import com.pelsatra.nikbina.fragments.intro.FragmentIntroslider2;
import com.pelsatra.nikbina.fragments.intro.FragmentIntroslider3;
import com.pelsatra.nikbina.models.Option;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.app.NavigationPolicy;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;

public class IntroSliderActivity extends IntroActivity {
    private static final String TAG = "IntroSliderActivity";
    Activity mContext = this;
    FragmentIntroslider1 fragmentIntroslider1;
    FragmentIntroslider2 fragmentIntroslider2;
    FragmentIntroslider3 fragmentIntroslider3;
    Option option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOptions();
    }

    private void getOptions() {
        // Read before any slide is built, because the three fragments take all their text and
        // images from it.
        option = getIntent().getParcelableExtra("option");
        initIntroSlider();
    }

    private void initIntroSlider() {
        fragmentIntroslider1 = new FragmentIntroslider1(mContext, option.getTitle1(), option.getDesc1(), option.getImg1());
        fragmentIntroslider2 = new FragmentIntroslider2(mContext, option.getTitle2(), option.getDesc2(), option.getImg2());
        fragmentIntroslider3 = new FragmentIntroslider3(mContext, option.getTitle3(), option.getDesc3(), option.getImg3());
        // Back and next buttons are hidden, so the user moves by swiping, with the indicator
        // showing the current page.
        setButtonBackVisible(false);
        setButtonNextVisible(false);
        setPagerIndicatorVisible(true);

        addSlide(new FragmentSlide.Builder()
                .background(R.color.introslider1)
                .backgroundDark(R.color.colorPrimaryDark)
                .fragment(fragmentIntroslider1)
                .build());
        addSlide(new FragmentSlide.Builder()
                .background(R.color.introslider2)
                .backgroundDark(R.color.colorPrimaryDark)
                .fragment(fragmentIntroslider2)
                .build());
        addSlide(new FragmentSlide.Builder()
                .background(R.color.introslider3)
                .backgroundDark(R.color.colorPrimaryDark)
                .fragment(fragmentIntroslider3)
                .build());
        setButtonNextFunction(2);
        // Both checks return true for any position, so no page blocks moving forward or back.
        setNavigationPolicy(new NavigationPolicy() {
            @Override
            public boolean canGoForward(int position) {
                return true;
            }

            @Override
            public boolean canGoBackward(int position) {
                return true;
            }
        });
    }

    /**
     * Takes a View so a layout click handler can call it. Storing false under "intro" marks the
     * intro as seen before the screen closes.
     */
    public void EndIntro(View view) {
        PrefUtils.saveToPrefs(mContext, "intro", false);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Closes the activity before the default back handling runs.
        finish();
        super.onBackPressed();
    }

}
