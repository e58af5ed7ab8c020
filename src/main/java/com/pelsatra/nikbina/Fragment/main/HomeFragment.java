/*
 * Builds the home screen: it inflates the layout, binds its views, starts two asynchronous
 * authorized requests (categories and videos), and fills a banner ViewPager from a fixed list of
 * image addresses. Each response callback stores its body in a field and builds only its own list,
 * so the two requests may finish in either order. The video response is kept whole in `videos`,
 * and settingUpRecyclerViewVideos redraws the grid from it, either unfiltered or limited to given
 * category ids. A 500 status from either request makes the host activity log in again with the
 * user saved in preferences. mContext must be set from the host activity before any of this runs.
 */
package com.pelsatra.nikbina.Fragment.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelsatra.nikbina.Adapter.CategoriesRecyclerViewAdapter;
import com.pelsatra.nikbina.Adapter.VideosRecyclerViewAdapter;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.CategoriesResult;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.MyPagerAdapter;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private TextView toolbar;
    private TextView txtScore;
    private TextView txtPrice;
    private TextView txtRvCategories;
    private RecyclerView rvCategories;
    private TextView txtRvEvents;
    private TextView txtRvEventsAll;
    private TextView txtRvVideos;
    private TextView txtRvVideosAll;
    private RecyclerView rvVideos;
    CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter;
    VideosRecyclerViewAdapter videosRecyclerViewAdapter;
    /**
     * Full result of the last successful video request; this is the source
     * settingUpRecyclerViewVideos filters. It is null until that response arrives.
     */
    VideoResult videos;
    /**
     * Banner image addresses for the pager; initialize replaces this list before setupViewPager
     * reads it.
     */
    ArrayList<String> events = new ArrayList<>();
    private ViewPager rvEvents;
    /**
     * Set from a 200 category response body and read only by settingUpRecyclerViewCategoris.
     */
    ArrayList<CategoriesResult> categories;

    /**
     * One Retrofit service is created with the fragment and shared by both requests.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);

    MainActivity mContext;

    public HomeFragment(MainActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public HomeFragment() {
    }

    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before initView and initialize, because the dialogs, preference reads and
        // adapters all use mContext.
        mContext = (MainActivity) getActivity();
        initView(root);
        // Runs after initView because setupViewPager and the request callbacks use the views found
        // there.
        initialize();
        return root;
    }

    private void getCategories() {
        // ProgressDialog.show already displays the dialog. Every path of the callback dismisses
        // it: after any status code, in the catch, and in onFailure.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        progressDialog.show();
        // The header is "Bearer " plus the stored token, or "Bearer " alone when no token is
        // saved.
        apiInterface.getCategories("Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<ArrayList<CategoriesResult>>() {
            @Override
            public void onResponse(Call<ArrayList<CategoriesResult>> call, Response<ArrayList<CategoriesResult>> response) {
                try {
                    if (response.code() == 200) {
                        categories = response.body();
                        settingUpRecyclerViewCategoris();
                    }else if (response.code() == 500){
                        Gson gson = new Gson();
                        String jsonString = PrefUtils.getFromPrefs(mContext,"user","");
                        LoginUser user = gson.fromJson(jsonString,LoginUser.class);
                        mContext.SendRequestLogin(user.getUsername(),user.getPassword());
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Any exception while handling the response, including from the list setup or
                    // from parsing the saved user, ends in a toast instead of a crash.
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CategoriesResult>> call, Throwable t) {
                // Called when the request could not complete or its body could not be converted;
                // shows a toast and closes the dialog.
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same token and 500 handling as getCategories, but shows no progress dialog.
     */
    private void getVideos() {
        apiInterface.getVideos("Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<VideoResult>() {
            @Override
            public void onResponse(Call<VideoResult> call, Response<VideoResult> response) {
                try {
                    if (response.code() == 200) {
                        videos = response.body();
                        // An empty filter list means that all videos are shown.
                        List<String> items = new ArrayList<String>();
                        settingUpRecyclerViewVideos(items);
                    } else if(response.code() == 500){
                        Gson gson = new Gson();
                        String jsonString = PrefUtils.getFromPrefs(mContext,"user","");
                        LoginUser user = gson.fromJson(jsonString,LoginUser.class);
                        mContext.SendRequestLogin(user.getUsername(),user.getPassword());
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VideoResult> call, Throwable t) {
                Log.i("TAG", "onFailure: " + t.getMessage());
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Both requests start one after the other without waiting, so nothing here may depend on which
     * response arrives first.
     */
    private void SetDatas() {
        getCategories();
        getVideos();
    }


    private void initialize() {
        SetDatas();
        events = new ArrayList<>();
        events.add("http://media.example/webapp/img/banner-1.fcd6124a.jpg");
        events.add("http://media.example/webapp/img/banner-2.c3faf4f1.jpg");
        events.add("http://media.example/webapp/img/banner-2.c3faf4f1.jpg");
        setupViewPager();
        Listeners();
    }

    private void Listeners() {
    }


    private void settingUpRecyclerViewCategoris() {
        // The third argument, reverseLayout, set to true lays items out from the end, so the first
        // category sits at the far edge (the right in a left-to-right layout).
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
        rvCategories.setLayoutManager(layoutManager);
        // The adapter receives this fragment as well as the data and the activity.
        categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(categories, mContext, this);
        rvCategories.setAdapter(categoriesRecyclerViewAdapter);
        rvCategories.setVerticalScrollbarPosition(categories.size());

    }

    /**
     * With no ids it shows the stored result as is. Otherwise it builds a new VideoResult holding
     * each video whose category_ids contain any given id (compared with equals), ordered by the id
     * list first, then by video order. Example: ids x, y; video A has x and y, video B has y. The
     * pass for x adds A, and the pass for y skips A because it is already there and adds B, giving
     * A, B.
     */
    public void settingUpRecyclerViewVideos(List<String> videoCategories) {
        VideoResult shownVideos;
        if (videoCategories.size() == 0) {
            shownVideos = videos;
        } else {
            shownVideos = new VideoResult();
            List<VideoResult.FilterVideosBean> filterVideosBean = new ArrayList<>();
            for (int i = 0; i < videoCategories.size(); i++) {
                for (int j = 0; j < videos.getFilter_videos().size(); j++) {
                    // Videos with null category_ids never match a filter.
                    if (videos.getFilter_videos().get(j).getCategory_ids() != null) {
                        for (int k = 0; k < videos.getFilter_videos().get(j).getCategory_ids().size(); k++) {
                            if (videoCategories.get(i).equals(videos.getFilter_videos().get(j).getCategory_ids().get(k))) {
                                // Stops a video matching several ids from being added more than
                                // once.
                                if (!filterVideosBean.contains(videos.getFilter_videos().get(j)))
                                    filterVideosBean.add(videos.getFilter_videos().get(j));
                            }
                        }
                    }
                }
            }
            shownVideos.setFilter_videos(filterVideosBean);
        }
        // Each call creates a new two-column grid manager and a new adapter.
        rvVideos.setLayoutManager(new GridLayoutManager(mContext, 2));
        videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(shownVideos, mContext);
        rvVideos.setAdapter(videosRecyclerViewAdapter);
    }

    private void setupViewPager() {
        // The adapter is stored in the activity's `adapter` field and also serves as the page
        // transformer.
        mContext.adapter = new MyPagerAdapter(mContext, getChildFragmentManager(), events);
        rvEvents.setAdapter(mContext.adapter);
        rvEvents.setPageTransformer(false, mContext.adapter);
        rvEvents.setCurrentItem(MainActivity.FIRST_PAGE);
        // The limit equals the banner count, so the pager keeps every banner page alive.
        rvEvents.setOffscreenPageLimit(events.size());

        // A negative margin makes neighbouring pages overlap by a twelfth of the width; for
        // example, if GetWidth returns 1080, the integer division gives -90.
        int pageMargin = mContext.GetWidth() / -12;
        rvEvents.setPageMargin(pageMargin);
    }

    private void initView(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        txtScore = root.findViewById(R.id.txtScore);
        txtPrice = root.findViewById(R.id.txtPrice);
        txtRvCategories = root.findViewById(R.id.txtRvCategories);
        rvCategories = root.findViewById(R.id.rvCategories);
        txtRvEvents = root.findViewById(R.id.txtRvEvents);
        txtRvEventsAll = root.findViewById(R.id.txtRvEventsAll);
        txtRvVideos = root.findViewById(R.id.txtRvVideos);
        txtRvVideosAll = root.findViewById(R.id.txtRvVideosAll);
        rvVideos = root.findViewById(R.id.rvVideos);
        rvEvents = root.findViewById(R.id.rvEvents);
    }


}
