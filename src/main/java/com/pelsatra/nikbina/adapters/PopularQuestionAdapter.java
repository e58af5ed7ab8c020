/*
 * Lists popular questions as expandable rows, each with a title, its body text, and a plus icon
 * that expands or collapses the body. Each icon click reads its own row's description visibility,
 * switches the description and divider line between VISIBLE and GONE, and swaps the icon between
 * the add and horizontal-rule drawables.
 */
package com.pelsatra.nikbina.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.response.QuestionListResponse;

import java.util.ArrayList;

public class PopularQuestionAdapter extends RecyclerView.Adapter<PopularQuestionHolder> {

    private Context context;
    private ArrayList<QuestionListResponse> questionsList;
    private int id;
    private QuestionListResponse questionsResponse;

    private PopularQuestionHolder popularQuestionHolder;

    public PopularQuestionAdapter(Context context, ArrayList<QuestionListResponse> questionsList) {
        this.context = context;
        this.questionsList = questionsList;

    }

    @NonNull
    @Override
    public PopularQuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_popular_questions, parent, false);
        return new PopularQuestionHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final PopularQuestionHolder popularQuestionHolder, final int position) {

        // questionsResponse holds the most recently bound item; the click handler uses the holder
        // parameter and not this field.
        questionsResponse = questionsList.get(position);
        popularQuestionHolder.tvTitle.setText(questionsResponse.getTitle());
        popularQuestionHolder.tvDescription.setText(questionsResponse.getBody());


        // Every bind shows the row closed, with the plus icon, also on a recycled holder.
        popularQuestionHolder.ivPlus.setBackgroundResource(R.drawable.ic_baseline_add_24);
        popularQuestionHolder.tvDescription.setVisibility(View.GONE);
        popularQuestionHolder.ivLine.setVisibility(View.GONE);

        popularQuestionHolder.ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (popularQuestionHolder.tvDescription.getVisibility() != View.VISIBLE) {
                        popularQuestionHolder.tvDescription.setVisibility(View.VISIBLE);
                        popularQuestionHolder.ivLine.setVisibility(View.VISIBLE);
                        popularQuestionHolder.ivPlus.setBackgroundResource(R.drawable.ic_baseline_horizontal_rule_24);

                    } else {
                        popularQuestionHolder.tvDescription.setVisibility(View.GONE);
                        popularQuestionHolder.ivLine.setVisibility(View.GONE);
                        popularQuestionHolder.ivPlus.setBackgroundResource(R.drawable.ic_baseline_add_24);
                    }

                } catch (Exception e) {
                }


            }
        });


    }




    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (questionsList != null) ? questionsList.size() : 0;
    }
}
