/*
 * Shows the user's reward notifications. onCreateView takes the host activity as context, binds
 * the list, and requests the user's reports with the stored bearer token. On a 200 response,
 * GetData turns each report into a Notification with a time, a Jalali date and a message, with the
 * last report first, and then installs a new adapter. A 500 response asks the host MainActivity to
 * log in again with the saved user.
 */
package com.pelsatra.nikbina.Fragment.main;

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

import com.pelsatra.nikbina.Adapter.NotificationRecyclerViewAdapter;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.Notification;
import com.pelsatra.nikbina.models.UserReportsResult;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;

public class NotificationFragment extends Fragment {
    private RecyclerView rv;
    NotificationRecyclerViewAdapter notificationRecyclerViewAdapter;
    /**
     * Rebuilt from scratch on each GetData call, so repeated loads do not accumulate entries.
     */
    ArrayList<Notification> notifications = new ArrayList<>();
    private VideoResult videos;
    Context mContext;
    /**
     * Replaced by the response body on a 200 status and read only by GetData.
     */
    private ArrayList<UserReportsResult> userReportsResults = new ArrayList<>();

    public NotificationFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public NotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification, container, false);
        // Taken from the host each time the view is built; on a 500 response getReports casts it
        // to MainActivity.
        mContext = getActivity();
        initView(root);
        getReports();
        return root;
    }

    private void settingUpRecyclerViewNotifications() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        notificationRecyclerViewAdapter = new NotificationRecyclerViewAdapter(notifications, mContext);
        rv.setAdapter(notificationRecyclerViewAdapter);

    }

    private void getReports() {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        // Shown immediately and dismissed after any response status or failure.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        progressDialog.show();

        apiInterface.getReports("Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<ArrayList<UserReportsResult>>() {
            @Override
            public void onResponse(Call<ArrayList<UserReportsResult>> call, Response<ArrayList<UserReportsResult>> response) {
                // Any status other than 200 or 500 only closes the dialog, and the list is left
                // without an adapter.
                if (response.code() == 200) {
                    userReportsResults = response.body();
                    GetData();
                } else if (response.code() == 500) {
                    Gson gson = new Gson();
                    String jsonString = PrefUtils.getFromPrefs(mContext, "user", "");
                    LoginUser user = gson.fromJson(jsonString, LoginUser.class);
                    ((MainActivity) mContext).SendRequestLogin(user.getUsername(), user.getPassword());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<UserReportsResult>> call, Throwable t) {
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void GetData() {
        notifications = new ArrayList<>();
        // Walks the reports from last to first, so the final report in the response becomes the
        // first row.
        for (int i = userReportsResults.size() - 1; i >= 0; i--) {
            Notification notification = new Notification();
            // created_at is split at a space into a date part and a time part. The time keeps the
            // hour and minute joined with no separator, so "14:05:30" becomes "1405".
            String[] dateTime = userReportsResults.get(i).getCreated_at().split(" ");
            notification.setTime(dateTime[1].split(":")[0] + dateTime[1].split(":")[1]);
            String d;
            try {
                String[] YMD = dateTime[0].split("-");
                int y = Integer.parseInt(YMD[0]);
                int m = Integer.parseInt(YMD[1]);
                int day = Integer.parseInt(YMD[2]);
                // The date part is read as year-month-day numbers and converted to the Jalali
                // calendar, then joined with "/".
                int[] date = new PersianDate().toJalali(y, m, day);
                d = date[0] + "/" + date[1] + "/" + date[2];
            } catch (Exception e) {
                e.printStackTrace();
                d = dateTime[0];
            }
            notification.setDate(d);
            String videoNamae = userReportsResults.get(i).getTest().getVideo().getTitle();
            // The message includes the report's video title, its price and its point value.
            notification.setMessage("برای مشاهده فیلم " + videoNamae + " مبلغ " + userReportsResults.get(i).getPrice() + " نیک و " + userReportsResults.get(i).getPoint() + " امتیاز به حساب شما افزوده شد");
            notifications.add(notification);
        }
        // A new adapter is created only after the whole list has been built.
        settingUpRecyclerViewNotifications();
    }

    private void initView(View root) {
        rv = root.findViewById(R.id.rv);
    }
}
