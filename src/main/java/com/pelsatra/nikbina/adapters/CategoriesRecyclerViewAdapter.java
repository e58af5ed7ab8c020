/*
 * Shows HomeFragment's category chips and keeps a multi-selection of category ids. Tapping a chip
 * toggles its id in category_ids, flips the model's selected flag, restyles the chip, and hands
 * the whole id list to the fragment to reload its videos. Chip and icon sizes come from
 * MainActivity's width on every bind, so the adapter's context must be a MainActivity.
 */
package com.pelsatra.nikbina.adapters;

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
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.fragments.main.HomeFragment;
import com.pelsatra.nikbina.models.CategoriesResult;

import java.util.ArrayList;
import java.util.List;

public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public ArrayList<CategoriesResult> categoris;
    private Context mContext;
    private int row_index = -1;
    /**
     * Selected ids in tap order. The contains check before adding keeps duplicates out. The same
     * list instance is passed to the fragment after every tap.
     */
    List<String> category_ids = new ArrayList<>();

    HomeFragment fragment;
    public CategoriesRecyclerViewAdapter(ArrayList<CategoriesResult> categoris, Context mContext, HomeFragment fragment) {
        this.categoris = categoris;
        this.mContext = mContext;
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            CategoriesResult category = categoris.get(position);
            CustomViewHolder viewHolder = (CustomViewHolder) holder;

            // Sizes are recalculated on each bind, because the width is read from the activity
            // every time.
            initView(viewHolder);
            Glide.with(viewHolder.imgCategory).load(category.getIcon()).into(viewHolder.imgCategory);
            viewHolder.txtCategory.setText(category.getName());

            viewHolder.cons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap on a selected chip removes its id and restores the unselected
                    // background and tint. A first tap adds the id and applies the selected style.
                    // The tint change only runs on API 21 and above.
                    if (category_ids.contains(category.get_id())){
                        category_ids.remove(category.get_id());
                        category.setSelected(false);

                        viewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            viewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.categoryImageColor));
                        }
                    }else {
                        category_ids.add(category.get_id());
                        category.setSelected(true);

                        viewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category_selected));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            viewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.Transparent));
                        }
                    }
                    // Called after every toggle, including when the last selection is removed and
                    // the list is empty.
                    fragment.settingUpRecyclerViewVideos(category_ids);

                }
            });


        }
    }

    /**
     * Styles a chip as selected only when its position equals row_index. Both the background and
     * the tint change only on API 21 and above.
     */
    private void ChangeUI(CustomViewHolder viewHolder, int positon) {
        if (row_index == positon) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category_selected));
                viewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.Transparent));
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.cons.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_category));
                viewHolder.imgCategory.setImageTintList(mContext.getResources().getColorStateList(R.color.categoryImageColor));
            }
        }
    }

    private void initView(CustomViewHolder holder) {
        // Throws ClassCastException if the adapter was built with any context other than a
        // MainActivity.
        int width = ((MainActivity) mContext).GetWidth();

        // For example, a width of 1080 gives a chip of (int)(1080/5.5) = 196 px square and an icon
        // of 1080/18 = 60 px.
        int size = (int) (width/5.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        holder.cons.setLayoutParams(params);

        int iconSize = width/18;
        ConstraintLayout.LayoutParams iconParams = new ConstraintLayout.LayoutParams(iconSize, iconSize);
        holder.imgCategory.setLayoutParams(iconParams);

        // The icon's new LayoutParams carry no constraints, so all four sides are pinned again to
        // the parent with zero margin, which centres the icon.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(holder.constraint);
        constraintSet.connect(R.id.imgCategory, ConstraintSet.RIGHT, R.id.constraint, ConstraintSet.RIGHT, 0);
        constraintSet.connect(R.id.imgCategory, ConstraintSet.TOP, R.id.constraint, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.imgCategory, ConstraintSet.LEFT, R.id.constraint, ConstraintSet.LEFT, 0);
        constraintSet.connect(R.id.imgCategory, ConstraintSet.BOTTOM, R.id.constraint, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(holder.constraint);


    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are not recycled between different categories.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return categoris.size();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        Guideline rc,bc,tc;
        private ImageView imgCategory;
        private ConstraintLayout cons, constraint;
        TextView txtCategory;

        public CustomViewHolder( View v) {
            super(v);

            imgCategory = v.findViewById(R.id.imgCategory);
            cons = v.findViewById(R.id.cons);
            constraint = v.findViewById(R.id.constraint);
            rc = v.findViewById(R.id.rc);
            bc = v.findViewById(R.id.bc);
            tc = v.findViewById(R.id.tc);
            txtCategory = v.findViewById(R.id.txtCategory);
        }
    }

}
