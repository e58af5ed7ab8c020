/*
 * Shows the third intro slide, built from the fragment_introslider3 layout. onCreateView inflates
 * the layout, looks up its views, and then puts the stored title and description into the text
 * views. Glide loads the stored image string into the ImageView.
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

public class FragmentIntroslider3 extends Fragment {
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
     * Set by the constructor and read back from the arguments each time onCreateView runs.
     */
    String title, desc, imageUrl;

    public FragmentIntroslider3(Context mContext, String title, String desc,String imageUrl) {
        this.mContext = mContext;
        this.title = title;
        this.desc = desc;
        this.imageUrl= imageUrl;
        // Kept in the arguments too, so a fragment the system rebuilds shows the same slide.
        Bundle slide = new Bundle();
        slide.putStringArray("slide", new String[]{title, desc, imageUrl});
        setArguments(slide);
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public FragmentIntroslider3() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_introslider3,container,false);
        mContext = getActivity();
        String[] slide = getArguments().getStringArray("slide");
        title = slide[0];
        desc = slide[1];
        imageUrl = slide[2];
        // Order matters: this fills the view fields, and setData and Listeners depend on them
        // being non-null.
        initViews(v);
        setData();
        Listeners();
        return v;
    }

    private void setData() {
        txtTitle.setText(title);
        txtDescription.setText(desc);
        // The image loads asynchronously. The placeholder drawable fills img until it arrives, and
        // Glide's request follows mContext's lifecycle.
        Glide.with(mContext)
                .load(imageUrl)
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
