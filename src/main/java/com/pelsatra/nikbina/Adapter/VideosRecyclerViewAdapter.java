/*
 * Binds each entry of a VideoResult's filtered video list to an item_video card showing cover
 * image, price, score, duration and title, and opens DetailVideoActivity for a tapped entry.
 * RecyclerView calls onCreateViewHolder to inflate a card and wrap it in CustomViewHolder, which
 * looks up the child views once. onBindViewHolder then fills that holder from the entry at its
 * position. The same videoResults object backs the item count, the binding and the extras sent on
 * a tap, so it and its list must be non-null while the adapter is attached.
 */
package com.pelsatra.nikbina.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelsatra.nikbina.Activity.DetailVideoActivity;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.R;

public class VideosRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every bind and count, so replacing it changes what later binds show; nothing in this
     * adapter notifies RecyclerView of such a change.
     */
    public VideoResult videoResults;


    /**
     * Used both to inflate cards and to start the detail screen, so it must be able to start
     * activities; when it is a DetailVideoActivity, its video is paused before the next one opens.
     */
    private Context mContext;

    public VideosRecyclerViewAdapter(VideoResult videoResults, Context mContext) {
        this.videoResults = videoResults;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView adds the card itself, while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        return new CustomViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CustomViewHolder) {


            final VideoResult.FilterVideosBean video = videoResults.getFilter_videos().get(position);

            final CustomViewHolder viewHolder = (CustomViewHolder) holder;

            // Glide ties the request to the image view, so a rebound holder's earlier load is
            // replaced; the placeholder shows until the cover arrives.
            Glide.with(viewHolder.imgVideo)
                    .load(video.getFrontImage())
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                    .into(viewHolder.imgVideo);

            // Each number is shown with a unit word appended, e.g. a price of 20 becomes "20"
            // followed by a space and the suffix.
            viewHolder.txtPrice.setText(video.getPrice() + " نیک");
            viewHolder.txtScore.setText(video.getPoint() + " امتیاز");
            viewHolder.txtTime.setText(video.getTime() + " ثانیه");
            viewHolder.txtVideo.setText(video.getTitle());

            Log.i("TAG", "onBindViewHolder: " + viewHolder.cons.getHeight());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the host is a DetailVideoActivity, its current video is paused first;
                    // for any other host the cast throws, the exception is logged, and the new
                    // screen still opens.
                    try {
                        ((DetailVideoActivity) mContext).PauseVideo();
                        Log.i("appdebug", "word goooood: ");
                    } catch (Exception e) {
                        Log.i("appdebug", "onClick: " + e.getMessage());
                    }

                    // The whole result, the tapped entry and its index all travel with the intent;
                    // putExtra accepts these model objects only as Serializable or Parcelable
                    // types.
                    Intent intent = new Intent(mContext, DetailVideoActivity.class);
                    intent.putExtra("videosrrr", videoResults);
                    intent.putExtra("video", video);
                    intent.putExtra("position", position);

                    mContext.startActivity(intent);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Same list that onBindViewHolder indexes, so every position from 0 to size-1 is valid
        // there.
        return videoResults.getFilter_videos().size();
    }

    /**
     * Caches the child lookups for one card; the adapter fills only the image and text views, not
     * the CardView containers.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {


        private ConstraintLayout cons;
        private CardView conimage;
        private ImageView imgVideo;
        private CardView constxtPrice;
        private TextView txtPrice;
        private CardView constxtTime;
        private TextView txtTime;
        private CardView constxtScore;
        private TextView txtScore;
        private TextView txtVideo;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            cons = (ConstraintLayout) itemView.findViewById(R.id.cons);
            conimage = (CardView) itemView.findViewById(R.id.conimage);
            imgVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
            constxtPrice = (CardView) itemView.findViewById(R.id.constxtPrice);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            constxtTime = (CardView) itemView.findViewById(R.id.constxtTime);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            constxtScore = (CardView) itemView.findViewById(R.id.constxtScore);
            txtScore = (TextView) itemView.findViewById(R.id.txtScore);
            txtVideo = (TextView) itemView.findViewById(R.id.txtVideo);

        }

    }

    /**
     * Uses the position as the id, so an id names a slot rather than a particular video.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so a card is only recycled into
     * the same position; onCreateViewHolder ignores viewType, so all rows share one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
