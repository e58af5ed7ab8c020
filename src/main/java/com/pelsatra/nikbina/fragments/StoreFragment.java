/*
 * Store tab that inflates fragment_store. initView and Listeners are called from onCreateView but
 * have empty bodies, so the layout is shown as it is defined.
 */
package com.pelsatra.nikbina.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelsatra.nikbina.R;

public class StoreFragment extends Fragment {
    Context mContext;
    public  StoreFragment(Context context) {
        mContext=context;
    }

    public StoreFragment() {
    }


    private void initView(View view) {
    }



    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        initView(view);
        Listeners();
        return view;
    }

    private void Listeners() {

    }


}
