/*
 * Shows the home screen: a banner pager, a horizontal list of categories and a two-column grid of
 * videos. Creating the view binds the widgets, then starts the categories request and the videos
 * request together and builds the banner pager. Each request's callback stores its response in a
 * field and then builds that list's adapter. A failed request opens an error dialog whose
 * buttons either close the app's task stack or repeat both requests. The progress dialog
 * is shown only for the categories request.
 */
package com.pelsatra.nikbina.fragments.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.CategoriesRecyclerViewAdapter;
import com.pelsatra.nikbina.adapters.VideosRecyclerViewAdapter;
import com.pelsatra.nikbina.models.CategoriesResult;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.MyPagerAdapter;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private RecyclerView rvVideos, rvCategories;
    private ViewPager rvEvents;
    private TextView txtRvVideos, txtRvVideosAll, txtRvEvents, txtRvEventsAll, toolbar, txtScore, txtPrice,
            txtRvCategories;


    private ProgressDialog progressDialog;
    /**
     * Built once per fragment instance and used by both requests and by the error dialog's retry.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    ArrayList<CategoriesResult> categories;
    CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter;
    VideosRecyclerViewAdapter videosRecyclerViewAdapter;
    /**
     * Holds the last unfiltered videos response. settingUpRecyclerViewVideos filters from it, so
     * it must not be called with categories before a successful getVideos.
     */
    VideoResult videos;
    ArrayList<String> events = new ArrayList<>();
    User user;
    MainActivity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The cast needs the fragment to be hosted in MainActivity, whose GetWidth and adapter
        // members are used below.
        mContext = (MainActivity) container.getContext();
        initView(view);
        // Runs after initView because the request callbacks and the pager setup use the bound
        // views.
        initialize();
        return view;
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        txtScore = view.findViewById(R.id.txtScore);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtRvCategories = view.findViewById(R.id.txtRvCategories);
        rvCategories = view.findViewById(R.id.rvCategories);
        txtRvEvents = view.findViewById(R.id.txtRvEvents);
        txtRvEventsAll = view.findViewById(R.id.txtRvEventsAll);
        txtRvVideos = view.findViewById(R.id.txtRvVideos);
        txtRvVideosAll = view.findViewById(R.id.txtRvVideosAll);
        rvVideos = view.findViewById(R.id.rvVideos);
        rvEvents = view.findViewById(R.id.rvEvents);
    }

    private void Listeners() {
    }

    private void getCategories() {
        showProgress();
        // The saved token is sent as a Bearer authorization header.
        apiInterface.getCategories("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<ArrayList<CategoriesResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CategoriesResult>> call,
                                           Response<ArrayList<CategoriesResult>> response) {
                        try {
                            // Only status 200 counts as success; any other code, including other
                            // 2xx codes, opens the error dialog.
                            if (response.code() == 200) {
                                categories = response.body();
                                settingUpRecyclerViewCategoris();
                            } else {
                                dialogServerError();
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<CategoriesResult>> call, Throwable t) {
                        progressDialog.dismiss();
                        dialogServerError();
                    }

                });
    }

    private void getVideos() {
        // No progress dialog is shown here, so this request runs quietly next to getCategories.
        apiInterface.getVideos("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<VideoResult>() {
                    @Override
                    public void onResponse(Call<VideoResult> call,
                                           Response<VideoResult> response) {
                        try {
                            if (response.code() == 200) {
                                videos = response.body();

                                // An empty filter list makes settingUpRecyclerViewVideos show
                                // every returned video.
                                ArrayList<String> videoCategories = new ArrayList<>();
                                settingUpRecyclerViewVideos(videoCategories);
                            } else {
                                dialogServerError();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoResult> call, Throwable t) {
                        Log.i("TAG", "onFailure: " + t.getMessage());
                        dialogServerError();
                    }

                });
    }

    private void SetDatas() {
        // Both calls are asynchronous, so their responses can arrive in either order; each
        // callback touches only its own list.
        getCategories();
        getVideos();

    }

    private void initialize() {
        SetDatas();
        // Replaces the field's list with three banner URLs; the last two are the same.
        events = new ArrayList<>();
        events.add("http://banners.example/webapp/img/banner-1.fcd6124a.jpg");
        events.add("http://banners.example/webapp/img/banner-2.c3faf4f1.jpg");
        events.add("http://banners.example/webapp/img/banner-2.c3faf4f1.jpg");
        setupViewPager();
        Listeners();
    }

    private void settingUpRecyclerViewCategoris() {
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (mContext, LinearLayoutManager.HORIZONTAL, true);
        rvCategories.setLayoutManager(layoutManager);
        categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(categories, mContext, this);
        rvCategories.setAdapter(categoriesRecyclerViewAdapter);
        rvCategories.setVerticalScrollbarPosition(categories.size());
    }

    public void settingUpRecyclerViewVideos(List<String> videoCategories) {
        VideoResult shownVideos;
        // An empty list skips filtering and gives the unfiltered response to the adapter.
        if (videoCategories.size() == 0) {
            shownVideos = videos;
        } else {
            shownVideos = new VideoResult();
            List<VideoResult.FilterVideosBean> filter_videos = new ArrayList<>();
            // A video is kept when any of its category ids equals any requested id. For example,
            // with requested ["a","b"] and a video tagged ["b","a"], the video is added while j is
            // 0, and the contains check stops it being added again while j is 1.
            for (int j = 0; j < videoCategories.size(); j++) {
                for (int i = 0; i < videos.getFilter_videos().size(); i++) {
                    // Videos without category ids are never kept by a filter.
                    if (videos.getFilter_videos().get(i).getCategory_ids()!=null){
                        for (int l = 0; l < videos.getFilter_videos().get(i).getCategory_ids().size(); l++) {
                            if (videoCategories.get(j).equals(videos.getFilter_videos().get(i).getCategory_ids().get(l))) {
                                if (!filter_videos.contains(videos.getFilter_videos().get(i)))
                                    filter_videos.add(videos.getFilter_videos().get(i));
                            }
                        }
                    }
                }
            }
            // The new VideoResult carries only the filtered list; its other fields are left at
            // their defaults.
            shownVideos.setFilter_videos(filter_videos);
        }
        rvVideos.setLayoutManager(new GridLayoutManager(mContext, 2));
        videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(shownVideos, mContext);
        rvVideos.setAdapter(videosRecyclerViewAdapter);
    }

    private void setupViewPager() {
        // Pass the Fragment Manager when instancing the Adapter
        mContext.adapter = new MyPagerAdapter(mContext, getChildFragmentManager(), events);
        //Transformer is setup here
        rvEvents.setAdapter(mContext.adapter);
        rvEvents.setPageTransformer(false, mContext.adapter);
        //Initial Page
        rvEvents.setCurrentItem(MainActivity.FIRST_PAGE);
        //offscreen page limit is set to total list size
        rvEvents.setOffscreenPageLimit(events.size());
        int width = mContext.GetWidth();
        //PageMargin is set
        rvEvents.setPageMargin(-(width / 12));
    }

    private void showProgress() {
        // The dialog is created once and then reused, so later calls only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    public void dialogServerError() {
        // Each call builds its own dialog, so its buttons close that dialog and no other.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_server_error, null);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);

        View btnCancle = dialogView.findViewById(R.id.btnCancle);
        View btnTryAgain = dialogView.findViewById(R.id.btnTryAgain);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Closes this activity and the activities below it in the task.
                mContext.finishAffinity();
            }
        });

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are fetched again, as the failed request may be either.
                SetDatas();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
