/*
 * Shows interest categories as a grid of fixed-size cards whose selected state lives on each
 * CategoriesResult. Binding sizes the card from the hosting InterestActivity's width, writes the
 * name, and paints selected or unselected colours from the model flag. A tap flips that flag and
 * repaints the same card at once. Because the state is kept on the model and not on the view, a
 * rebound card always shows the flag's current value, and callers can read the selections back
 * from categoris.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.InterestActivity;
import com.pelsatra.nikbina.models.CategoriesResult;

import java.util.ArrayList;

public class InterestCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list that callers read directly; taps change the selected flag of its elements in
     * place.
     */
    public ArrayList<CategoriesResult> categoris;
    private Context mContext;
    private int row_index = -1;

    public InterestCategoriesRecyclerViewAdapter(ArrayList<CategoriesResult> categoris, Context context) {
        this.categoris = categoris;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_interest, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the adapter position.
        return i;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof CustomViewHolder) {
            final CategoriesResult category = categoris.get(position);

            final CustomViewHolder holder = (CustomViewHolder) holder1;

            // Layout params are applied on every bind, before the content, so every card gets the
            // same size whichever holder is bound.
            initView(holder);
            holder.txtName.setText(category.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("TAG", "onClick: ");
                    // Toggles without notifying the adapter: the colours are changed directly on
                    // this holder, and the model flag is updated so the next bind shows the same
                    // state.
                    if (!category.isSelected()) {
                        holder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                        holder.txtName.setTextColor(mContext.getResources().getColor(R.color.White));
                        Log.i("TAG", "onClick: if 1");
                        category.setSelected(true);
                    } else if (category.isSelected()) {
                        holder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.categoryBackground));
                        holder.txtName.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                        Log.i("TAG", "onClick: if 2");
                        category.setSelected(false);
                    }


                }
            });


            // Reapplies the colours from the model on every bind, so a reused holder cannot keep
            // the colours of its earlier state.
            if (!category.isSelected()) {
                UnSelected(holder);
            } else if (category.isSelected()) {
                Select(holder);
            }

        }
    }


    /**
     * Unselected look is the category background with primary-dark text; Select uses the inverse
     * pair, and the click handler repeats both pairs inline.
     */
    private void UnSelected(CustomViewHolder holder) {
        holder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.categoryBackground));
        holder.txtName.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
    }

    private void Select(CustomViewHolder holder) {
        holder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        holder.txtName.setTextColor(mContext.getResources().getColor(R.color.White));
    }


    private void ChangeUI(CustomViewHolder holder, int position) {
        if (row_index == position) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            } else {
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            } else {
            }
        }
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView txtName;

        public CustomViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    /**
     * Sizes a card so that four fit across the activity's width, with a height of two thirds of
     * the card width and a margin of width/50 on each side. For width 1080: 1080/4 = 270 wide,
     * 1080/(4*1.5) = 180 high, and margin 1080/50 = 21, because integer division drops the .6.
     */
    private void initView(CustomViewHolder holder) {

        int showItem = 4;
        int itemMargin;
        FrameLayout.LayoutParams params;

        // The cast requires the adapter's Context to be an InterestActivity; any other Context
        // throws ClassCastException here.
        int width = ((InterestActivity) mContext).GetWidth();

        params = new FrameLayout.LayoutParams(
                (int) ((float) width / showItem),
                (int) ((float) width / (showItem * 1.5))
        );

        itemMargin = (width / 50);
        params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return categoris.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only hands a recycled holder back to
        // the same position.
        return position;
    }

}
