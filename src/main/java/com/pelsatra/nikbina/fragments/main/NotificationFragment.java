/*
 * Lists the user's reports as notifications. Creating the view binds the list, reads the saved
 * role and requests the reports. A 200 response is turned by GetData into Notification items, from
 * the last report to the first. Each item has a compact time, a Jalali date and a Persian message,
 * and a new adapter is then attached. The role decides whether the message includes the video
 * title and price.
 */
package com.pelsatra.nikbina.fragments.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.NotificationRecyclerViewAdapter;
import com.pelsatra.nikbina.models.Notification;
import com.pelsatra.nikbina.models.UserReportsResult;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;

public class NotificationFragment extends Fragment {

    private RecyclerView rv;
    private VideoResult videos;

    private ProgressDialog progressDialog;
    NotificationRecyclerViewAdapter notificationRecyclerViewAdapter;
    ArrayList<Notification> notifications = new ArrayList<>();
    Context mContext;
    private ArrayList<UserReportsResult> userReportsResults = new ArrayList<>();
    /**
     * Read once in onCreateView. The value 6, which is also the default when nothing is saved,
     * leaves the title and price out of the messages.
     */
    private int role;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // The cast needs a MainActivity host, although the field is kept as a plain Context.
        mContext = (MainActivity) container.getContext();
        initView(view);
        role = PrefUtils.getFromPrefs(mContext, "role", 6);
        getReports();
        return view;
    }

    private void initView(View view) {
        rv = view.findViewById(R.id.rv);
    }

    /**
     * Builds a vertical list of the notifications made by GetData, with a new adapter on every
     * call.
     */
    private void settingUpRecyclerViewNotifications() {
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        notificationRecyclerViewAdapter = new NotificationRecyclerViewAdapter(notifications, mContext);
        rv.setAdapter(notificationRecyclerViewAdapter);
    }

    private void getReports() {
        // A new API object is created on each call.
        APIInterface apiService = RetrofitInit.intialize().create(APIInterface.class); //Creating an object of our api interface
        showProgress();
        apiService.getReports("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<ArrayList<UserReportsResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserReportsResult>> call, Response<ArrayList<UserReportsResult>> response) {
                        // Only status 200 fills the list. Any other status shows a toast with the
                        // numeric code, and the list stays unbound.
                        if (response.code() == 200) {
                            userReportsResults = response.body();
                            GetData();
                        } else {
                            Toast.makeText(mContext, "خطا " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                        // The progress dialog is dismissed on both the success and the error path.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserReportsResult>> call, Throwable t) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                });
    }

    private void GetData() {
        // A new list is made on every call so that repeated responses do not add duplicate items.
        notifications = new ArrayList<>();
        // Reverse iteration puts the last report returned by the server at the top of the list.
        for (int i = userReportsResults.size() - 1; i >= 0; i--) {
            Notification notification = new Notification();
            String[] times = userReportsResults.get(i).getCreated_at().split(" ");
            // created_at is split on the space into date and time. The time keeps hours and
            // minutes with no separator, so "14:05:33" becomes "1405".
            notification.setTime(times[1].split(":")[0] + times[1].split(":")[1]);
            String dateStr = null;
            try {
                // For example, "2021-03-21" gives y=2021, m=3, d=21; these are converted with
                // PersianDate.toJalali and joined with slashes.
                String[] dates = times[0].split("-");
                int y = Integer.parseInt(dates[0]);
                int m = Integer.parseInt(dates[1]);
                int d = Integer.parseInt(dates[2]);
                int[] ints = new PersianDate().toJalali(y, m, d);
                dateStr = ints[0] + "/" + ints[1] + "/" + ints[2];
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing or conversion fails, the Gregorian date text is shown unchanged.
                dateStr = times[0];
            }
            notification.setDate(dateStr);
            String videoTitle = userReportsResults.get(i).getTest().getVideo().getTitle();
            // The points are always shown; the title and price are added only when role is not 6.
            notification.setMessage("برای مشاهده فیلم " +
                    (role == 6 ? "" : videoTitle + " " + "مبلغ " + userReportsResults.get(i).getPrice() + " نیک و ") +
                    userReportsResults.get(i).getPoint() + " امتیاز به حساب شما افزوده شد");
            notifications.add(notification);
        }
        settingUpRecyclerViewNotifications();
    }

    private void showProgress() {
        // Created once and reused, the same way as in HomeFragment.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

}
