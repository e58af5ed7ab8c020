/*
 * Shows the second intro slide the same way as the first, using the fragment_introslider2 layout.
 * The constructor stores the context, title, description and image string. onCreateView binds the
 * views and then fills them: the two texts are set directly and Glide loads the image with a
 * placeholder.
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

public class FragmentIntroslider2 extends Fragment {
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
     * Kept from the constructor in the arguments and read back in onCreateView, so a recreated
     * view shows the same slide.
     */
    String title, desc, imageUrl;

    public FragmentIntroslider2(Context mContext, String title, String desc,String imageUrl) {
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
    public FragmentIntroslider2() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_introslider2,container,false);
        mContext = getActivity();
        String[] slide = getArguments().getStringArray("slide");
        title = slide[0];
        desc = slide[1];
        imageUrl = slide[2];
        // Assigns the view fields, which setData then uses; running setData first would
        // dereference null views.
        initViews(v);
        setData();
        Listeners();
        return v;
    }

    private void setData() {
        txtTitle.setText(title);
        txtDescription.setText(desc);
        // Glide shows the placeholder first and then swaps in the image loaded from imageUrl. The
        // request is scoped to mContext, not to the fragment's own lifecycle.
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
