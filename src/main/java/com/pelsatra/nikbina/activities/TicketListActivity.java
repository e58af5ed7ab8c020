/*
 * Lists the user's support tickets fetched from the server and lets them add a new one. onCreate
 * binds the views and starts ticketList; a successful response replaces the ticketList field and
 * builds a new adapter over it. AddTicketActivity is opened with a request code. When that screen
 * returns RESULT_OK, the same fetch runs again and the list reflects the new ticket. Every fetch
 * shows one shared, non-cancelable ProgressDialog that each callback path dismisses.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.TicketListAdapter;
import com.pelsatra.nikbina.models.response.GetTicketListResponse;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketListActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvSupportTicket;
    private TicketListAdapter supportTicketAdapter;
    private TextView tvAddTicket;
    private String id;
    private ProgressDialog progressDialog;
    private APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);

    private Activity mContext = this;
    /**
     * Starts empty and is reassigned to each response body; the adapter only sees the list held
     * when recyclerTicketList runs, so every reassignment is followed by a new adapter.
     */
    private ArrayList<GetTicketListResponse> ticketList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_list);
        findViews();
        listeners();
        // Runs after findViews and listeners so the callback can reach rvSupportTicket.
        ticketList();

    }

    public void findViews() {
        rvSupportTicket = findViewById(R.id.rvSupportTicket);
        tvAddTicket = findViewById(R.id.tvAddTicket);
    }

    public void listeners() {
        tvAddTicket.setOnClickListener(this);
    }

    public void recyclerTicketList() {
        try {
            rvSupportTicket.setHasFixedSize(true);
            // A fresh adapter replaces the previous one on every load, which is how a reload after
            // adding a ticket reaches the screen; any exception while building it is swallowed.
            supportTicketAdapter = new TicketListAdapter(TicketListActivity.this, ticketList);
            rvSupportTicket.setLayoutManager(new LinearLayoutManager(TicketListActivity.this));
            rvSupportTicket.setAdapter(supportTicketAdapter);

        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddTicket:
                Intent addticket = new Intent(TicketListActivity.this, AddTicketActivity.class);
                // 232 is only a tag matched in onActivityResult below, so both places must use the
                // same value.
                startActivityForResult(addticket,232);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled add screen or a result for another request code
        // leaves the current list untouched and makes no network call.
        if(resultCode == RESULT_OK && requestCode == 232){
            ticketList();
        }
    }

    private void ticketList() {
        showProgress();
        // The token from preferences goes out as a Bearer value; callbacks arrive on the main
        // thread, so they update views directly.
        Call<ArrayList<GetTicketListResponse>> call = apiInterface.ticketList("Bearer " + PrefUtils.getFromPrefs(this, "token", ""));
        call.enqueue(new Callback<ArrayList<GetTicketListResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<GetTicketListResponse>> call, Response<ArrayList<GetTicketListResponse>> response) {
                try {
                    int code = response.code();
                    if (code == 200) {
                        ticketList = response.body();
                        recyclerTicketList();

                    } else {
                        // Non-200 statuses show the problemRegistering text with the status
                        // appended, e.g. a 500 yields that text followed by 500, and the list
                        // already shown stays.
                        Toast.makeText(TicketListActivity.this, getResources().getString(R.string.problemRegistering) + code, Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Reached when handling the response throws; the dialog is dismissed here too,
                    // since it cannot be cancelled by the user.
                    Toast.makeText(TicketListActivity.this, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetTicketListResponse>> call, Throwable t) {
                Toast.makeText(TicketListActivity.this, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void showProgress() {
        // Created once and reused, so every reload after returning from the add screen shows the
        // same dialog.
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
