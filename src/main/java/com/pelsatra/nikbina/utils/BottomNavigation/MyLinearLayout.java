/*
 * Subclasses LinearLayout and adds only a constructor that takes a Context.
 */
package com.pelsatra.nikbina.utils.BottomNavigation;

import android.content.Context;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context) {
        super(context);
    }
}
