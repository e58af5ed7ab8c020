/*
 * A pager page that shows one image. newInstance takes the URL at index pos from events and stores
 * it, together with pos and scale, in the argument bundle. onCreateView then reads that URL back
 * and loads it into the layout's ImageView with Glide.
 */
package com.pelsatra.nikbina.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;

import java.util.ArrayList;

public class ImageSliderFragment extends Fragment {
     Context mContext;
    ArrayList<String>events;

    public static Fragment newInstance(MainActivity context, int pos,
                                       float scale, ArrayList<String> events ) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        // Only the chosen entry is stored, so pos must be a valid index in events, or get throws.
        b.putString("event",events.get(pos));
        return Fragment.instantiate(context, ImageSliderFragment.class.getName(), b);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // Without a parent container, no view is created for this fragment.
        if (container == null) {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater
                .inflate(R.layout.fragment_imageslider, container, false);
        String event = this.getArguments().getString("event");
        ImageView imgSlider = (ImageView) l.findViewById(R.id.img);
        Glide.with(imgSlider).load(event).into(imgSlider);
        return l;
    }

}
