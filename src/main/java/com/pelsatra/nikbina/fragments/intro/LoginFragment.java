/*
 * Shows the login form and passes its button presses to the host. The send button calls LoginUser
 * on the host, which is reached by casting mContext to LoginActivity. The forget-password button
 * starts ForgetPasswordActivity. The name and password fields are public, so code outside this
 * class can read what the user typed. onCreateView inflates fragment_login, binds the views and
 * then attaches the click listeners.
 */
package com.pelsatra.nikbina.fragments.intro;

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

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.ForgetPasswordActivity;
import com.pelsatra.nikbina.activities.LoginActivity;

public class LoginFragment extends Fragment {
    Context mContext;
    private Guideline lparent;
    private Guideline rparent;
    private TextView txtShow1;
    /**
     * Public and assigned only in initViews, so it stays null until onCreateView has run.
     */
    public EditText edtName;
    private TextView txtShow2;
    public EditText edtPassword;
    private Guideline lb;
    private Guideline rb;
    private Button BtnSend;
    private Button BtnForgetPass;

    /**
     * mContext is cast to LoginActivity on every send click, so it must be that activity. Any
     * other Context makes the click throw a ClassCastException.
     */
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
        View v= inflater.inflate(R.layout.fragment_login,container,false);
        mContext = getActivity();
        // Listeners calls setOnClickListener on BtnSend and BtnForgetPass, so those buttons must
        // be found first.
        initViews(v);
        Listeners();
        return v;
    }

    private void Listeners() {
        // The click does no checks here; reading the fields and logging in are left to
        // LoginActivity.LoginUser.
        BtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)mContext).LoginUser();
            }
        });
        BtnForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from mContext rather than from the fragment. Because
                // mContext is an activity, the new screen opens on top of it with no extra intent
                // flags.
                mContext.startActivity(new Intent(mContext, ForgetPasswordActivity.class));
            }
        });
    }

    private void initViews(View v) {
        lparent=v.findViewById(R.id.lparent);
        rparent=v.findViewById(R.id.rparent);
        txtShow1=v.findViewById(R.id.txtShow1);
        edtName=v.findViewById(R.id.edtName);
        txtShow2=v.findViewById(R.id.txtShow2);
        edtPassword=v.findViewById(R.id.edtPassword);
        lb=v.findViewById(R.id.lb);
        rb=v.findViewById(R.id.rb);
        BtnSend=v.findViewById(R.id.BtnSend);
        BtnForgetPass=v.findViewById(R.id.BtnForgetPass);

    }
}
