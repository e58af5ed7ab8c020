/*
 * Lists transactions and lets the user cancel one that is still pending. Each row shows the card
 * number or else the shaba, a comma-grouped price, the record id, the update date and a state
 * icon. Tapping a row whose state is 0 opens a yes/no dialog. Yes sends an abort request through
 * the owning EtabriFragment's apiInterface and shows a progress dialog until a response or failure
 * arrives; on success, control passes back to the fragment's GetDetailUser.
 */
package com.pelsatra.nikbina.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.fragments.EtabriFragment;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.Transaction;
import com.pelsatra.nikbina.utils.Constant;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Transaction> transactions;
    private Context mContext;
    private static final String TAG = "TransactionRecyclerView";
    /**
     * Supplies both the API client used by abortTransaction and the GetDetailUser call that runs
     * after a successful abort.
     */
    EtabriFragment fragment;
    /**
     * Created once by showProgress and reused for every later request.
     */
    private ProgressDialog progressDialog;

    public TransactionRecyclerViewAdapter(ArrayList<Transaction> transactions, Context context,
                                          EtabriFragment fragment) {
        this.transactions = transactions;
        this.mContext = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_transaction, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            final Transaction transaction = transactions.get(position);

            CustomViewHolder customHolder = (CustomViewHolder) holder;

            // The card number takes priority over the shaba; when both are null, the text is left
            // as it was.
            if (transaction.getCardNumber() != null) {
                customHolder.txtCard.setText(transaction.getCardNumber());
            } else if (transaction.getShaba() != null) {
                customHolder.txtCard.setText(transaction.getShaba());
            }

            if (transaction.getPrice() != null) {
                // The price is written only when present, formatted by Constant.CommaPrice.
                customHolder.txtPrice.setText(Constant.CommaPrice(transaction.getPrice()));
            }
            // Concatenating with an empty string turns the record id into a String for setText.
            customHolder.txtRecordID.setText(transaction.getRecord_id() + "");
            customHolder.txtDate.setText(Constant.getDate(transaction.getUpdated_at()));

            // State 0 shows the time-left icon, 1 the checked icon and 2 the cancel icon; any
            // other value leaves the icon unchanged.
            switch (transaction.getState()) {
                case 0:
                    customHolder.imgState.setImageResource(R.drawable.ic_time_left);
                    break;
                case 1:
                    customHolder.imgState.setImageResource(R.drawable.ic_checked);
                    break;
                case 2:
                    customHolder.imgState.setImageResource(R.drawable.ic_cancel);
                    break;
            }

            customHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only rows in state 0 can be cancelled; taps on rows in any other state do
                    // nothing.
                    if (transaction.getState()  == 0){
                        AskOption(transaction).show();
                    }

                }
            });
        }
    }

    /**
     * Builds the confirmation dialog without showing it; its title and message ask whether the
     * request with this record id should be cancelled, with yes and no buttons.
     */
    private AlertDialog AskOption(final Transaction transaction) {
        return new AlertDialog.Builder(mContext)
                .setTitle("لغو درخواست")
                .setMessage("آیا درخواست "+transaction.getRecord_id()+" لغو شود؟")
                .setIcon(R.drawable.ic_photo_black_24dp)

                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The server call uses the transaction's _id, not the record id shown in
                        // the message.
                        abortTransaction(transaction.get_id());
                        dialog.dismiss();
                    }
                })

                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

    }

    private void abortTransaction(String id) {
        // The progress dialog is shown before the request is queued and is dismissed on every
        // outcome below.
        showProgress();
        // The token saved under the "token" preference key is prefixed with "Bearer " and passed
        // along with the id.
        fragment.apiInterface.abortTransaction(id, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<Transaction>() {
                    @Override
                    public void onResponse(Call<Transaction> call, Response<Transaction> response) {
                        try {
                            // Only HTTP 200 counts as success; any other code is treated as an
                            // error whose body is parsed as a SimpleMessage, and that message is
                            // shown in a toast.
                            if (response.code() == 200) {
                                fragment.GetDetailUser();
                            } else {
                                Gson gson = new GsonBuilder().create();
                                SimpleMessage myError = gson.fromJson(response.errorBody().string(), SimpleMessage.class);
                                Toast.makeText(mContext, myError.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                            progressDialog.dismiss();

                        } catch (Exception e) {
                            // Reading or parsing the error body can throw; any exception here
                            // shows the generic information-problem toast instead.
                            Log.e(TAG, "onResponse: ", e);
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<Transaction> call, Throwable t) {

                        // onFailure covers requests that got no HTTP response, such as network
                        // errors, and shows the server-problem toast.
                        Log.e(TAG, "onFailure: ", t);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtCard, txtDate, txtPrice, txtRecordID;
        ImageView imgState;

        public CustomViewHolder(View view) {
            super(view);
            txtCard = view.findViewById(R.id.txtCard);
            txtDate = view.findViewById(R.id.txtDate);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtRecordID = view.findViewById(R.id.txtRecordID);
            imgState = view.findViewById(R.id.imgState);
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same row.
        return position;
    }

    private void showProgress() {
        // Creates one non-cancelable, indeterminate dialog the first time; later calls only show
        // it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.pleaseWait));

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }
}
