/*
 * Stand-in for the material-intro library's FragmentSlide: one intro page made of a fragment
 * and the colour resources shown behind it (backgroundDark is used for the status bar).
 */
package com.heinrichreimersoftware.materialintro.slide;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;

public class FragmentSlide {
    private final Fragment fragment;
    @ColorRes
    private final int background;
    @ColorRes
    private final int backgroundDark;

    private FragmentSlide(Builder builder) {
        fragment = builder.fragment;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /** Colour resource behind the slide, or 0 for none. */
    @ColorRes
    public int getBackground() {
        return background;
    }

    /** Colour resource for the status bar while the slide shows, or 0 to leave it alone. */
    @ColorRes
    public int getBackgroundDark() {
        return backgroundDark;
    }

    public static class Builder {
        private Fragment fragment;
        @ColorRes
        private int background;
        @ColorRes
        private int backgroundDark;

        public Builder background(@ColorRes int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(@ColorRes int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentSlide build() {
            if (fragment == null) {
                throw new IllegalStateException("A FragmentSlide needs a fragment");
            }
            return new FragmentSlide(this);
        }
    }
}
