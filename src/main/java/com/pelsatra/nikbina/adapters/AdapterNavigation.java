/*
 * Fills a navigation list from parallel arrays of labels and icon resources, loading each icon
 * through Glide. Taps are forwarded to a RecyclerClickListener with the row's position. A tap on
 * one of the first eight rows also records that row and rebinds the list. The row count comes from
 * the name array, so the image array must be at least as long.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.utils.RecyclerClickListener;

public class AdapterNavigation extends RecyclerView.Adapter<AdapterNavigation.ViewHolder> {

    private int row_index = 0;

    private String[] name;
    private Integer[] image,Type;
    private Context activity;
    private RecyclerClickListener recyclerClickListener;

    class ViewHolder extends RecyclerView.ViewHolder {



        private ImageView imageView;
        private TextView textView_Name;
        private ConstraintLayout clNavigation;

        ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView_main_adapter);
            textView_Name = (TextView) itemView.findViewById(R.id.textView_main_adapter);
            clNavigation = itemView.findViewById(R.id.clNavigation);
        }
    }

    public AdapterNavigation(Context activity, String[] name, Integer[] image, Integer[] type, RecyclerClickListener recyclerClickListener) {
        this.activity = activity;
        this.name = name;
        this.image = image;
        Type = type;
        this.recyclerClickListener = recyclerClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(activity).inflate(R.layout.item_navigation_child, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // image[position] is an Integer resource id, so Glide loads it as a drawable resource.
        Glide.with(holder.imageView)
                .load(image[position])
                .into(holder.imageView);

        holder.textView_Name.setText(name[position]);

        // The same handler is set on the row and on clNavigation, so a tap inside the inner layout
        // reaches the listener too. getAdapterPosition is read at click time, so it gives the
        // row's current position rather than the position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerClickListener.onClick(holder.getAdapterPosition());
                // Only positions 0 to 7 update row_index and trigger a full rebind. Later rows
                // only notify the listener.
                if (holder.getAdapterPosition() < 8){
                    row_index = holder.getAdapterPosition();

                    notifyDataSetChanged();
                }
            }
        });
        holder.clNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerClickListener.onClick(holder.getAdapterPosition());
                if (holder.getAdapterPosition() < 8){
                    row_index = holder.getAdapterPosition();

                    notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return name.length;
    }

}
