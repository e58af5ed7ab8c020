/*
 * Shows one support ticket as a chat: its subject, priority and message thread, with a text box
 * for replying. The ticket id arrives as the "ticketId" extra and is read first, since both the
 * load and the send requests need it. singlTicket fetches the ticket, fills the header views and
 * rebuilds the chat adapter from ticketData and its messages. sendMessage posts the typed text
 * and, on success, calls singlTicket again so the new message appears from the server's copy. Both
 * requests share one lazily created ProgressDialog.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.TicketSingleChatAdapter;
import com.pelsatra.nikbina.models.response.GetTicketSingleResponse;
import com.pelsatra.nikbina.models.response.MessagesResponse;
import com.pelsatra.nikbina.models.response.SendMessageResponse;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketSingleChatActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvChat;

    private ProgressDialog progressDialog;
    private TicketSingleChatAdapter ticketChatAdapter;
    /**
     * Stays null when the launching intent has no extras or no ticketId key, and is then sent as
     * null in both requests.
     */
    private String ticketId;
    private TextView tvTopic2, tvPiority2, tvSend;
    private EditText etText;
    /**
     * Holds the text captured at the moment of sending, not the live contents of etText.
     */
    private String message;
    private APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    private ArrayList<MessagesResponse> messagesList = new ArrayList<>();
    /**
     * Set from each successful load and passed together with messagesList to the adapter, which
     * receives both.
     */
    private GetTicketSingleResponse ticketData;

    private Activity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_ticket);
        // intent must run first so ticketId is set before singlTicket builds its request.
        intent();
        findViews();
        listeners();
        singlTicket();

    }

    public void intent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ticketId = bundle.getString("ticketId");
            }
        }
    }

    private void findViews() {
        tvTopic2 = findViewById(R.id.tvTopic2);
        tvPiority2 = findViewById(R.id.tvPiority2);
        etText = findViewById(R.id.etText);
        tvSend = findViewById(R.id.tvSend);
        rvChat = findViewById(R.id.rvChat);

    }

    private void listeners() {
        tvSend.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSend:
                sendMessage();
                break;
        }
    }

    public void recyclerChat() {
        try {
            rvChat.setHasFixedSize(true);
            // A new adapter is created on each load, so a reload after sending replaces the whole
            // thread shown instead of appending to it.
            ticketChatAdapter = new TicketSingleChatAdapter(TicketSingleChatActivity.this, ticketData, messagesList);
            rvChat.setLayoutManager(new LinearLayoutManager(TicketSingleChatActivity.this));
            rvChat.setAdapter(ticketChatAdapter);
            ticketChatAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }

    }

    private void singlTicket() {
        showProgress();
        // The ticket id and the stored token as a Bearer value go into the request; Retrofit
        // delivers the callbacks on the main thread, so views are set directly.
        Call<GetTicketSingleResponse> call = apiInterface.getTicketSingle(ticketId, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<GetTicketSingleResponse>() {
            @Override
            public void onResponse(Call<GetTicketSingleResponse> call, Response<GetTicketSingleResponse> response) {
                try {
                    int code = response.code();
                    if (code == 200) {
                        // If the body is null, getSubject throws and control goes to the catch
                        // below, which shows the informationProblem toast and dismisses the
                        // dialog.
                        ticketData = response.body();
                        tvTopic2.setText(ticketData.getSubject());
                        tvPiority2.setText(ticketData.getPriority());
                        // The messages from the response replace the field, and the adapter built
                        // next reads this list.
                        messagesList = ticketData.getMessages();
                        recyclerChat();

                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.problemRegistering) + code, Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetTicketSingleResponse> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void sendMessage() {
        // The text is read before the request starts and sent as it stands.
        message = etText.getText().toString();
        showProgress();
        Call<SendMessageResponse> call = apiInterface.sendMessage(message,ticketId,"Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<SendMessageResponse>() {
            @Override
            public void onResponse(Call<SendMessageResponse> call, Response<SendMessageResponse> response) {
                try {
                    // Closed first: the reload below shows the same dialog again until it ends.
                    progressDialog.dismiss();
                    int code = response.code();
                    if (code == 200) {
                        // On success the ticket is fetched again instead of appending locally, so
                        // the thread matches the server's copy; the input box is then cleared.
                        singlTicket();
                        etText.setText("");
                    } else {
                        // Send errors show the sendingproblem text with the status appended, e.g.
                        // a 422 shows that text followed by 422; the typed text stays in the box.
                        Toast.makeText(mContext, getResources().getString(R.string.sendingproblem) + code, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SendMessageResponse> call, Throwable t) {
                // On network failure the text also stays in etText, so tapping send again resends
                // it.
                Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void showProgress() {
        // The same dialog instance serves both the load and the send requests.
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
