/*
 * Holds the login form: name and password fields, a send button and a forgot-password button. The
 * fragment does no login work of its own. Send calls LoginUser on the host activity, and the form
 * fields are public so code outside the class can read them. The other button starts
 * ForgetPasswordActivity, and Listeners must run after initViews so the buttons exist.
 */
package com.pelsatra.nikbina.Fragment.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.pelsatra.nikbina.activities.ForgetPasswordActivity;
import com.pelsatra.nikbina.Activity.LoginActivity;
import com.pelsatra.nikbina.R;

public class LoginFragment extends Fragment {

    Context mContext;
    private Guideline lparent;
    private Guideline rparent;
    private TextView txtShow1;
    /**
     * Public so that the host activity's LoginUser can read what the user typed into the name and
     * password fields.
     */
    public EditText edtName;
    private TextView txtShow2;
    public EditText edtPassword;
    private Guideline lb;
    private Guideline rb;
    private Button BtnSend;
    private Button BtnForgetPass;

    public LoginFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public LoginFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        // The host activity replaces the Context passed to the constructor, so the click handlers
        // below act on the activity the view is actually attached to.
        mContext = getActivity();


        initViews(root);
        Listeners();

        return root;
    }

    private void Listeners() {

        // The host must be a LoginActivity; any other host makes this cast throw
        // ClassCastException when the button is pressed.
        BtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) mContext).LoginUser();
            }
        });

        BtnForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new activity from the host context, leaving this fragment and its host
                // where they are in the back stack.
                mContext.startActivity(new Intent(mContext, ForgetPasswordActivity.class));
            }
        });

    }

    private void initViews(View root) {

        // Each button id must exist in fragment_login, or Listeners fails when it sets a click
        // listener on a null button.
        lparent = root.findViewById(R.id.lparent);
        rparent = root.findViewById(R.id.rparent);
        txtShow1 = root.findViewById(R.id.txtShow1);
        edtName = root.findViewById(R.id.edtName);
        txtShow2 = root.findViewById(R.id.txtShow2);
        edtPassword = root.findViewById(R.id.edtPassword);
        lb = root.findViewById(R.id.lb);
        rb = root.findViewById(R.id.rb);
        BtnSend = root.findViewById(R.id.BtnSend);
        BtnForgetPass = root.findViewById(R.id.BtnForgetPass);
    }
}
