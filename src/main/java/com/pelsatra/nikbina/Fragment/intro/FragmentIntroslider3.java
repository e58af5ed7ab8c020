/*
 * Shows the third intro slide in fragment_introslider3, built like the other two slide fragments.
 * The slide's text and image URL pass from the constructor to onCreateView inside a three-string
 * "slide" argument array. Once read back, they are written into the views that initViews found,
 * and the image is fetched through Glide.
 */
package com.pelsatra.nikbina.Fragment.intro;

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
    /**
     * Filled twice: once by the four-argument constructor and again from the arguments in
     * onCreateView, which is the copy setData reads.
     */
    String title, desc, imageUrl;


    private Guideline bottomImg;
    private Guideline topImg;
    private Guideline leftImg;
    private Guideline rightImg;
    private Guideline topTxt;
    private ImageView img;
    private TextView txtTitle;
    private TextView txtDescription;


    public FragmentIntroslider3(Context mContext, String title, String description, String image) {
        this.mContext = mContext;
        this.title = title;
        this.desc = description;
        this.imageUrl = image;
        // Kept in the arguments too, so a fragment the system rebuilds shows the same slide.
        Bundle slide = new Bundle();
        // Stored as one array under the key "slide"; onCreateView must read the same key and
        // indices 0 to 2 in this order.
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
        View root = inflater.inflate(R.layout.fragment_introslider3, container, false);
        mContext = getActivity();
        // Needs the "slide" array to have three entries; a shorter array makes slide[2] throw
        // ArrayIndexOutOfBoundsException.
        String[] slide = getArguments().getStringArray("slide");
        title = slide[0];
        desc = slide[1];
        imageUrl = slide[2];


        // setData depends on the fields initViews sets, and Listeners is called last, after the
        // slide is already on screen.
        initViews(root);
        setData();
        Listeners();

        return root;
    }


    private void setData() {
        txtTitle.setText(title);
        txtDescription.setText(desc);


        // Glide shows the placeholder drawable until the image from imageUrl is loaded into img.
        Glide.with(mContext)
                .load(imageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                .into(img);
    }

    private void Listeners() {


    }


    private void initViews(View root) {

        // Lookups run against root, the view just inflated from fragment_introslider3, since
        // getView() is not yet set while onCreateView is running.
        bottomImg = root.findViewById(R.id.bottomImg);
        topImg = root.findViewById(R.id.topImg);
        leftImg = root.findViewById(R.id.leftImg);
        rightImg = root.findViewById(R.id.rightImg);
        topTxt = root.findViewById(R.id.topTxt);
        img = root.findViewById(R.id.img);
        txtTitle = root.findViewById(R.id.txtTitle);
        txtDescription = root.findViewById(R.id.txtDescription);
    }
}
