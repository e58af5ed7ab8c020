/*
 * Lets a signed-in user pick interest categories and send them to the server. On creation it loads
 * the full category list, then the user's saved categories, marks the saved ones as selected, and
 * only then builds a three-column grid over that list. The send button collects the selected ids
 * into a SyncCategory and posts them. A 200 reply clears the "interest_select" preference and
 * closes the screen. Every request sends the stored "token" preference as a Bearer header, and all
 * calls share one lazily built progress dialog.
 */
package com.pelsatra.nikbina.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.InterestCategoriesRecyclerViewAdapter;
import com.pelsatra.nikbina.models.CategoriesResult;
import com.pelsatra.nikbina.models.SyncCategory;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestActivity extends AppCompatActivity {
    /**
     * Full category list from getCategories; the adapter is built over it after the user's saved
     * picks are marked in it.
     */
    ArrayList<CategoriesResult> categories;
    /**
     * Stays null until both loads succeed, which sendCategories checks before it reads the
     * adapter's list.
     */
    InterestCategoriesRecyclerViewAdapter interestCategoriesRecyclerViewAdapter;
    Context mContext = this;
    /**
     * One API client per activity instance, built with the activity object before onCreate runs.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    private ProgressDialog progressDialog;
    private TextView toolbar, txtTitle;
    private RecyclerView rv;
    private Guideline rb;
    private Guideline lb;
    private Button BtnSend;
    private EditText edt;
    private CardView cardviewedt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        // Views must be bound before Listeners attaches to BtnSend and before the loads later
        // touch rv and edt.
        initView();
        Listeners();
        getCategories();
    }

    private void initView() {
        this.toolbar = (TextView) findViewById(R.id.toolbar);
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.rv = (RecyclerView) findViewById(R.id.rv);
        this.cardviewedt = (CardView) findViewById(R.id.cardviewedt);
        this.lb = (Guideline) findViewById(R.id.lb);
        this.rb = (Guideline) findViewById(R.id.rb);
        this.BtnSend = (Button) findViewById(R.id.BtnSend);
        this.edt = (EditText) findViewById(R.id.edt);
    }

    private void Listeners() {
        BtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCategories();
            }
        });
    }

    private void sendCategories() {
        // With no list loaded there is nothing to choose from, as with no choice made.
        if (interestCategoriesRecyclerViewAdapter != null && getSizeSelected(interestCategoriesRecyclerViewAdapter.categoris) > 0) {
            // Only selected items give their ids, in list order; for example, selecting the second
            // and fifth of six categories sends just those two ids.
            ArrayList<String> categoryIds = new ArrayList<>();
            for (CategoriesResult categoriesResult : interestCategoriesRecyclerViewAdapter.categoris) {
                if (categoriesResult.isSelected())
                    categoryIds.add(categoriesResult.get_id());
            }
            SyncCategory syncCategory = new SyncCategory();
            syncCategory.setCategory(categoryIds);
            showProgress();
            // With no stored token the value falls back to an empty string, which still yields the
            // header "Bearer ". The reply's list is not read; only its status code decides what
            // happens.
            apiInterface.syncCategory(syncCategory, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<ArrayList<CategoriesResult>>() {
                @Override
                public void onResponse(Call<ArrayList<CategoriesResult>> call, Response<ArrayList<CategoriesResult>> response) {
                    try {
                        if (response.code() == 200) {
                            // Clearing this flag records that interests were chosen; the screen
                            // then closes.
                            PrefUtils.saveToPrefs(mContext, "interest_select", false);
                            finish();
                        } else {
                            // Shows the error text followed directly by the HTTP code, for example
                            // the text then 500.
                            Toast.makeText(mContext, getResources().getString(R.string.error) + response.code(), Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<CategoriesResult>> call, Throwable t) {
                    Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            });
        } else {
            // Shown both when nothing is selected and when the grid was never built.
            Toast.makeText(mContext, "\u062d\u062f\u0627\u0642\u0644 \u06cc\u06a9 \u0639\u0644\u0627\u0642\u0647\u200c\u0645\u0646\u062f\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the items whose selected flag is set. An empty list gives 0, so sending is refused;
     * three chosen out of nine gives 3.
     */
    private int getSizeSelected(ArrayList<CategoriesResult> categoris) {
        int size = 0;
        for (CategoriesResult categoriesResult : categoris) {
            if (categoriesResult.isSelected())
                size++;
        }
        return size;
    }

    private void settingUpRecyclerViewCategoris() {
        // Three columns per row, so nine categories fill three rows.
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        // sendCategories later reads the selections back through the adapter's categoris field,
        // not through categories.
        interestCategoriesRecyclerViewAdapter = new InterestCategoriesRecyclerViewAdapter(categories, mContext);
        rv.setAdapter(interestCategoriesRecyclerViewAdapter);
        // The text box fills the parent's width, and its height is one sixth of the screen width
        // in pixels; a 1080 px wide screen gives 180 px.
        FrameLayout.LayoutParams layoutParamsedt = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (GetWidth() / 6f)
        );
        edt.setLayoutParams(layoutParamsedt);
    }

    private void getCategories() {
        // First of two chained loads. The dialog shown here is closed on the reply and shown again
        // by getUserCategories until the chain ends or a load fails.
        showProgress();
        apiInterface.getCategories("Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<ArrayList<CategoriesResult>>() {
            @Override
            public void onResponse(Call<ArrayList<CategoriesResult>> call, Response<ArrayList<CategoriesResult>> response) {
                try {
                    // Closed first: getUserCategories shows the same dialog again until it ends.
                    progressDialog.dismiss();
                    if (response.code() == 200) {
                        // Holds the full list that getUserCategories then marks with the user's
                        // picks.
                        categories = response.body();
                        getUserCategories();
                    } else {
                        // A non-200 reply stops the chain here, so the grid is never built and
                        // sending stays refused.
                        Toast.makeText(mContext, "\u062e\u0637\u0627 " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CategoriesResult>> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void getUserCategories() {
        // Called only from getCategories, after categories has been set from its reply.
        showProgress();
        apiInterface.getUserSyncCategory("Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<ArrayList<CategoriesResult>>() {
            @Override
            public void onResponse(Call<ArrayList<CategoriesResult>> call, Response<ArrayList<CategoriesResult>> response) {
                try {
                    if (response.code() == 200) {
                        // mark the user's saved categories as selected in the full list
                        for (int i = 0; i < categories.size(); i++) {
                            for (CategoriesResult categoriesResult : response.body()) {
                                categoriesResult.setSelected(true);
                                categories.set(categories.indexOf(categoriesResult), categoriesResult);
                            }
                        }
                        // The grid is built only after the marking, so saved picks appear already
                        // selected.
                        settingUpRecyclerViewCategoris();
                    } else {
                        Toast.makeText(mContext, "\u062e\u0637\u0627 " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CategoriesResult>> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Screen height in pixels, read from the default display's metrics.
     */
    public int GetHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Screen width in pixels, read the same way; settingUpRecyclerViewCategoris sizes the text box
     * from it.
     */
    public int GetWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Builds the dialog once and reuses it, so every show and dismiss across the chained calls
     * acts on the same object. It cannot be cancelled by the user and stays up until a callback
     * dismisses it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }
}
