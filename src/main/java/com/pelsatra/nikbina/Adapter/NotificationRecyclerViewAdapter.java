/*
 * Lists notifications, each showing message, date, time and a fixed sender label, and marks a
 * notification as seen when it is tapped. The seen flag lives on the Notification objects. A tap
 * sets it and redraws the whole list, so the bind step can show the seen marker and gray dot.
 */
package com.pelsatra.nikbina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.models.Notification;
import com.pelsatra.nikbina.R;

import java.util.ArrayList;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Notification> notifications;
    private Context mContext;
    /**
     * Written only through setTrackPlaying.
     */
    private int mTrackPlaying = -1;

    public NotificationRecyclerViewAdapter(ArrayList<Notification> items, Context ctx) {
        notifications = items;
        mContext = ctx;
    }

    public void setTrackPlaying(int trackPlaying) {
        this.mTrackPlaying = trackPlaying;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_notification, parent, false);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            final Notification notification = notifications.get(position);
            final CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            // Only the seen case changes the views; for unseen items the marker and dot stay as
            // the inflated layout has them.
            if (notification.isSeen())
            {
                customViewHolder.txtSeen.setVisibility(View.VISIBLE);
                customViewHolder.dot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_dote_border));
            }
            customViewHolder.txtMessage.setText(notification.getMessage());
            customViewHolder.txtDate.setText(notification.getDate());
            customViewHolder.txtTime.setText(notification.getTime());
            // Every row gets the same fixed sender label, whatever the notification holds.
            customViewHolder.txtName.setText("پشتیبانی");
            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seen flag is changed only on the local object. notifyDataSetChanged then
                    // rebinds every row so the seen styling appears on the tapped one.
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position has its own view type, so a holder is only ever rebound for the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views from item_notification, looked up once per inflation.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        TextView txtTime;
        private TextView txtDate;
        private TextView txtMessage;
        private TextView txtSeen;
        private ImageView dot;

        public CustomViewHolder(View itemView) {
            super(itemView);
            dot = (ImageView) itemView.findViewById(R.id.dot);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtSeen = (TextView) itemView.findViewById(R.id.txtSeen);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
        }
    }
}
