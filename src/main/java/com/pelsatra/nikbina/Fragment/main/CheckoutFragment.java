/*
 * Builds an earnings dashboard from two server reports and the stored user record. The steps run
 * in a fixed chain: getReports loads all reports, and only on a 200 response does it call
 * getMonthReports; only when that also returns 200 does SetData fill the text views and call
 * generateInitialLineData to draw per-day point and price lines. Both report lists are fields,
 * shared between the callbacks and the chart code. A 500 response at either step makes
 * MainActivity log in again with the stored credentials. One button opens CheckoutActivity and the
 * other only shows a toast.
 */
package com.pelsatra.nikbina.Fragment.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.pelsatra.nikbina.Activity.CheckoutActivity;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.models.UserReportsResult;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;

public class CheckoutFragment extends Fragment {

    User user;
    /**
     * Starts empty and is replaced by the body of the getReports response; the chart is drawn from
     * this list alone.
     */
    ArrayList<UserReportsResult> userReportsResults = new ArrayList<>();
    /**
     * Replaced by the body of the getMonthReports response, which is fetched only after
     * userReportsResults has arrived.
     */
    ArrayList<UserReportsResult> userMonthReportsResults = new ArrayList<>();
    private Guideline tc;
    private Guideline lc;
    private Guideline rc;
    private Guideline bc;
    private ConstraintLayout consChart;
    private TextView txtshow1;
    private LinearLayout consDetail;
    private TextView txtshow2;
    private Guideline lbl;
    private Guideline rbr;
    private Guideline rbl;
    private Guideline lbr;
    private Button btnBardasht;
    private Button btnJozeiat;
    private TextView txtVideoSeen;
    private TextView txtprice;
    private TextView txtMorePrice;
    private TextView txtAvragePrice;
    private TextView txtMoreScore;
    private TextView txtAvrageScore;

    Context mContext;
    private LineChartView chart;
    private LineChartView chart1;

    public CheckoutFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public CheckoutFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_checkout, container, false);
        // Takes the host activity, so the MainActivity cast and the startActivity call work with
        // either constructor.
        mContext = getActivity();
        initView(root);
        // Only starts the network chain; the listeners are attached right after it, while the
        // request is still pending.
        initialize();
        Listeners();
        return root;
    }

    private void Listeners() {
        btnBardasht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the activity through the activity context means no new-task flag is
                // needed.
                Intent intent = new Intent(mContext, CheckoutActivity.class);
                mContext.startActivity(intent);
            }
        });
        btnJozeiat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "در ورژن های بعدی اضافه خواهد شد", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initialize() {
        getReports();
    }

    private void SetData() {
        // The profile comes from the preferences key "user_data", which is separate from the
        // "user" key that holds the login credentials used on a 500 response.
        user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user_data", ""), User.class);
        int monthSumPrice = 0;
        int monthSumPoint = 0;
        // The catch swallows any failure in the sums or the text filling, such as a missing
        // profile or viewer, and the remaining text views keep their layout text.
        try {
            for (int i = 0; i < userMonthReportsResults.size(); i++) {
                monthSumPrice += userMonthReportsResults.get(i).getPrice();
            }
            for (int i = 0; i < userReportsResults.size(); i++) {
                monthSumPoint += userReportsResults.get(i).getPoint();
            }
            // Appending "" turns the number into a string; passing a bare int to setText would be
            // read as a string resource id.
            txtVideoSeen.setText(user.getViewer().getDaily_video() + "");
            txtprice.setText(user.getViewer().getPrice() + " نیک");
            txtMorePrice.setText(user.getViewer().getDaily_price() + " نیک");
            txtAvragePrice.setText(0 + " نیک");
            txtMoreScore.setText(user.getViewer().getDaily_point() + " امتیاز");
            txtAvrageScore.setText(0 + " امتیاز");
        } catch (Exception e) {

        }

        // Placed outside the try, so the chart is drawn even when the profile could not be read.
        generateInitialLineData();
    }

    private void getReports() {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        // Each request opens its own dialog; it is a final local so that its callbacks can close
        // that exact dialog.
        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        apiInterface.getReports("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<ArrayList<UserReportsResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserReportsResult>> call, Response<ArrayList<UserReportsResult>> response) {
                        if (response.code() == 200) {
                            // getMonthReports is called only from here, so SetData later sees both
                            // lists filled from 200 responses.
                            userReportsResults = response.body();
                            getMonthReports();
                        } else if (response.code() == 500) {
                            // Same re-login path as in getMonthReports; no chart or text is
                            // produced on this path.
                            LoginUser user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user", ""), LoginUser.class);
                            ((MainActivity) mContext).SendRequestLogin(user.getUsername(), user.getPassword());
                        }
                        // Runs for every status code, so the dialog also closes when the response
                        // is neither 200 nor 500.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserReportsResult>> call, Throwable t) {
                        Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
    }

    private void getMonthReports() {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        // A second dialog opens while the first is still showing; the first is closed just after
        // this method returns.
        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        apiInterface.getMonthReports("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<ArrayList<UserReportsResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserReportsResult>> call, Response<ArrayList<UserReportsResult>> response) {
                        if (response.code() == 200) {
                            userMonthReportsResults = response.body();
                            // Reached only when both requests have returned 200.
                            SetData();
                        } else if (response.code() == 500) {
                            LoginUser user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user", ""), LoginUser.class);
                            ((MainActivity) mContext).SendRequestLogin(user.getUsername(), user.getPassword());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserReportsResult>> call, Throwable t) {
                        Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
    }

    private void generateInitialLineData() {
        // Keys are the date part of created_at, taken before the first space. TreeMap walks them
        // in string order, which matches calendar order when year, month and day have fixed
        // widths.
        TreeMap<String, ArrayList<UserReportsResult>> reportsByDay = new TreeMap<>();

        // The list is read from the end, so reports within a day are stored in reverse; their
        // order does not matter because they are only summed.
        for (int i = userReportsResults.size() - 1; i >= 0; i--) {

            String date = userReportsResults.get(i).getCreated_at().split(" ")[0];
            ArrayList<UserReportsResult> dayReports = reportsByDay.get(date);
            if (dayReports == null) {
                dayReports = new ArrayList<>();
                reportsByDay.put(date, dayReports);
            }

            dayReports.add(userReportsResults.get(i));
        }

        // One synthetic report per day, with created_at set to the day key. For example, two
        // reports on one day with prices 300 and 200 and points 4 and 1 give price 500 and point
        // 5.
        ArrayList<UserReportsResult> chartUserReportsResults = new ArrayList<>();
        for (String key : reportsByDay.keySet()) {
            ArrayList<UserReportsResult> dayReports = reportsByDay.get(key);
            UserReportsResult userReportsResult = new UserReportsResult();
            userReportsResult.setCreated_at(key);
            userReportsResult.setPrice(0);
            userReportsResult.setPoint(0);
            if (dayReports != null && dayReports.size() != 0) {
                for (UserReportsResult singleValue : dayReports) {
                    userReportsResult.setPrice(userReportsResult.getPrice() + singleValue.getPrice());
                    userReportsResult.setPoint(userReportsResult.getPoint() + singleValue.getPoint());
                }
            }
            chartUserReportsResults.add(userReportsResult);
        }

        ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < chartUserReportsResults.size(); i++) {
            // The day key must split on "-" into three numeric parts in year, month, day order;
            // these are converted to the Jalali calendar for the label.
            String[] YMD = chartUserReportsResults.get(i).getCreated_at().split("-");
            int year = Integer.parseInt(YMD[0]);
            int mount = Integer.parseInt(YMD[1]);
            int day = Integer.parseInt(YMD[2]);
            PersianDate persianDate = new PersianDate();
            // jali[1] and jali[2] become the label as "month/day" in the converted calendar.
            int[] jali = persianDate.toJalali(year, mount, day);
            String date = "";
            // The first label gets leading spaces and the last one trailing spaces, which moves
            // their visible text inward from the chart edges; a single day gets both.
            if (i == 0) {
                date += "           ";
            }
            date += jali[1] + "/" + jali[2];
            if (i == (chartUserReportsResults.size() - 1)) {
                date += "           ";
            }
            days.add(date);
        }

        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> valuesPoint = new ArrayList<>();
        List<PointValue> valuesPrice = new ArrayList<>();
        // The X value is the index of the day, not a date, so days without reports leave no gap on
        // the axis.
        for (int i = 0; i < days.size(); ++i) {
            valuesPoint.add(new PointValue(i, chartUserReportsResults.get(i).getPoint()));
            // Price is divided by 100 so that it shares the Y axis with points; a daily price of
            // 500 plots at 5.
            valuesPrice.add(new PointValue(i, chartUserReportsResults.get(i).getPrice() / 100f));
            axisValues.add(new AxisValue(i).setLabel(days.get(i)));
        }

        Line linePoint = new Line(valuesPoint);
        Line linePrice = new Line(valuesPrice);
        linePoint.setColor(Color.parseColor("#225366")).setCubic(true).setHasPoints(false);
        linePrice.setColor(Color.parseColor("#43c489")).setCubic(true).setHasPoints(false);
        lines.add(linePoint);
        lines.add(linePrice);

        LineChartData lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        // Y axis labels are limited to three characters.
        lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));
        chart.setLineChartData(lineData);
        // Automatic viewport calculation is turned off so that the viewport set below stays in
        // place.
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);

        // The top of the chart is taken from the larger of both series and cut to an int; prices
        // plotted at 5.5 and points at 4 give max 5, and a viewport top of 25.
        int max = 0;
        for (int i = 0; i < valuesPrice.size(); i++) {
            if (valuesPrice.get(i).getY() > max) {
                max = (int) valuesPrice.get(i).getY();
            }
        }
        for (int i = 0; i < valuesPoint.size(); i++) {
            if (valuesPoint.get(i).getY() > max) {
                max = (int) valuesPoint.get(i).getY();
            }
        }

        // The X range runs from 0 to days-1; one day or none still gets a width of 1, with top = 20
        // when there are no reports.
        Viewport v = new Viewport(0, max + 20, Math.max(chartUserReportsResults.size() - 1, 1), 0);
        // Maximum and current viewport are the same, so the whole range is shown and horizontal
        // zoom cannot go beyond it.
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
        chart.setZoomType(ZoomType.HORIZONTAL);
    }

    private void initView(View root) {
        // The view with id chart1 is stored in the field chart, which generateInitialLineData
        // draws into.
        chart = (LineChartView) root.findViewById(R.id.chart1);
        tc = (Guideline) root.findViewById(R.id.tc);
        bc = (Guideline) root.findViewById(R.id.bc);
        lc = (Guideline) root.findViewById(R.id.lc);
        rc = (Guideline) root.findViewById(R.id.rc);
        txtshow2 = (TextView) root.findViewById(R.id.txtshow2);
        consChart = (ConstraintLayout) root.findViewById(R.id.consChart);
        txtshow1 = (TextView) root.findViewById(R.id.txtshow1);
        consDetail = (LinearLayout) root.findViewById(R.id.consDetail);
        lbl = (Guideline) root.findViewById(R.id.lbl);
        rbr = (Guideline) root.findViewById(R.id.rbr);
        rbl = (Guideline) root.findViewById(R.id.rbl);
        lbr = (Guideline) root.findViewById(R.id.lbr);
        btnBardasht = (Button) root.findViewById(R.id.btnBardasht);
        btnJozeiat = (Button) root.findViewById(R.id.btnJozeiat);
        txtVideoSeen = (TextView) root.findViewById(R.id.txtVideoSeen);
        txtprice = (TextView) root.findViewById(R.id.txtprice);
        txtMorePrice = (TextView) root.findViewById(R.id.txtMorePrice);
        txtAvragePrice = (TextView) root.findViewById(R.id.txtAvragePrice);
        txtMoreScore = (TextView) root.findViewById(R.id.txtMoreScore);
        txtAvrageScore = (TextView) root.findViewById(R.id.txtAvrageScore);
    }
}
