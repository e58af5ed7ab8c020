/*
 * Holds the views of one popular-question row, found by id in the inflated layout: the expand
 * icon, the divider line, the title and the description. PopularQuestionAdapter fills and toggles
 * these views.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;

public class PopularQuestionHolder extends RecyclerView.ViewHolder {
    public ImageView ivPlus,ivLine;
    public TextView tvTitle,tvDescription;


    public PopularQuestionHolder(View v, Context ctx) {

        super(v);

        ivPlus = itemView.findViewById(R.id.ivPlus);
        ivLine = itemView.findViewById(R.id.ivLine);
        tvDescription = itemView.findViewById(R.id.tvDescription);
        tvTitle = itemView.findViewById(R.id.tvTitle);


    }
}
