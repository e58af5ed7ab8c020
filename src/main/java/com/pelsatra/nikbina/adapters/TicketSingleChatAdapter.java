/*
 * Shows a ticket's message thread in two bubble styles, chosen for each message by getFromUser.
 * getItemViewType maps true to ITEM_TYPE_ONE and false to ITEM_TYPE_TWO, and onCreateViewHolder
 * inflates recycler_chat_one or recycler_chat_two to match. onBindViewHolder asks for the type
 * again to know which holder class to cast to, then writes the creation time and the text.
 */
package com.pelsatra.nikbina.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.response.GetTicketSingleResponse;
import com.pelsatra.nikbina.models.response.MessagesResponse;

import java.util.ArrayList;

public class TicketSingleChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * This empty list is replaced by the constructor's argument.
     */
    private ArrayList<MessagesResponse> messagesList = new ArrayList<>();
    private GetTicketSingleResponse ticketData;
    /**
     * These constants are the contract between getItemViewType, onCreateViewHolder and
     * onBindViewHolder, and all three must agree on them.
     */
    public static final int ITEM_TYPE_ONE = 0;
    public static final int ITEM_TYPE_TWO = 1;


    public TicketSingleChatAdapter(Activity context, GetTicketSingleResponse ticketData, ArrayList<MessagesResponse> messagesList) {

        this.context = context;
        this.ticketData = ticketData;
        this.messagesList = messagesList;



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_ONE) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_chat_one, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ITEM_TYPE_TWO) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_chat_two, parent, false);
            return new ViewHolder2(view);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Recomputing the type from the same message makes the cast match the holder that was
        // created for that type.
        int viewType = getItemViewType(position);

        if (viewType == ITEM_TYPE_ONE) {

            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tvDate.setText(messagesList.get(position).getCreated_at());
            viewHolder.tvText.setText(messagesList.get(position).getMessage());

        } else if (viewType == ITEM_TYPE_TWO) {
            final ViewHolder2 viewHolder = (ViewHolder2) holder;

            viewHolder.tvDate2.setText(messagesList.get(position).getCreated_at());
            viewHolder.tvText2.setText(messagesList.get(position).getMessage());

        }
    }


    /**
     * Declared as an inner class rather than a static one, so each holder keeps a reference to its
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvText;


        public ViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvText = itemView.findViewById(R.id.tvText);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {

        TextView tvDate2, tvText2;

        public ViewHolder2(View itemView) {
            super(itemView);
            tvDate2 = itemView.findViewById(R.id.tvDate2);
            tvText2 = itemView.findViewById(R.id.tvText2);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Reads the message's getFromUser flag on every call: a message whose flag is true uses
        // the first layout, and any other message uses the second.
        if (messagesList.get(position).getFromUser() ) {
            return ITEM_TYPE_ONE;
        } else {
            return ITEM_TYPE_TWO;
        }
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }


}
