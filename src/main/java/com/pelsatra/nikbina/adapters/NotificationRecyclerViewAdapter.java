/*
 * Lists notifications shown as coming from support, and marks seen ones with a visible seen label
 * and a gray bordered dot. Tapping a row sets the seen flag on its Notification and then rebinds
 * the whole list through notifyDataSetChanged, so the marker is always drawn from the model's
 * state.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.Notification;

import java.util.ArrayList;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Notification> notifications;
    private Context mContext;
    private int mTrackPlaying = -1;


    public NotificationRecyclerViewAdapter(ArrayList<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.mContext = context;

    }

    public void setTrackPlaying(int index) {
        mTrackPlaying = index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notification, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public long getItemId(int i) {
        // The item id equals the position.
        return i;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            final Notification notification = notifications.get(position);

            CustomViewHolder customHolder = (CustomViewHolder) holder;

            // Only the seen case changes the marker views; an unseen row keeps whatever the
            // inflated layout shows.
            if (notification.isSeen()){
                customHolder.txtSeen.setVisibility(View.VISIBLE);
                customHolder.dot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_dote_border));
            }
            customHolder.txtMessage.setText(notification.getMessage());
            customHolder.txtDate.setText(notification.getDate());
            customHolder.txtTime.setText(notification.getTime());
            // The sender name is always the support string resource and is not read from the
            // Notification.
            customHolder.txtName.setText(mContext.getResources().getString(R.string.support));

            customHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is updated first; notifyDataSetChanged then rebinds every row, and
                    // this row's bind takes the seen branch.
                    notification.setSeen(true);

                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView dot;
        private TextView txtName, txtDate,txtMessage,txtSeen;
        TextView txtTime;

        public CustomViewHolder(View view) {
            super(view);
            dot = view.findViewById(R.id.dot);
            txtName = view.findViewById(R.id.txtName);
            txtDate = view.findViewById(R.id.txtDate);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtSeen = view.findViewById(R.id.txtSeen);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type keeps holders from moving between rows, so a seen
        // marker set on one row's views is never carried to another row.
        return position;
    }
}
