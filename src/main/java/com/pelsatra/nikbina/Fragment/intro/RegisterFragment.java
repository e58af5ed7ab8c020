/*
 * Holds the registration form: eight public text fields and one send button. Pressing send calls
 * RegisterUser on the host activity, which is expected to read the fields directly. onCreateView
 * takes the host activity as the context, then runs initView before Listeners so the button is
 * found before a handler is attached.
 */
package com.pelsatra.nikbina.Fragment.intro;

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

import com.pelsatra.nikbina.Activity.LoginActivity;
import com.pelsatra.nikbina.R;

public class RegisterFragment extends Fragment {
    Context mContext;
    /**
     * Public fields are how the host reads the form: name, family, code, phone, email, password,
     * its confirmation and address.
     */
    public EditText edtName;
    public EditText edtFamily;
    public EditText edtCode;
    public EditText edtPhone;
    public EditText edtEmail;
    public EditText edtPassword;
    public EditText edtPasswordConfirmation;
    public EditText edtAddress;
    private Guideline lparent;
    private Guideline rparent;
    private Guideline credt;
    private Guideline cledt;
    private Button BtnSend;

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
        View root = inflater.inflate(R.layout.fragment_register, container, false);
        // Using getActivity here makes the click cast work for a fragment built with the empty
        // constructor, whose mContext would otherwise be null.
        mContext = getActivity();

        initView(root);
        Listeners();
        return root;

    }

    private void Listeners() {

        // Pressing send casts the host to LoginActivity, so this fragment may only be attached to
        // one; any other host throws ClassCastException on click.
        BtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) mContext).RegisterUser();
            }
        });


    }

    private void initView(View root) {

        edtName = root.findViewById(R.id.edtName);
        edtFamily = root.findViewById(R.id.edtFamily);
        edtCode = root.findViewById(R.id.edtCode);
        // The layout id is edtPhonenumber, while the field is named edtPhone; a change to the
        // layout id must be made here as well.
        edtPhone = root.findViewById(R.id.edtPhonenumber);
        edtEmail = root.findViewById(R.id.edtEmail);
        edtPassword = root.findViewById(R.id.edtPassword);
        edtPasswordConfirmation = root.findViewById(R.id.edtPasswordConfirmation);
        edtAddress = root.findViewById(R.id.edtAddress);
        lparent = root.findViewById(R.id.lparent);
        rparent = root.findViewById(R.id.rparent);
        credt = root.findViewById(R.id.credt);
        cledt = root.findViewById(R.id.cledt);
        BtnSend = root.findViewById(R.id.BtnSend);

    }

}
