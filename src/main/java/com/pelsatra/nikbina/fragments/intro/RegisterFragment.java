/*
 * Shows the registration form and hands the submit press to the host activity. Its eight input
 * fields are public, so the caller can read them. The send button casts mContext to LoginActivity
 * and calls RegisterUser, which leaves checking and sending the form to that activity.
 * onCreateView inflates fragment_register, binds every view in initView and then sets the one
 * click listener.
 */
package com.pelsatra.nikbina.fragments.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.LoginActivity;

public class RegisterFragment extends Fragment {
    Context mContext;
    public EditText edtName;
    public EditText edtFamily;
    /**
     * edtPhone is bound to the layout id edtPhonenumber, not edtPhone, so the field and the id
     * names differ.
     */
    public EditText edtCode,edtPhone;
    public EditText edtEmail;
    public EditText edtPassword;
    public EditText edtPasswordConfirmation;
    public EditText edtAddress;
    private Guideline lparent;
    private Guideline rparent;
    private Guideline credt;
    private Guideline cledt;
    private Button BtnSend;

    /**
     * Only the context is stored. Every send click casts it to LoginActivity, so it must be that
     * activity or the click throws a ClassCastException.
     */
    public RegisterFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public RegisterFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_register,container,false);
        mContext = getActivity();
        // Must come before Listeners, which dereferences BtnSend; the input fields also stay null
        // until this runs.
        initView(v);
        Listeners();
        return v;
    }

    private void Listeners() {
        BtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)mContext).RegisterUser();
            }
        });
    }

    private void initView(View v) {
        edtName=v.findViewById(R.id.edtName);
        edtFamily=v.findViewById(R.id.edtFamily);
        edtCode=v.findViewById(R.id.edtCode);
        // The id is edtPhonenumber; renaming it in the layout without changing this line leaves
        // edtPhone null.
        edtPhone=v.findViewById(R.id.edtPhonenumber);
        edtEmail=v.findViewById(R.id.edtEmail);
        edtPassword=v.findViewById(R.id.edtPassword);
        edtPasswordConfirmation=v.findViewById(R.id.edtPasswordConfirmation);
        edtAddress=v.findViewById(R.id.edtAddress);

        lparent=v.findViewById(R.id.lparent);
        rparent=v.findViewById(R.id.rparent);
        credt=v.findViewById(R.id.credt);
        cledt=v.findViewById(R.id.cledt);
        BtnSend=v.findViewById(R.id.BtnSend);

    }
}
