/*
 * Shows a list of frequently asked questions fetched from the server, with a button that opens
 * AddTicketActivity and a back icon that closes the screen. onCreate binds the views, makes this
 * activity their click listener, and starts the fetch. The response replaces questionsList, and
 * recyclerQuestions then builds a fresh adapter over it. One lazily created ProgressDialog is
 * shown before the request and dismissed on every callback path: success, HTTP error, exception or
 * network failure.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.PopularQuestionAdapter;
import com.pelsatra.nikbina.models.response.QuestionListResponse;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularQuestionsActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private Button btnConnect;
    private ImageView tvBack;
    private RecyclerView rvQuestions;
    private PopularQuestionAdapter popularQuestionAdapter;


    /**
     * Both the context used for toasts and preferences and the API proxy are set at construction,
     * so they exist before onCreate runs.
     */
    private Activity mContext = this;
    private APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    /**
     * Starts empty and is replaced, not filled, by the response body; the adapter receives
     * whatever list this field holds when recyclerQuestions runs.
     */
    ArrayList<QuestionListResponse> questionsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_questions);

        // Order matters: views must be found before listeners are attached to them, and the
        // request starts last so its callback finds rvQuestions already set.
        findViews();
        listeners();
        questionList();

    }

    private void findViews() {
        btnConnect = findViewById(R.id.btnConnect);
        tvBack = findViewById(R.id.tvBack);
        rvQuestions = findViewById(R.id.rvQuestions);
    }

    private void listeners() {
        btnConnect.setOnClickListener(this);
        tvBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                // Started as a plain activity, not for a result, so this list is not reloaded when
                // the ticket screen returns.
                Intent addTicket = new Intent(PopularQuestionsActivity.this, AddTicketActivity.class);
                startActivity(addTicket);
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    public void recyclerQuestions() {
        try {
            rvQuestions.setHasFixedSize(true);
            // A new adapter is built on every successful load instead of updating the old one, so
            // calling this again swaps the list shown; any exception here is swallowed and the
            // previous list stays.
            popularQuestionAdapter = new PopularQuestionAdapter(PopularQuestionsActivity.this, questionsList);
            rvQuestions.setLayoutManager(new LinearLayoutManager(PopularQuestionsActivity.this));
            rvQuestions.setAdapter(popularQuestionAdapter);
            popularQuestionAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }

    }

    private void questionList() {
        showProgress();
        // The stored token is sent as a Bearer authorization value; Retrofit on Android runs these
        // callbacks on the main thread, so they may touch views directly.
        Call<ArrayList<QuestionListResponse>> call = apiInterface.questionList("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<ArrayList<QuestionListResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<QuestionListResponse>> call, Response<ArrayList<QuestionListResponse>> response) {
                try {
                    int code = response.code();
                    if (code == 200) {
                        questionsList = response.body();
                        recyclerQuestions();

                    } else {
                        // Any non-200 status is shown with the code appended, e.g. a 401 shows the
                        // problemRegistering text followed by 401.
                        Toast.makeText(mContext, getResources().getString(R.string.problemRegistering) + code, Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Reached when handling the response throws; the dialog must still be
                    // dismissed here because it is not cancelable and would otherwise block the
                    // screen.
                    Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<QuestionListResponse>> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void showProgress() {
        // One dialog is reused across calls: it is built once and afterwards only shown again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
