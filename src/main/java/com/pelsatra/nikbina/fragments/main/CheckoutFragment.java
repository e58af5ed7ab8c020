/*
 * Shows a viewer's earnings and score figures plus a two-line chart of daily totals, all loaded
 * from the server with a bearer token kept in preferences. onCreateView binds the views and then
 * starts two independent requests: getReports, which on a 200 chains into getMonthReports, which
 * on a 200 calls SetData to fill the text views and build the chart; and getDetailUser, which
 * stores the fetched user JSON under "user_data" and hides several views for role 6. SetData reads
 * whatever user JSON is in preferences at that moment, so it may read data saved before
 * getDetailUser's response arrives. All requests share one lazily created ProgressDialog, and each
 * response or failure dismisses it.
 */
package com.pelsatra.nikbina.fragments.main;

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

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.CheckoutActivity;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.models.UserReportsResult;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class CheckoutFragment extends Fragment {




    /**
     * Taken from the container in onCreateView and used for preferences, toasts and starting
     * CheckoutActivity.
     */
    Context mContext;
    private TextView txtshow1;
    private TextView txtshow2;
    private Guideline bc;
    private Guideline lc;
    private Guideline rc;
    private ConstraintLayout consChart;
    private LinearLayout consDetail;
    private Guideline tc;
    private Guideline lbl;
    private Guideline rbr;
    private Guideline rbl;
    private Guideline lbr;
    private Button btnBardasht;
    private Button btnJozeiat;
    /**
     * Set from the fetched user in getDetailUser, or from the fragment arguments in getdata; the
     * value 6 hides the withdraw button and some price rows.
     */
    private int role;
    private LinearLayout llMonthPrice, llDailyPrice, llAvragePrice;
    /**
     * Created once by showProgress and reused by every request, so any callback's dismiss hides it
     * for all of them.
     */
    private ProgressDialog progressDialog;



    public CheckoutFragment() {
        // Required empty public constructor
    }

    /**
     * Replaced by the response body in getDetailUser and again by the stored JSON in SetData.
     */
    User user;

    private LineChartView chart, chart1;
    private TextView txtVideoSeen, txtprice, txtMorePrice, txtAvragePrice, txtMoreScore, txtAvrageScore;


    /**
     * Replaced wholesale by each response body; userReportsResults is the only list that feeds the
     * chart, while the month list is only iterated in SetData.
     */
    ArrayList<UserReportsResult> userReportsResults = new ArrayList<>();
    ArrayList<UserReportsResult> userMonthReportsResults = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_checkout, container, false);
        // The cast requires the hosting activity to be MainActivity, otherwise it throws
        // ClassCastException.
        mContext = (MainActivity) container.getContext();
        // Views must be bound first because the listeners and all request callbacks write to them.
        initView(v);
        // getReports and getDetailUser below are both enqueued, so their responses may arrive in
        // either order; showProgress simply reshows the same dialog.
        initialize();
        Listeners();
        getDetailUser();
        return v;
    }


    private void Listeners() {


        // click Event Here
        btnBardasht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckoutActivity.class);
                mContext.startActivity(intent);
            }
        });
        btnJozeiat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only shows a toast and performs no other action.
                Toast.makeText(mContext, "در ورژن های بعدی اضافه خواهد شد", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void initialize() {

        getReports();

    }

    private void SetData() {
        // With no stored JSON the parse can yield no user, so the text updates below throw; the
        // catch says so and the chart is still built.
        user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user_data", ""), User.class);

        try {
            for (int i = 0; i < userMonthReportsResults.size(); i++) {
                userMonthReportsResults.get(i).getPrice();
            }
            for (int i = 0; i < userReportsResults.size(); i++) {
                userReportsResults.get(i).getPoint();
            }

            // Text is taken from the user's viewer object; the two average fields are always
            // written as zero.
            txtVideoSeen.setText(user.getViewer().getDaily_video() + "");
            txtprice.setText(user.getViewer().getPrice() + " نیک");
            txtMorePrice.setText(user.getViewer().getDaily_price() + " نیک");
            txtAvragePrice.setText("0 نیک");
            txtMoreScore.setText(user.getViewer().getDaily_point() + " امتیاز");
            txtAvrageScore.setText("0 امتیاز");
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
        }

        // Kept outside the try so the chart is drawn even when the text updates fail.
        generateInitialLineData();
    }

    private void getReports() {
        APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
        showProgress();
        apii.getReports("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<ArrayList<UserReportsResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserReportsResult>> call, Response<ArrayList<UserReportsResult>> response) {
                        // Closed first, as getMonthReports shows the shared dialog again while
                        // the month request is pending.
                        progressDialog.dismiss();
                        // Only a 200 continues the chain; any other code shows the code in a
                        // toast, and the month report, text and chart are then never produced.
                        if (response.code() == 200) {
                            userReportsResults = response.body();
                            getMonthReports();
                        } else {

                            Toast.makeText(mContext, "خطا " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserReportsResult>> call, Throwable t) {
                        // On a network failure the chain stops here, so SetData and the chart
                        // never run.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });
    }

    private void getMonthReports() {
        APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
        showProgress();
        apii.getMonthReports("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""))
                .enqueue(new Callback<ArrayList<UserReportsResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserReportsResult>> call, Response<ArrayList<UserReportsResult>> response) {
                        if (response.code() == 200) {
                            userMonthReportsResults = response.body();
                            // The month list is stored before SetData runs, which is the only
                            // caller of generateInitialLineData.
                            SetData();
                        } else {

                            Toast.makeText(mContext, "خطا " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserReportsResult>> call, Throwable t) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Groups the daily reports by calendar date, sums each day, converts the dates to Jalali
     * labels and plots points and price as two lines.
     */
    private void generateInitialLineData() {

        // array list of the days
        Map<String, ArrayList<UserReportsResult>> reportsByDay = new TreeMap<>();
        for (int i = userReportsResults.size() - 1; i >= 0; i--) {
            // Keeps only the date part before the first space, e.g. "2021-03-05 10:20:00" becomes
            // "2021-03-05".
            String key = userReportsResults.get(i).getCreated_at().split(" ")[0];
            ArrayList<UserReportsResult> dayReports = reportsByDay.get(key);
            if (dayReports == null) {
                dayReports = new ArrayList<>();
                reportsByDay.put(key, dayReports);
            }
            dayReports.add(userReportsResults.get(i));


        }
        ArrayList<UserReportsResult> chartUserReportsResults = new ArrayList<>();
        // Produces one aggregate per date; two reports on one day with prices 150 and 250 and
        // points 3 and 4 give price 400 and point 7.
        for (String name : reportsByDay.keySet()) {
            ArrayList<UserReportsResult> dayReports = reportsByDay.get(name);
            UserReportsResult userReportsResult = new UserReportsResult();
            userReportsResult.setCreated_at(name);
            userReportsResult.setPrice(0);
            userReportsResult.setPoint(0);
            // Each list in the map is created only when its first report is added, so for the keys
            // built above the check always passes.
            if (dayReports != null && dayReports.size() != 0) {
                for (UserReportsResult singleValue : dayReports) {
                    userReportsResult.setPrice(userReportsResult.getPrice() + singleValue.getPrice());
                    userReportsResult.setPoint(userReportsResult.getPoint() + singleValue.getPoint());
                }
            }
            chartUserReportsResults.add(userReportsResult);


        }
        List<String> days = new ArrayList<String>();

        // convert gregorian to jalali
        for (int i = 0; i < chartUserReportsResults.size(); i++) {
            // The key is the date part only, so splitting on "-" yields year, month and day in
            // that order.
            String year = chartUserReportsResults.get(i).getCreated_at().split("-")[0];
            String month = chartUserReportsResults.get(i).getCreated_at().split("-")[1];
            String date = chartUserReportsResults.get(i).getCreated_at().split("-")[2];

            PersianDate pdate = new PersianDate();

            // Only indexes 1 and 2 of the returned array are used, as month and day, to build
            // labels such as "12/15".
            int[] jali = pdate.toJalali(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(date));

            // The first label gets leading spaces and the last gets trailing spaces so the edge
            // labels sit inward from the chart borders; a single day gets both.
            if (i == 0) {


                //month  date
                String mD = "           " + jali[1] + "/" + jali[2];
                if (i == chartUserReportsResults.size() - 1) {
                    mD += "           ";
                }
                days.add(mD);
            } else {
                String mD = jali[1] + "/" + jali[2];
                if (i == chartUserReportsResults.size() - 1) {
                    mD += "           ";
                }
                days.add(mD);

            }

        }

        List<Line> lines = new ArrayList<Line>();





        List<AxisValue> axisValues = new ArrayList<>();

        List<PointValue> valuesPoint = new ArrayList<PointValue>();

        List<PointValue> valuesPrice = new ArrayList<PointValue>();

        for (int j = 0; j < days.size(); j++) {
            // The x value is the day index j, matching the axis label added on the same pass;
            // price is divided by 100, so 400 is plotted at 4.0.
            valuesPoint.add(new PointValue(j, chartUserReportsResults.get(j).getPoint()));
            valuesPrice.add(new PointValue(j, chartUserReportsResults.get(j).getPrice() / 100.0F));
            axisValues.add(new AxisValue(j).setLabel(days.get(j)));

        }

        Line linePoint = new Line(valuesPoint);
        Line linePrice = new Line(valuesPrice);

        // Points use the dark line and price the green line; cubic smoothing without point
        // markers.
        linePoint.setColor(Color.parseColor("#225366")).setCubic(true).setHasPoints(false);
        linePrice.setColor(Color.parseColor("#43c489")).setCubic(true).setHasPoints(false);
        lines.add(linePoint);
        lines.add(linePrice);


        LineChartData data = new LineChartData(lines);
        data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        // Left-axis labels are limited to three characters.
        data.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));
        chart.setLineChartData(data);
        // Automatic viewport calculation is turned off so the manual viewport set below is used as
        // is.
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);
        // Takes the largest y of both series, truncated to int; with max price 4.0 and max points
        // 7 the result is 7.
        int max = 0;

        for (int x = 0; x < valuesPrice.size(); x++) {
            if (valuesPrice.get(x).getY() > max) {
                max = (int) valuesPrice.get(x).getY();
            }
        }
        for (int x = 0; x < valuesPoint.size(); x++) {
            if (valuesPoint.get(x).getY() > max) {
                max = (int) valuesPoint.get(x).getY();
            }
        }

        // Adds 20 of headroom above the highest value, e.g. 7 becomes 27; with no reports max
        // stays 0 and becomes 20.
        max = max + 20;

        // Spans x from 0 to the last day index and y from 0 to max; one day or none still gets a
        // width of 1.
        Viewport viewport = new Viewport(0, max, Math.max(chartUserReportsResults.size() - 1, 1), 0);
        chart.setMaximumViewport(viewport);
        chart.setCurrentViewport(viewport);
        // The zoom type is set while zoom stays disabled from the call above.
        chart.setZoomType(ZoomType.HORIZONTAL);


    }

    /**
     * Binds every field by id; the chart field holds the view with id chart1.
     */
    private void initView(View V) {
        chart = V.findViewById(R.id.chart1);
        tc = V.findViewById(R.id.tc);
        bc = V.findViewById(R.id.bc);
        lc = V.findViewById(R.id.lc);
        rc = V.findViewById(R.id.rc);
        txtshow2 = V.findViewById(R.id.txtshow2);
        consChart = V.findViewById(R.id.consChart);
        txtshow1 = V.findViewById(R.id.txtshow1);
        consDetail = V.findViewById(R.id.consDetail);
        lbl = V.findViewById(R.id.lbl);
        rbr = V.findViewById(R.id.rbr);
        rbl = V.findViewById(R.id.rbl);
        lbr = V.findViewById(R.id.lbr);
        btnBardasht = V.findViewById(R.id.btnBardasht);
        btnJozeiat = V.findViewById(R.id.btnJozeiat);
        txtVideoSeen = V.findViewById(R.id.txtVideoSeen);
        txtprice = V.findViewById(R.id.txtprice);
        txtMorePrice = V.findViewById(R.id.txtMorePrice);
        txtAvragePrice = V.findViewById(R.id.txtAvragePrice);
        txtMoreScore = V.findViewById(R.id.txtMoreScore);
        txtAvrageScore = V.findViewById(R.id.txtAvrageScore);
        llMonthPrice = V.findViewById(R.id.llMonthPrice);
        llDailyPrice = V.findViewById(R.id.llDailyPrice);
        llAvragePrice = V.findViewById(R.id.llAvragePrice);
    }

    /**
     * Reads role from the fragment arguments; missing arguments throw and the catch leaves the
     * views unchanged. Unlike getDetailUser, it keeps the daily price row visible.
     */
    private void getdata() {

        try {
            role = getArguments().getInt("role");
            if (role == 6) {
                btnBardasht.setVisibility(View.GONE);
                llMonthPrice.setVisibility(View.GONE);
                llAvragePrice.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }




    /**
     * Fetches the current user and stores it in preferences, where SetData later reads it back.
     */
    private void getDetailUser() {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        showProgress();
        apiInterface.USER_CALL("Bearer " + PrefUtils.getFromPrefs(getContext().getApplicationContext(), "token", "")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.code() == 200) {

                        // Saved as JSON under "user_data", the same key SetData parses.
                        PrefUtils.saveToPrefs(mContext, "user_data",
                                new Gson().toJson(response.body()));
                        user = response.body();
                        // The figures are shown again from this user, as reports that came first
                        // showed them from the older stored one.
                        SetData();

                        role = user.getRole();
                        try {
                            if (role == 6) {
                                btnBardasht.setVisibility(View.GONE);
                                llMonthPrice.setVisibility(View.GONE);
                                llAvragePrice.setVisibility(View.GONE);
                                llDailyPrice.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }


                    }
                    // The dialog is dismissed for every status code; non-200 responses otherwise
                    // do nothing.
                    progressDialog.dismiss();

                } catch (Exception e) {
                    // Any exception while handling the response, such as a missing body, ends up
                    // here with an information-problem toast.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();

                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A network failure only hides the dialog and shows no message.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Builds a non-cancelable, indeterminate dialog on first use and reshows the same instance on
     * later calls.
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
