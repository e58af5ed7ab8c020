/*
 * Shows one intro slide: it inflates the fragment_introslider1 layout, writes the title and
 * description into two text views and has Glide load the image into an ImageView. The constructor
 * only stores the context and the three strings. onCreateView then looks up the views, fills them
 * and returns the root view. The lookup has to come first because setData writes into the view
 * fields that the lookup assigns.
 */
package com.pelsatra.nikbina.fragments.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelsatra.nikbina.R;

public class FragmentIntroslider1 extends Fragment {
    Context mContext;
    private Guideline bottomImg;
    private Guideline topImg;
    private Guideline leftImg;
    private Guideline rightImg;
    private Guideline topTxt;
    private ImageView img;
    private TextView txtTitle;
    private TextView txtDescription;
    /**
     * Slide content passed to the constructor, read back from the arguments in onCreateView and
     * written by setData each time the view is created.
     */
    String title1, desc1, img1;

    public FragmentIntroslider1(Context mContext, String title1, String desc1,String img1) {
        this.mContext = mContext;
        this.title1 = title1;
        this.desc1 = desc1;
        this.img1= img1;
        // Kept in the arguments too, so a fragment the system rebuilds shows the same slide.
        Bundle slide = new Bundle();
        slide.putStringArray("slide", new String[]{title1, desc1, img1});
        setArguments(slide);
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public FragmentIntroslider1() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the layout unattached. The fragment framework
        // then adds the returned view to the container itself.
        View v= inflater.inflate(R.layout.fragment_introslider1,container,false);
        mContext = getActivity();
        String[] slide = getArguments().getStringArray("slide");
        title1 = slide[0];
        desc1 = slide[1];
        img1 = slide[2];
        // Must run before setData: txtTitle, txtDescription and img are null until this call
        // assigns them, and setData would throw a NullPointerException.
        initViews(v);
        setData();
        Listeners();
        return v;
    }

    private void setData() {
        txtTitle.setText(title1);
        txtDescription.setText(desc1);
        // Glide loads img1 in the background and keeps the placeholder drawable in img until the
        // load finishes. Glide.with(mContext) ties the request to the lifecycle of that context
        // rather than to this fragment.
        Glide.with(mContext)
                .load(img1)
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                .into(img);
    }

    private void Listeners() {
    }

    private void initViews(View v) {
        bottomImg=v.findViewById(R.id.bottomImg);
        topImg=v.findViewById(R.id.topImg);
        leftImg=v.findViewById(R.id.leftImg);
        rightImg=v.findViewById(R.id.rightImg);
        topTxt=v.findViewById(R.id.topTxt);
        img=v.findViewById(R.id.img);
        txtTitle=v.findViewById(R.id.txtTitle);
        txtDescription=v.findViewById(R.id.txtDescription);
    }
}
