/*
 * Withdrawal screen that loads the signed-in user, shows the withdrawable wallet amount, lists
 * past transactions and submits a new withdrawal of an amount to a Shaba or card number. Control
 * runs as a chain: onCreateView calls GetDetailUser, and on success that call stores the user,
 * sets price and calls getTransaction, which fills the list. A successful createTransaction calls
 * GetDetailUser again, so the balance and the list refresh together. Every request sends the saved
 * token as a Bearer header, and all requests share one lazily built progress dialog.
 */
package com.pelsatra.nikbina.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.TransactionRecyclerViewAdapter;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.Transaction;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.Constant;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EtabriFragment extends Fragment {
    private static final String TAG ="EtabriFragment";
    Context mContext;
    /**
     * Created in GetDetailUser and reused by createTransaction and getTransaction, so
     * GetDetailUser must run first; onCreateView makes sure it does.
     */
    public APIInterface apiInterface;
    User user;
    private EditText edtPrice,edtShaba,edtCard;
    private TextView txtWallet;
    /**
     * The withdrawable balance from the last user load, or 0 when the user has no viewer record.
     * The save button checks the entered amount against it.
     */
    int price;
    private Button btnSave;
    private RecyclerView rv;
    private ProgressDialog progressDialog;
    private AlertDialog connectDialog;
    TransactionRecyclerViewAdapter transactionRecyclerViewAdapter;
    /**
     * Takes the context directly; the network callbacks use mContext for prefs, toasts and string
     * lookups.
     */
    public  EtabriFragment(Context context) {
        mContext=context;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public EtabriFragment() {
    }


    private void initViews(View view) {
        txtWallet=view.findViewById(R.id.txtWallet);
        edtPrice=view.findViewById(R.id.edtPrice);
        edtShaba=view.findViewById(R.id.edtShaba);
        edtCard=view.findViewById(R.id.edtCard);
        btnSave=view.findViewById(R.id.btnSave);
        rv=view.findViewById(R.id.rv);
    }



    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_etebari, container, false);
        mContext = getActivity();
        initViews(view);
        Listeners();
        GetDetailUser();
        return view;
    }

    private void Listeners() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts failed checks so that both fields can show their errors from a single tap
                // before the method returns.
                int error=0;
                // Accepts any non-empty amount up to price. For example, with price 50000,
                // entering 50000 passes and entering 60000 marks the field.
                if(!(edtPrice.getText().toString().length()>0&&Double.parseDouble(edtPrice.getText().toString())<=price)){
                    error++;
                    edtPrice.setError(getResources().getString(R.string.invalidWithdrawalAmount));
                }
                // Either a Shaba or a card number is enough; both fields get the error only when
                // both are empty.
                if(!(edtShaba.getText().toString().length()>0||edtCard.getText().toString().length()>0)){
                    error++;
                    edtShaba.setError(getResources().getString(R.string.enterShaba));
                    edtCard.setError(getResources().getString(R.string.enterShaba));
                }
                if(error!=0)
                    return;
                createTransaction(edtPrice.getText().toString(),edtShaba.getText().toString(),edtCard.getText().toString());
            }
        });
    }

    private void createTransaction(String price, String shaba, String cardNumber) {
        showProgress();
        Transaction transaction=new Transaction();
        transaction.setPrice(price);
        transaction.setShaba(shaba);
        transaction.setCardNumber(cardNumber);
        apiInterface.createTransaction(transaction,"Bearer "+PrefUtils.getFromPrefs(mContext,"token","")).enqueue(new Callback<Transaction>() {
            @Override
            public void onResponse( Call<Transaction> call,  Response<Transaction> response) {
                try {
                    if (response.code() == 200) {
                        // On success, the balance and the list are reloaded from the server rather
                        // than updated locally.
                        GetDetailUser();
                    } else {
                        Gson gson = new GsonBuilder().create();
                        // Non-200 replies are read as JSON with a message field. If reading or
                        // parsing fails, the catch block shows the generic informationProblem
                        // toast instead.
                        SimpleMessage message = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                        Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is shared, so this dismiss also hides the one that GetDetailUser
                    // has just shown; the reload keeps running without it.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure( Call<Transaction> call,  Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });
    }

    private void getTransaction() {
        showProgress();
        apiInterface.getTransactions("Bearer "+PrefUtils.getFromPrefs(mContext,"token","")).enqueue(new Callback<ArrayList<Transaction>>() {
            @Override
            public void onResponse( Call<ArrayList<Transaction>> call,  Response<ArrayList<Transaction>> response) {
                try {
                    // Non-200 replies leave the list unchanged and show no message.
                    if (response.code() == 200) {
                        settingsUpRecyclerViewTransaction(response.body());
                    }
                        progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure( Call<ArrayList<Transaction>> call,  Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });
    }

    private void settingsUpRecyclerViewTransaction(ArrayList<Transaction> body) {
        // With reverseLayout set to true, the first transaction sits at the bottom and later ones
        // stack above it.
        rv.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,true));
        // A new adapter is built on every load and replaces the previous one; the fragment itself
        // is also handed to it.
        transactionRecyclerViewAdapter = new TransactionRecyclerViewAdapter(body, mContext,this);
        rv.setAdapter(transactionRecyclerViewAdapter);
    }
    public void GetDetailUser(){
        // Rebuilds the Retrofit service on every call, and this is the step that gives the other
        // requests their apiInterface.
        apiInterface= RetrofitInit.intialize().create(APIInterface.class);
        showProgress();
        String token="Bearer "+ PrefUtils.getFromPrefs(mContext, "token","");
        apiInterface.USER_CALL(token).enqueue(new Callback<User>() {
            @Override
            public void onResponse( Call<User> call,  Response<User> response) {
                try {
                    if (response.code() == 200) {
                        // Caches the raw user JSON under user_data before the fields below are
                        // read from the response.
                        PrefUtils.saveToPrefs(mContext,"user_data",new Gson().toJson(response.body()));
                        user=response.body();
                        if(user.getViewer()!=null)
                            price=user.getViewer().getPrice();
                        else
                            price=0;
                        // The label is built from the prefix, the amount passed as a string
                        // through Constant.CommaPrice, and then the toman suffix.
                        txtWallet.setText(mContext.getResources().getString(R.string.amountToBeWithdrawn)+Constant.CommaPrice(""+price)+mContext.getResources().getString(R.string.toman));
                        // Transactions are only fetched after a successful user load, so a failed
                        // user call leaves the list empty.
                        getTransaction();
                    }else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error2)+" "+response.code(), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure( Call<User> call,  Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });
    }


    /**
     * Built once on the host activity and then reused. It can't be cancelled, so it stays up until
     * a callback dismisses it, and getActivity must be non-null the first time.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

}
