/*
 * Lists money transactions showing card number or Shaba, price, record id, date and a state icon.
 * A tap on a pending transaction (state 0) opens a confirmation dialog, and a positive answer
 * sends an abort request through the fragment's apiInterface with a bearer token from preferences.
 * On HTTP 200 the fragment reloads its user data with GetDetailUser; otherwise the server's error
 * message is shown as a toast. A progress dialog covers the request and is dismissed on the
 * success, error, exception and network failure paths.
 */
package com.pelsatra.nikbina.Adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.Fragment.EtabriFragment;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.Transaction;
import com.pelsatra.nikbina.R;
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
    private Context  mContext;
    private static final String TAG = "TransactionRecyclerView";
    /**
     * Supplies both the retrofit apiInterface used to abort and the GetDetailUser refresh run
     * after a successful abort.
     */
    EtabriFragment fragment;
    public TransactionRecyclerViewAdapter(ArrayList<Transaction> items, Context ctx, EtabriFragment fragment){
        transactions = items;
        mContext = ctx;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_transaction, parent, false);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            final Transaction transaction = transactions.get(position);
            final CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            // The card number wins over Shaba. When both are null, txtCard keeps whatever text it
            // already had.
            if (transaction.getCardNumber() != null)
                customViewHolder.txtCard.setText(transaction.getCardNumber());
            else if (transaction.getShaba() != null)
                customViewHolder.txtCard.setText(transaction.getShaba());
            // Without a price the field is left untouched; otherwise Constant.CommaPrice formats
            // the value for display.
            if (transaction.getPrice() != null)
                customViewHolder.txtPrice.setText(Constant.CommaPrice(transaction.getPrice()));
            // Concatenating with an empty string turns the id into text, so a numeric id never
            // reaches setText(int), which would read it as a resource id.
            customViewHolder.txtRecordID.setText(transaction.getRecord_id()+"");
            customViewHolder.txtDate.setText(Constant.getDate(transaction.getUpdated_at()));
            // 0 shows the pending icon, 1 the checked icon and 2 the cancel icon. Any other state
            // leaves the image view unchanged.
            switch (transaction.getState())
            {
                case 0:
                    customViewHolder.imgState.setImageResource(R.drawable.ic_time_left);
                    break;
                case 1:
                    customViewHolder.imgState.setImageResource(R.drawable.ic_checked);
                    break;
                case 2:
                    customViewHolder.imgState.setImageResource(R.drawable.ic_cancel);
                    break;
            }

            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only pending transactions can be cancelled; taps on any other state do
                    // nothing.
                    if (transaction.getState() == 0)
                        AskOption(transaction).show();
                }
            });
        }
    }

    /**
     * Builds the confirmation dialog without showing it; the caller calls show.
     */
    private AlertDialog AskOption(final Transaction transaction)
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(mContext)
                //set message, title, and icon
                .setTitle("لغو درخواست")
                .setMessage("آیا درخواست "+transaction.getRecord_id()+" لغو شود؟")
                .setIcon(R.drawable.ic_photo_black_24dp)

                .setPositiveButton("بله", new DialogInterface.OnClickListener() {

                    // The abort request is started before the dialog closes. Its progress dialog
                    // and result are handled inside abortTransaction.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        abortTransaction(transaction.get_id());
                        dialog.dismiss();
                    }

                })



                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }

    /**
     * The Authorization header is "Bearer " followed by the token stored under "token" in
     * preferences, or an empty string when none is stored.
     */
    private void abortTransaction(String _id){
        ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        fragment.apiInterface.abortTransaction(_id, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<Transaction>() {
            @Override
            public void onResponse(Call<Transaction> call, Response<Transaction> response) {
                try {
                    // Only status 200 counts as success. On other codes the error body is parsed
                    // as a SimpleMessage and its message is shown.
                    if (response.code() == 200) {
                        fragment.GetDetailUser();
                    } else {
                        Gson gson = new GsonBuilder().create();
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

            @Override
            public void onFailure(Call<Transaction> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With one view type per position, each row's holder is reused only for that same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row's views from item_transaction, looked up once per inflation.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtCard;
        TextView txtDate;
        TextView txtPrice;
        TextView txtRecordID;
        ImageView imgState;
        public CustomViewHolder(View itemView) {
            super(itemView);
            txtCard = (TextView) itemView.findViewById(R.id.txtCard);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtRecordID = (TextView) itemView.findViewById(R.id.txtRecordID);
            imgState = itemView.findViewById(R.id.imgState);
        }
    }
}
