/*
 * Shows the filter_videos list of one VideoResult as cards. Each row loads its front image with
 * Glide, fills in the price, score, time and title text, and shows or hides the price badge based
 * on the stored role. Tapping a row tries to pause playback on the hosting DetailVideoActivity,
 * then opens DetailVideoActivity with the whole result, the tapped item and its position. The same
 * VideoResult instance is read by onBindViewHolder, getItemCount and the click handler, so any
 * change to its list must be followed by a RecyclerView notify call.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.DetailVideoActivity;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.utils.PrefUtils;

public class VideosRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Its filter_videos list must be non-null before the adapter is attached, because getItemCount
     * calls size() on it directly.
     */
    public VideoResult videoResults;
    /**
     * Used to inflate rows, read strings and prefs, and start the detail screen; the click handler
     * also casts it to DetailVideoActivity.
     */
    private Context mContext;
    public VideosRecyclerViewAdapter(VideoResult videoResults, Context context) {
        this.videoResults = videoResults;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still takes the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            // The position indexes filter_videos directly, which matches the count that
            // getItemCount reports.
            final VideoResult.FilterVideosBean video = videoResults.getFilter_videos().get(position);
            CustomViewHolder vh = (CustomViewHolder) holder;

            Glide.with(vh.imgVideo)
                    .load(video.getFrontImage())
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                    .into(vh.imgVideo);
            // The price gets the nick suffix with no space in between, while score and time each
            // get a space before their suffix.
            vh.txtPrice.setText(video.getPrice()+mContext.getResources().getString(R.string.nick));
            vh.txtScore.setText(video.getPoint()+" "+mContext.getResources().getString(R.string.score));
            vh.txtTime.setText(video.getTime()+" "+mContext.getResources().getString(R.string.seconds));
            vh.txtVideo.setText(video.getTitle());
            // price badge is hidden for the default role (6)
            int role=PrefUtils.getFromPrefs(mContext,"role",6);
            // The role is read from prefs on every bind and defaults to 6 when unset, so a missing
            // role also hides the badge.
            vh.constxtPrice.setVisibility(role==6?View.GONE:View.VISIBLE);
            Log.i("TAG", "onBindViewHolder: "+vh.cons.getHeight());
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast only succeeds when the adapter lives inside DetailVideoActivity.
                    // Anywhere else the ClassCastException is caught and logged, and the new
                    // screen is still started.
                    try{
                    ((DetailVideoActivity)mContext).PauseVideo();
                    Log.i("devlog", "word goooood: ");
                    }catch (Exception e){
                        Log.i("devlog", "onClick: "+e.getMessage());
                    }
                    Intent intent = new Intent(mContext, DetailVideoActivity.class);
                    // Both the whole result and the single item are passed as object extras, so
                    // VideoResult and its FilterVideosBean must be Serializable or Parcelable.
                    intent.putExtra("videosrrr",videoResults);
                    intent.putExtra("video",video);
                    // This is the index captured when the row was bound; if items shift without a
                    // rebind, it can point to a different entry.
                    intent.putExtra("position",position);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return videoResults.getFilter_videos().size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the index as the id; this only has an effect when stable ids are turned on.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView never hands a holder made for
        // one position to another. In practice every row is inflated fresh, and onCreateViewHolder
        // ignores the type.
        return position;
    }

    /**
     * Looks up the item_video views once per holder, so binding a row needs no findViewById calls.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView txtVideo, txtPrice, txtScore, txtTime;
        private CardView conimage, constxtPrice, constxtScore, constxtTime;
        private ConstraintLayout cons;
        private ImageView imgVideo;

        public CustomViewHolder(View view) {
            super(view);

            //Initialize the views
            cons = (ConstraintLayout) view.findViewById(R.id.cons);
            conimage = (CardView) view.findViewById(R.id.conimage);
            imgVideo = (ImageView) view.findViewById(R.id.imgVideo);
            constxtPrice = (CardView) view.findViewById(R.id.constxtPrice);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            constxtTime = (CardView) view.findViewById(R.id.constxtTime);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            constxtScore = (CardView) view.findViewById(R.id.constxtScore);
            txtScore = (TextView) view.findViewById(R.id.txtScore);
            txtVideo = (TextView) view.findViewById(R.id.txtVideo);
        }
    }
}
