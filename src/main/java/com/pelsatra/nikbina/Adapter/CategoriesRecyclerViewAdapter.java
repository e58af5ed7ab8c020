/*
 * Shows categories as square tiles sized from the screen width, where a tap adds or removes the
 * tile's category in a multi-selection. The click handler keeps category_ids and each item's
 * selected flag in step, restyles the tapped tile, and then passes the whole id list to the
 * fragment's settingUpRecyclerViewVideos. Every bind first runs initView to size the tile and icon
 * and center the icon. The context passed in must be a MainActivity, because initView casts it to
 * read the screen width.
 */
package com.pelsatra.nikbina.Adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelsatra.nikbina.Fragment.main.HomeFragment;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.CategoriesResult;
import com.pelsatra.nikbina.R;

import java.util.ArrayList;
import java.util.List;

public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by position in onBindViewHolder and getItemCount; the adapter keeps the
     * caller's list rather than copying it.
     */
    public ArrayList<CategoriesResult> categoris;
    private Context mContext;
    /**
     * Only ChangeUI reads this, comparing it with a position; -1 matches no position.
     */
    private int row_index = -1;
    /**
     * Ids of the categories currently selected, in tap order. It is shared by every row's click
     * handler and passed as a whole to the fragment on each tap.
     */
    List<String> category_ids = new ArrayList<>();
    HomeFragment fragment;

    public CategoriesRecyclerViewAdapter(ArrayList<CategoriesResult> items, Context ctx, HomeFragment fragment) {
        categoris = items;
        mContext = ctx;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
        return new CustomViewHolder(itemView);
    }

    /**
     * Binding sets the size, icon and name but not the selected look; that look is painted only
     * from the click handler.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            CategoriesResult category = categoris.get(position);
            final CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            initView(customViewHolder);
            // Glide loads the icon URL or path from the model into the image view.
            Glide.with(customViewHolder.imgCategory). load(category.getIcon()).into(customViewHolder.imgCategory);
            customViewHolder.txtCategory.setText(category.getName());
            customViewHolder.cons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the category. If its id is already listed it is removed,
                    // otherwise it is added, so the list never holds an id twice.
                    if (category_ids.contains(category.get_id())){
                        category_ids.remove( category.get_id());
                        category.setSelected(false);
                        customViewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category));
                        // setImageTintList needs API 21 (LOLLIPOP), so older devices only get the
                        // background change.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            customViewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.categoryImageColor));
                    }
                    else{
                        category_ids.add(category.get_id());
                        category.setSelected(true);
                        customViewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category_selected));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            customViewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.Transparent));
                        }
                    }
                    // Runs after every toggle, including one that empties the list, so the
                    // fragment always receives the full current selection.
                    fragment.settingUpRecyclerViewVideos(category_ids);
                }
            });
        }
    }

    /**
     * Paints the selected look when position equals row_index and the plain look otherwise. Unlike
     * the click handler, it sets the background as well as the tint only on API 21 and above.
     */
    private void ChangeUI(CustomViewHolder customViewHolder, int position) {
        if (row_index == position) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                customViewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category_selected));
                customViewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.Transparent));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                customViewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category));
                customViewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.categoryImageColor));
            }
        }
    }

    /**
     * Sizes come from the activity's width. For a width of 1080 px the tile is (int)(1080/5.5) =
     * 196 px square and the icon is 1080/18 = 60 px square.
     */
    private void initView(CustomViewHolder customViewHolder) {
        int width  = ((MainActivity)mContext).GetWidth();

        FrameLayout.LayoutParams itemviewParams = new FrameLayout.LayoutParams((int)(width/5.5f), (int)(width/5.5f));
        customViewHolder.cons.setLayoutParams(itemviewParams);

        ConstraintLayout.LayoutParams itemviewParamsImage = new ConstraintLayout.LayoutParams(width / 18, width / 18);
        customViewHolder.imgCategory.setLayoutParams(itemviewParamsImage);

        // The ConstraintSet copies the current constraints and then ties the icon to all four
        // sides of the constraint layout with zero margin, which centers it. applyTo writes the
        // result back.
        ConstraintSet set = new ConstraintSet();
        set.clone(customViewHolder.constraint);

        set.connect(R.id.imgCategory, ConstraintSet.RIGHT,R.id.constraint, ConstraintSet.RIGHT  ,  0);
        set.connect(R.id.imgCategory, ConstraintSet.TOP,  R.id.constraint, ConstraintSet.TOP    ,  0);
        set.connect(R.id.imgCategory, ConstraintSet.LEFT,R.id.constraint, ConstraintSet.LEFT  ,  0);
        set.connect(R.id.imgCategory, ConstraintSet.BOTTOM,  R.id.constraint, ConstraintSet.BOTTOM    ,  0);
        set.applyTo(customViewHolder.constraint);
    }

    @Override
    public int getItemCount() {
        return categoris.size();
    }

    /**
     * The position doubles as the item id, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Because every position is its own view type, RecyclerView only hands back a recycled holder
     * to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the views looked up once per inflated item_category layout. cons is the tile that is
     * resized and restyled, and constraint is the layout holding the icon.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCategory;
        private ConstraintLayout cons;
        private ConstraintLayout constraint;
        Guideline rc, bc, tc;
        TextView txtCategory;

        public CustomViewHolder(View itemView) {
            super(itemView);
            imgCategory = (ImageView) itemView.findViewById(R.id.imgCategory);
            cons = itemView.findViewById(R.id.cons);
            constraint = (ConstraintLayout) itemView.findViewById(R.id.constraint);
            rc = itemView.findViewById(R.id.rc);
            bc = itemView.findViewById(R.id.bc);
            tc = itemView.findViewById(R.id.tc);
            txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);
        }
    }
}
