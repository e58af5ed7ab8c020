/*
 * Pager adapter for a looping image slider that repeats MainActivity.PAGES real pages
 * MainActivity.LOOPS times. getItem folds each virtual position back to a real page index and
 * builds a new ImageSliderFragment for it, given the shared events list and a starting scale. The
 * page at MainActivity.FIRST_PAGE starts at full size and all others start shrunk. The adapter
 * also implements a page transformer that derives a scale factor from each page's offset.
 */
package com.pelsatra.nikbina.utils;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelsatra.nikbina.fragments.ImageSliderFragment;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.utils.BottomNavigation.MyLinearLayout;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer {
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * Equals 0.3, the amount a page shrinks when it moves one full page away from the centre.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    /**
     * This field is overwritten on every getItem call, so it only holds the scale chosen for the
     * most recent fragment.
     */
    private float scale;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;
    private FragmentManager fm;
    private MainActivity context;
    ArrayList<String> events;

    public MyPagerAdapter(MainActivity context, FragmentManager fm,ArrayList<String> events) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.events = events;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == MainActivity.FIRST_PAGE) {
            scale = BIG_SCALE;
        } else {
            scale = SMALL_SCALE;
        }

        // Virtual positions wrap back to real pages. For example, position PAGES + 2 maps to page
        // 2.
        int spos = position % MainActivity.PAGES;

        Fragment fragment = ImageSliderFragment.newInstance(context, spos, scale,events);

        return fragment;
    }

    @Override
    public int getCount() {
        // The count is the product of PAGES and LOOPS, so repeated swiping cycles through the same
        // pages without a real page list that long.
        return MainActivity.PAGES * MainActivity.LOOPS;
    }

    @Override
    public void transformPage(View page, float position) {
        float scaleFactor = BIG_SCALE;
        // The scale factor falls off linearly with distance from the centre on either side. An
        // offset of 0.5 gives 1 − 0.15 = 0.85, and an offset of −1 gives 0.7.
        if (position > 0) {
            scaleFactor = 1 - position * DIFF_SCALE;

        } else {
            scaleFactor = 1 + position * DIFF_SCALE;

        }
    }
}
