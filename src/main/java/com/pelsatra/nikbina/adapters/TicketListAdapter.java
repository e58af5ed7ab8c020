/*
 * Lists support tickets with each ticket's subject, state and priority, and opens
 * TicketSingleChatActivity for the ticket that is tapped. The ticket id travels in the Intent
 * extra "ticketId", so the chat screen depends on that key.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.TicketSingleChatActivity;
import com.pelsatra.nikbina.models.response.GetTicketListResponse;

import java.util.ArrayList;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListHolder> {

    private Context context;
    private ArrayList<GetTicketListResponse> ticketList;
    /**
     * TicketData and ticketId are overwritten on every bind, so they hold only the last bound row.
     */
    private GetTicketListResponse TicketData;
    private String ticketId;


    public TicketListAdapter(Context context, ArrayList<GetTicketListResponse> ticketList) {
        this.context = context;
        this.ticketList = ticketList;


    }

    @NonNull
    @Override
    public TicketListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_support_ticket, parent, false);
        return new TicketListHolder(view,context);
    }

    @Override
    public void onBindViewHolder(final TicketListHolder holder, final int position) {

        TicketData = ticketList.get(position);
        ticketId = ticketList.get(position).get_id();
        holder.tvTopic2.setText(TicketData.getSubject());
        holder.tvStatus2.setText(TicketData.getState());
        holder.tvPiority2.setText(TicketData.getPriority());

        holder.clTicketList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, TicketSingleChatActivity.class);
                // The id is read from the list at click time, using the position captured when the
                // row was bound.
                intent.putExtra("ticketId",ticketList.get(position).get_id());
                context.startActivity(intent);

            }
        });


    }




    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (ticketList!= null) ? ticketList.size() : 0;
    }
}
