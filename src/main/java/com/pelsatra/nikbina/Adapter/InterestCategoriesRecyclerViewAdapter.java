/*
 * Shows categories as colored cards on the interest screen, where a tap flips the item's selected
 * flag and recolors the card at once. The choice is stored only on the CategoriesResult objects in
 * categoris, so whoever holds that list can read which items were picked. Each bind repaints the
 * card from the flag using Select or UnSelected, so a rebound card matches its data. The context
 * must be an InterestActivity, because initView casts it to read the screen width.
 */
package com.pelsatra.nikbina.Adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.activities.InterestActivity;
import com.pelsatra.nikbina.models.CategoriesResult;
import com.pelsatra.nikbina.R;

import java.util.ArrayList;

public class InterestCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The caller's list; selection changes are written straight onto its elements.
     */
    public ArrayList<CategoriesResult> categoris;
    private Context  mContext;

    public InterestCategoriesRecyclerViewAdapter(ArrayList<CategoriesResult> items, Context ctx){
        categoris = items;
        mContext = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_interest, parent, false);
        return new CustomViewHolder(itemView);
    }

    /**
     * Only ChangeUI reads this; -1 matches no position.
     */
    private int row_index = -1;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            final CategoriesResult category = categoris.get(position);
            final CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            initView(customViewHolder);
            customViewHolder.txtName.setText(category.getName());
            // The whole item view takes the tap. The click only recolors and flips the flag; no
            // callback or list notification is sent.
            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG", "onClick: ");
                    // It branches on the flag before flipping it: unselected cards turn dark with
                    // white text, and selected ones go back to the category background with dark
                    // text. These colors repeat Select and UnSelected, so any change must be made
                    // in both places.
                    if (!category.isSelected()) {
                        customViewHolder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                        customViewHolder.txtName.setTextColor(mContext.getResources().getColor(R.color.White));
                        Log.i("TAG", "onClick: if 1");
                        category.setSelected(true);
                    }
                    else if (category.isSelected()) {
                        customViewHolder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.categoryBackground));
                        customViewHolder.txtName.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                        Log.i("TAG", "onClick: if 2");
                        category.setSelected(false);
                    }
                }
            });
            // Repaints from the stored flag on every bind so the colors follow the data, not
            // whatever the view last showed.
            if (!category.isSelected()) {
                UnSelected(customViewHolder);
            }
            else if (category.isSelected()) {
                Select(customViewHolder);
            }
        }
    }

    /**
     * The resting look: category background color with dark primary text.
     */
    private void UnSelected( CustomViewHolder customViewHolder) {
        customViewHolder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.categoryBackground));
        customViewHolder.txtName.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
    }
    /**
     * The chosen look: dark primary card with white text.
     */
    private void Select( CustomViewHolder customViewHolder) {
        customViewHolder.card.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        customViewHolder.txtName.setTextColor(mContext.getResources().getColor(R.color.White));
    }

    private void ChangeUI(CustomViewHolder customViewHolder, int position) {
        if (row_index == position) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            }
        }
    }

    /**
     * For a width of 1080 px the card is 270 x 180 px with a 21 px margin on each side (1080/50 =
     * 21.6, truncated).
     */
    private void initView(CustomViewHolder customViewHolder) {
        int width  = ((InterestActivity)mContext).GetWidth();
        FrameLayout.LayoutParams itemviewParams = new FrameLayout.LayoutParams((int)(width/ 4f), (int)(width/ 6f));
        itemviewParams.setMargins(width/50,width/50,width/50,width/50);
        customViewHolder.itemView.setLayoutParams(itemviewParams);
    }

    @Override
    public int getItemCount() {
        return categoris.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position, so recycled holders only return to their own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the card and its label from item_interest, looked up once per inflation.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private CardView card;

        public CustomViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
        }
    }
}
