/*
 * Shows the user's withdrawable balance, lets them request a withdrawal to a shaba or card number,
 * and lists past transactions below the form. On view creation GetDetailUser loads the user from
 * the server, sets the balance and the shared apiInterface, and then chains to getTransaction to
 * fill the list. The save button checks the form against that loaded balance and posts the request
 * through createTransaction. On success it reruns GetDetailUser, so the balance and the list
 * reload together. Every request sends the stored token as a Bearer header and shows its own
 * progress dialog until its callback ends.
 */
package com.pelsatra.nikbina.Fragment;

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

import com.pelsatra.nikbina.Adapter.TransactionRecyclerViewAdapter;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.Transaction;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.R;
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

    private static final String TAG = "EtabriFragment";
    private TextView txtWallet;
    private EditText edtPrice;
    private EditText edtShaba;
    private EditText edtCard;
    private Button btnSave;
    User user;
    /**
     * Withdrawable balance of the loaded user; it stays 0 until GetDetailUser succeeds, so any
     * positive amount fails validation before then.
     */
    int price;
    Context mContext;
    TransactionRecyclerViewAdapter transactionRecyclerViewAdapter;
    /**
     * Assigned in GetDetailUser rather than in a constructor; createTransaction and getTransaction
     * rely on GetDetailUser having run first, which onCreateView arranges.
     */
    public APIInterface apiInterface;
    private RecyclerView rv;

    /**
     * The context passed here is replaced by getActivity() in onCreateView, so both constructors
     * end up with the same host.
     */
    public EtabriFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public EtabriFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_etebari, container, false);
        // Set before initViews and GetDetailUser because the dialogs, preferences and toasts all
        // use mContext.
        mContext = getActivity();
        initViews(root);
        Listeners();
        GetDetailUser();
        return root;
    }

    private void Listeners() {


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks run before returning, so the user sees every field error at once.
                boolean haveError = false;

                // The length test short-circuits, so an empty field never reaches parseDouble. The
                // amount may equal the balance but not exceed it: with price 5000, an entry of
                // 5000 passes and 5000.5 fails.
                if (edtPrice.getText().toString().length() <= 0 || Double.parseDouble(edtPrice.getText().toString()) > price) {

                    edtPrice.setError("مبلغ برداشت نامعتبر است");
                    haveError = true;

                }
                // Either number alone is enough; both fields are marked only when both are empty,
                // and both values are sent even if one is blank.
                if (edtShaba.getText().toString().length() <= 0 && edtCard.getText().toString().length() <= 0) {

                    edtShaba.setError("شماره شبا یا شماره کارت را وارد کنید");
                    edtCard.setError("شماره شبا یا شماره کارت را وارد کنید");
                    haveError = true;

                }

                if (haveError) {
                    return;
                }


                createTransaction(edtPrice.getText().toString(), edtShaba.getText().toString(), edtCard.getText().toString());


            }
        });

    }

    /**
     * The price parameter is the entered text and hides the balance field of the same name inside
     * this method.
     */
    private void createTransaction(String price, String shaba, String card) {
        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت",
                "لطفا صبر کنید...", true);
        dialog.show();

        Transaction transaction = new Transaction();
        transaction.setPrice(price);
        transaction.setShaba(shaba);
        transaction.setCardNumber(card);

        Call<Transaction> call = apiInterface.createTransaction(transaction, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<Transaction>() {
            @Override
            public void onFailure(Call<Transaction> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);

                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call<Transaction> call, Response<Transaction> response) {

                try {

                    // Only 200 counts as success; reloading the user refreshes the balance and the
                    // transaction list after the new request.
                    if (response.code() == 200) {

                        GetDetailUser();

                    } else {
                        Gson gson = new GsonBuilder().create();
                        // Any other status is read as a JSON body carrying a message; if it cannot
                        // be read that way, the catch below shows the generic error instead.
                        SimpleMessage mError = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                        Toast.makeText(mContext, mError.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);

                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });
    }

    private void getTransaction() {

        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت",
                "لطفا صبر کنید...", true);
        dialog.show();

        Call<ArrayList<Transaction>> call = apiInterface.getTransactions("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<ArrayList<Transaction>>() {
            @Override
            public void onFailure(Call<ArrayList<Transaction>> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);

                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call<ArrayList<Transaction>> call, Response<ArrayList<Transaction>> response) {

                try {

                    // A non-200 status keeps the previous list and shows no message.
                    if (response.code() == 200) {
                        settingsUpRecyclerViewTransaction(response.body());
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);

                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });
    }

    private void settingsUpRecyclerViewTransaction(ArrayList<Transaction> body) {

        // With reverseLayout set to true, items are laid out from the end, so the last transaction
        // in the server's list appears at the top.
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        // A new adapter is built on each load, so the previous list is replaced entirely rather
        // than merged.
        transactionRecyclerViewAdapter = new TransactionRecyclerViewAdapter(body, mContext, EtabriFragment.this);
        rv.setAdapter(transactionRecyclerViewAdapter);
    }


    public void GetDetailUser() {

        // Re-creating the service here gives apiInterface its value before either of the other
        // requests can run.
        apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت",
                "لطفا صبر کنید...", true);
        dialog.show();

        Call<User> call = apiInterface.USER_CALL("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<User>() {
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A network failure leaves the balance text and the list as they were.
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                try {

                    if (response.code() == 200) {

                        // The raw user JSON is cached in preferences under user_data before the
                        // fields are read.
                        PrefUtils.saveToPrefs(mContext, "user_data", new Gson().toJson(response.body()));
                        user = response.body();

                        // A user without a viewer record is treated as having nothing to withdraw.
                        if (user.getViewer() != null) {
                            price = user.getViewer().getPrice();
                        } else {
                            price = 0;
                        }
                        txtWallet.setText("مبلغ قابل برداشت: " + Constant.CommaPrice(price + "") + " تومان");

                        // The transaction list is requested only after the user loads, so a failed
                        // user request leaves the list empty.
                        getTransaction();

                    } else if (response.code() == 500) {

                        // A 500 is treated as an expired session, and the saved username and
                        // password are replayed through the host's login. If the host is not
                        // MainActivity or the saved entry cannot be read, the exception lands in
                        // the catch below and the generic error is shown.
                        LoginUser loginUser = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user", ""), LoginUser.class);
                        ((MainActivity) mContext).SendRequestLogin(loginUser.getUsername(), loginUser.getPassword());
                    }

                    // Any other status just closes the dialog and leaves the balance text
                    // unchanged.
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Must run before Listeners and before any callback, since they all use these views.
     */
    private void initViews(View view) {

        txtWallet = (TextView) view.findViewById(R.id.txtWallet);
        edtPrice = (EditText) view.findViewById(R.id.edtPrice);
        edtShaba = (EditText) view.findViewById(R.id.edtShaba);
        edtCard = (EditText) view.findViewById(R.id.edtCard);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        rv = (RecyclerView) view.findViewById(R.id.rv);
    }


}
