/*
 * Lays out a horizontal row of icon items, one ImageView per Model. Each item has zero width and
 * weight 1, so the row is split evenly. The models list and the child views stay in the same
 * order, and select walks both by index to mark one item and dim the rest. Tapping a different
 * item selects it, then calls the click listener and then the show listener. Tapping the current
 * item only calls the reselect listener.
 */
package com.pelsatra.nikbina.utils.BottomNavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A horizontal bar of icon items with equal widths; child i is the i-th added item. The selected
 * item is fully opaque and marked selected, the others are dimmed. Animation is not supported.
 */
public class MeowBottomNavigation extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.5f;

    /**
     * Entry i matches child view i because add appends to both. select relies on this pairing, so
     * adding other child views would shift it.
     */
    private final ArrayList<Model> models = new ArrayList<>();
    /**
     * This is null until the first selection. Items are compared by reference, so two Models with
     * equal ids are still distinct items.
     */
    private Model selected;
    private ClickListener onClickMenuListener;
    private ShowListener onShowListener;
    private ReselectListener onReselectListener;

    public MeowBottomNavigation(Context context) {
        this(context, null);
    }

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void add(final Model model) {
        ImageView item = new ImageView(getContext());
        item.setImageResource(model.icon);
        item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Every item starts dimmed, and only select raises one to full opacity.
        item.setAlpha(UNSELECTED_ALPHA);
        item.setClickable(true);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the item that is already selected stops here, so the click and show
                // listeners fire only when the selection changes.
                if (model == selected) {
                    if (onReselectListener != null)
                        onReselectListener.onReselectItem(model);
                    return;
                }
                select(model);
                if (onClickMenuListener != null)
                    onClickMenuListener.onClickItem(model);
                if (onShowListener != null)
                    onShowListener.onShowItem(model);
            }
        });
        models.add(model);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Selects the item with this id and calls the show listener; an unknown id does nothing.
     * The animate flag is accepted but ignored.
     */
    public void show(int id, boolean animate) {
        for (Model model : models) {
            if (model.id == id) {
                select(model);
                if (onShowListener != null)
                    onShowListener.onShowItem(model);
                return;
            }
        }
    }

    /**
     * The field is set before the loop, and every item is reset in it, so at most one item stays
     * opaque. With three items and the second passed, children 0 and 2 get alpha 0.5 and child 1
     * gets 1.
     */
    private void select(Model model) {
        selected = model;
        for (int i = 0; i < models.size(); i++) {
            View item = getChildAt(i);
            boolean isSelected = models.get(i) == model;
            item.setSelected(isSelected);
            item.setAlpha(isSelected ? 1f : UNSELECTED_ALPHA);
        }
    }

    public void setOnClickMenuListener(ClickListener listener) {
        onClickMenuListener = listener;
    }

    public void setOnShowListener(ShowListener listener) {
        onShowListener = listener;
    }

    public void setOnReselectListener(ReselectListener listener) {
        onReselectListener = listener;
    }

    public static class Model {
        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }

    public interface ClickListener {
        void onClickItem(Model item);
    }

    public interface ShowListener {
        void onShowItem(Model item);
    }

    public interface ReselectListener {
        void onReselectItem(Model item);
    }
}
