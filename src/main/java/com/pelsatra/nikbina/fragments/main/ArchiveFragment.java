/*
 * Loads the user's videos with the stored bearer token when the view is created and shows them in
 * a two-column grid. The response is kept in videos and handed to VideosRecyclerViewAdapter only
 * after a 200 status; any other status or a failure shows a toast instead. A lazily built,
 * non-cancelable progress dialog covers the request and is dismissed on every path.
 */
package com.pelsatra.nikbina.fragments.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.NotificationRecyclerViewAdapter;
import com.pelsatra.nikbina.adapters.VideosRecyclerViewAdapter;
import com.pelsatra.nikbina.models.Notification;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArchiveFragment extends Fragment {
    VideoResult videos;
    VideosRecyclerViewAdapter videosRecyclerViewAdapter;
    private RecyclerView rv;
    Context mContext;
    private ProgressDialog progressDialog;
    NotificationRecyclerViewAdapter notificationRecyclerViewAdapter;
    ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * Created when the fragment is constructed, so every request from this fragment goes through
     * one API proxy.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    private Call<VideoResult> videosCall;

    private void initView(View view) {
        rv = view.findViewById(R.id.rv);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_archive, container, false);
        // The container's context is cast to MainActivity, so the fragment expects that activity
        // as its host.
        mContext = (MainActivity) container.getContext();
        // initView must run before getVideos so that rv is bound when the response arrives.
        initView(view);
        getVideos();
        return view;
    }

    /**
     * Builds a new adapter from the current videos each time it runs; the span count of 2 puts two
     * items in each row.
     */
    private void settingUpRecyclerViewVideos() {
        rv.setLayoutManager(new GridLayoutManager(mContext,2));
        videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(videos, mContext);
        rv.setAdapter(videosRecyclerViewAdapter);
    }

    private void getVideos() {
        showProgress();
        videosCall = apiInterface.getVideos("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        videosCall.enqueue(new Callback<VideoResult>() {
            @Override
            public void onResponse(@NotNull Call<VideoResult> call, @NotNull Response<VideoResult> response) {
                try
                {
                // Only a 200 replaces videos and rebuilds the grid; on other codes the earlier
                // list stays on screen.
                if (response.code() == 200) {
                    videos = response.body();
                    settingUpRecyclerViewVideos();
                } else {
                    Toast.makeText(mContext, "خطا " + response.code(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
                }
                catch (Exception ex)
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();

                }

            }

            @Override
            public void onFailure(@NotNull Call<VideoResult> call, @NotNull Throwable t) {
                // A request cancelled with the view is no server problem.
                if (call.isCanceled())
                    return;
                // Logs the failure under the literal tag "TAG" before telling the user that the
                // server is unreachable.
                Log.i("TAG", "onFailure: " + t.getMessage());
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });
    }

    /**
     * A request still pending when the view goes is cancelled, and its dialog closed with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videosCall.cancel();
        progressDialog.dismiss();
    }

    /**
     * Creates the dialog once and reuses it, so repeated calls show the same non-cancelable,
     * indeterminate dialog.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }
}
