/*
 * Holds the views of one ticket row, found by id in the inflated layout: three text views for
 * subject, state and priority, and the ConstraintLayout that TicketListAdapter uses as the click
 * target.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;

public class TicketListHolder extends RecyclerView.ViewHolder {
    public TextView tvTopic2,tvStatus2, tvPiority2;
    public ConstraintLayout clTicketList;


    public TicketListHolder(View v, Context ctx) {

        super(v);

        tvTopic2 = itemView.findViewById(R.id.tvTopic2);
        tvStatus2 = itemView.findViewById(R.id.tvStatus2);
        tvPiority2 = itemView.findViewById(R.id.tvPiority2);
        clTicketList = itemView.findViewById(R.id.clTicketList);


    }
}
