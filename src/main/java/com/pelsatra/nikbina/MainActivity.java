/*
 * Main screen that loads the signed-in user's profile from the server and then hosts five
 * fragments behind a bottom navigation bar and a right-side drawer menu. onCreate binds the views
 * and requests the profile with the stored bearer token. A 200 reply stores the user and calls
 * Initialize, which builds the navigation, drawer and listeners and shows the one-time prompts. A
 * 500 reply logs in again with the stored credentials, saves the new tokens and repeats the
 * profile request. The user field, the current FragmentTransaction, homeisShowing and twoExit are
 * shared between the callbacks, and the back button walks drawer, then home tab, then a two-press
 * exit.
 */
package com.pelsatra.nikbina;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelsatra.nikbina.activities.InterestActivity;
import com.pelsatra.nikbina.activities.SplashScreenActivity;
import com.pelsatra.nikbina.adapters.AdapterNavigation;
import com.pelsatra.nikbina.fragments.main.AccountFragment;
import com.pelsatra.nikbina.fragments.main.ArchiveFragment;
import com.pelsatra.nikbina.fragments.main.CheckoutFragment;
import com.pelsatra.nikbina.fragments.main.HomeFragment;
import com.pelsatra.nikbina.fragments.main.NotificationFragment;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.LoginUserResult;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.BottomNavigation.MeowBottomNavigation;
import com.pelsatra.nikbina.utils.MyPagerAdapter;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.pelsatra.nikbina.utils.RecyclerClickListener;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
{
    public static final int PAGES = 3;
    public static final int LOOPS = 1000;
    /**
     * 3 * 1000 / 2 gives 1500, a start index in the middle of a range of PAGES * LOOPS positions.
     */
    public static final int FIRST_PAGE = PAGES * LOOPS / 2;
    private Context mContext = this;

    /**
     * Filled only by a 200 profile reply; Initialize and SetupDrawerMenu dereference it, so both
     * must run after that reply.
     */
    User user;

    private static final String TAG = "MainActivity";
    /**
     * Ids given to the bottom navigation models; onShowItem maps each one to the fragment it puts
     * into the frame layout.
     */
    private static final int ID_ARCHIVE = 1;
    private static final int ID_WALLET = 2;
    private static final int ID_HOME = 3;
    private static final int ID_NOTIFICATION = 4;
    private static final int ID_ACCOUNT = 5;
    DrawerLayout drawer;
    RecyclerView recyclerView;
    RecyclerClickListener recyclerClickListener;
    AdapterNavigation adapterNavigation;
    NavigationView navigationView;
    ImageView imgDrawer;
    HomeFragment homeFragment;
    ArchiveFragment archiveFragment;
    AccountFragment accountFragment;
    CheckoutFragment checkoutFragment;
    NotificationFragment notificationFragment;
    public ViewPager pager;
    public MyPagerAdapter adapter;


    private Guideline bprofile, tprofile, lprofile, rprofile, tname , bheader , rdot;
    private ImageView greendot , orangedot , appbarRightbutton;
    private LinearLayout drawLinear1;
    private TextView txtName, txtphone , txtScore , txtPrice , toolbar;
    private CircleImageView profileImage;
    private NavigationView navView;
    private RecyclerView drawerRecyclerViewMain;
    private FrameLayout framelayout;
    private MeowBottomNavigation bottomNavigation;
    private DrawerLayout drawerLayout;

    /**
     * Reassigned for every fragment swap, since a FragmentTransaction can be committed only once.
     */
    FragmentTransaction ft;

    /**
     * Tracks whether the home fragment is in the frame; onBackPressed uses it to decide between
     * going home and starting the exit sequence.
     */
    boolean homeisShowing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An EXIT extra of true ends the activity at once; the return skips view binding and the
        // network request.
        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        if (exit)
        {
            finish();
            return;
        }

        // Views must be bound before GetDetailUser, because its callback ends in Initialize, which
        // uses them.
        initView();
        GetDetailUser();
    }

    /**
     * Runs only from the 200 branch of the profile callback, so user is set by the time the drawer
     * header reads it.
     */
    private void Initialize(){
        InitializeBottomNavigation();

        // The key defaults to true, so the interest screen opens whenever the flag was never saved
        // or is still true.
        if (PrefUtils.getFromPrefs(MainActivity.this, "interest_select",true))
        {
            startActivity(new Intent(MainActivity.this , InterestActivity.class));
        }

        // The intro dialog is posted one second later; its button saves false here, so later
        // launches skip it until Exit resets the flag.
        if(PrefUtils.getFromPrefs(MainActivity.this, "first_login",true))
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dialog();
                }
            } , 1000);
        }

        SetupDrawerMenu();
        Listeners();

        // A missing viewer or a null user throws here; the exception is only logged and both
        // labels keep their layout text.
        try
        {
            txtScore.setText(user.getViewer().getPoint() + " امتیاز");
            txtPrice.setText(user.getViewer().getPrice() + " نیک");
        }
        catch (Exception e)
        {
            Log.i("DEBUG", "Initialize: " + e.getMessage());
        }
    }

    /**
     * Full-screen intro dialog that cannot be cancelled with back or an outside tap; its only way
     * out is the login button with the checkbox ticked.
     */
    private void Dialog()
    {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_intro);

        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_dialog));
        dialog.setCancelable(false);

        TextView txtTitle =  (TextView)dialog.findViewById(R.id.txtTitle);
        TextView txtDescription =  (TextView)dialog.findViewById(R.id.txtDescription);
        final CheckBox checkbox =  (CheckBox)dialog.findViewById(R.id.checkbox);
        Button btnLogin = (Button)dialog.findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Unticked, the button shows a toast and keeps the dialog open, so first_login
                // stays true.
                if (checkbox.isChecked()) {

                    PrefUtils.saveToPrefs(MainActivity.this , "first_login" , false);
                    dialog.dismiss();
                }
                else{
                    Toast.makeText(MainActivity.this,"قوانین را قبول فرمایید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Each fragment is created once here and the same instance is reused on every later switch,
     * both by the show listener and by onBackPressed.
     */
    private void InitializeBottomNavigation()
    {
        notificationFragment = new NotificationFragment();
        checkoutFragment = new CheckoutFragment();
        archiveFragment = new ArchiveFragment();
        accountFragment = new AccountFragment();
        homeFragment = new HomeFragment();

        // Home is committed into the frame directly, so the content area is filled before any
        // navigation event arrives.
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout , homeFragment);
        ft.commit();

        // menu items
        bottomNavigation.add(new MeowBottomNavigation.Model(ID_ARCHIVE , R.drawable.archive));
        bottomNavigation.add(new MeowBottomNavigation.Model(ID_WALLET , R.drawable.wallet));
        bottomNavigation.add(new MeowBottomNavigation.Model(ID_HOME , R.drawable.home));
        bottomNavigation.add(new MeowBottomNavigation.Model(ID_NOTIFICATION , R.drawable.notification));
        bottomNavigation.add(new MeowBottomNavigation.Model(ID_ACCOUNT , R.drawable.account));

        // click listeners
        bottomNavigation.setOnClickMenuListener(new MeowBottomNavigation.ClickListener() {
            @Override
            public void onClickItem(MeowBottomNavigation.Model item) {

            }
        });

        // show listeners
        bottomNavigation.setOnShowListener(new MeowBottomNavigation.ShowListener() {
            @Override
            public void onShowItem(MeowBottomNavigation.Model item)
            {
                // A fresh transaction per selection; homeisShowing is cleared first and set back
                // to true only in the ID_HOME case.
                ft = getSupportFragmentManager().beginTransaction();
                homeisShowing = false;

                switch (item.getId())
                {
                    case ID_ARCHIVE:
                        ft.replace(R.id.framelayout , archiveFragment);
                        break;
                    case ID_WALLET:
                        ft.replace(R.id.framelayout , checkoutFragment);
                        break;
                    case ID_HOME:
                        ft.replace(R.id.framelayout , homeFragment);
                        homeisShowing = true;
                        break;
                    case ID_NOTIFICATION:
                        ft.replace(R.id.framelayout , notificationFragment);
                        break;
                    case ID_ACCOUNT:
                        ft.replace(R.id.framelayout , accountFragment);
                        break;
                    // An unknown id shows home but leaves homeisShowing false, so the next back
                    // press shows home again instead of starting the exit toast.
                    default:
                        ft.replace(R.id.framelayout , homeFragment);
                }
                ft.commit();
            }
        });

        // reselect listener
        bottomNavigation.setOnReselectListener(new MeowBottomNavigation.ReselectListener() {
            @Override
            public void onReselectItem(MeowBottomNavigation.Model item)
            {
            }
        });

        // Marks the home tab as selected to match the fragment committed above.
        bottomNavigation.show(ID_HOME,true);

    }

    private void Listeners()
    {
        // The drawer header row switches to the account tab.
        drawLinear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavigation.show(ID_ACCOUNT,true);
            }
        });

        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The drawer opens from the END edge, the same edge that onBackPressed and
                // onNavigationClick close.
                if (!drawer.isDrawerOpen(Gravity.END))
                {
                    drawer.openDrawer(Gravity.END);
                }
            }
        });
    }

    /**
     * Shows a blocking progress dialog, requests the profile with the stored token, and dismisses
     * the dialog on every path of both callbacks.
     */
    private void GetDetailUser()
    {
        APIInterface api = RetrofitInit.intialize().create(APIInterface.class);

        final ProgressDialog dialog = ProgressDialog.show(this , "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();

        // With no stored token the default empty string sends just the "Bearer " prefix.
        api.USER_CALL("Bearer " + PrefUtils.getFromPrefs(getApplicationContext(), "token", "")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response)
            {
                try
                {
                    if (response.code() == 200)
                    {
                        // The whole reply is cached as JSON under user_data and the role
                        // separately, before Initialize builds the screen from the in-memory user.
                        PrefUtils.saveToPrefs(getApplicationContext() ,"user_data",  new Gson().toJson(response.body()));
                        PrefUtils.saveToPrefs(getApplicationContext() ,"role",  response.body().getRole());
                        user = response.body();
                        Initialize();
                    }
                    else if (response.code() == 500)
                    {
                        // Log in again with the stored credentials to get a fresh token
                        LoginUser u = new Gson().fromJson(PrefUtils.getFromPrefs(getApplicationContext(), "user", ""), LoginUser.class);
                        // SendRequestLogin calls GetDetailUser again on success, so a 500 leads to
                        // login and then a second profile request with a new progress dialog.
                        SendRequestLogin(u.getUsername() , u.getPassword());
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext() , "در دریافت اطلاعات مشکلی بوجود آمده است." , Toast.LENGTH_LONG).show();
                    }

                    // Reached after every branch; an exception in any branch skips it and the
                    // catch block dismisses instead.
                    dialog.dismiss();
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "onResponse: " , ex);
                    Toast.makeText(getApplicationContext() , "در دریافت اطلاعات مشکلی بوجود آمده است." , Toast.LENGTH_LONG).show();

                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t)
            {
                Log.e(TAG, "onFailure: " , t);

                Toast.makeText(getApplicationContext() , "در ارتباط با سرور مشکلی بوجود آمده است." , Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the credentials to the login endpoint; on 200 it stores both tokens and the
     * credentials as JSON under user, then repeats the profile request.
     */
    public void SendRequestLogin(final String username , final String password)
    {
        APIInterface api = RetrofitInit.intialize().create(APIInterface.class);

        api.LOGIN_USER_RESULT_CALL(new LoginUser(username , password)).enqueue(new Callback<LoginUserResult>() {
            @Override
            public void onResponse(Call<LoginUserResult> call, Response<LoginUserResult> response)
            {
                try
                {
                    if (response.code() == 200)
                    {
                        Gson gson = new Gson();

                        PrefUtils.saveToPrefs(getApplicationContext(), "token" , response.body().getAccess_token());
                        PrefUtils.saveToPrefs(getApplicationContext(), "refreshtoken" , response.body().getRefresh_token());

                        // The credentials are re-saved so a later 500 on the profile call can log
                        // in again.
                        LoginUser u = new LoginUser(username , password);
                        PrefUtils.saveToPrefs(getApplicationContext() ,"user",  gson.toJson(u));

                        GetDetailUser();
                    }
                    else if (response.code() == 401)
                    {
                        Toast.makeText(getApplicationContext(), "نام کاربری یا رمز عبور اشتباه است\nخارج شده و دوباره وارد شوید", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext() , "در دریافت اطلاعات مشکلی بوجود آمده است." , Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginUserResult> call, Throwable t)
            {
                Toast.makeText(getApplicationContext() , "در ارتباط با سرور مشکلی بوجود آمده است." , Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Order of checks: an open drawer is closed first, then any non-home tab returns to home, and
     * only on the home tab does back start the two-press exit.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(Gravity.END))
        {
            drawerLayout.closeDrawer(Gravity.END);
        }
        else if (!homeisShowing){
            bottomNavigation.show(ID_HOME , true);

            // The home fragment is also committed here by hand, so the frame shows home even if
            // showing the tab does not swap fragments.
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.framelayout , homeFragment);
            ft.commit();

            homeisShowing = true;
        }
        else if(twoExit)
        {
            finish();
            super.onBackPressed();
        }
        else
        {
            Toast.makeText(mContext,"برای خروج دوباره برگشت را بزنید",Toast.LENGTH_SHORT).show();
            twoExit = true;
            // Clears the flag after 2000 ms, so two presses more than two seconds apart only
            // repeat the toast.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    twoExit = false;
                }
            }, 2000);
        }
    }

    private boolean twoExit = false;

    /**
     * Must run after setContentView. Several fields are bound to the same view id: drawer and
     * drawerLayout, imgDrawer and appbarRightbutton, recyclerView and drawerRecyclerViewMain,
     * navigationView and navView.
     */
    private void initView()
    {
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        bottomNavigation = (MeowBottomNavigation) findViewById(R.id.bottomNavigation);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        recyclerView = findViewById(R.id.drawer_recyclerView_main);
        navigationView = findViewById(R.id.nav_view);
        imgDrawer = findViewById(R.id.appbar_rightbutton);
        drawerLayout = findViewById(R.id.drawer_layout);
        rdot = findViewById(R.id.rdot);
        toolbar = findViewById(R.id.toolbar);
        txtScore = findViewById(R.id.txtScore);
        orangedot = findViewById(R.id.orangedot);
        greendot = findViewById(R.id.greendot);
        txtPrice = findViewById(R.id.txtPrice);
        appbarRightbutton = findViewById(R.id.appbar_rightbutton);
        navView = findViewById(R.id.nav_view);
        bheader = findViewById(R.id.bheader);
        drawLinear1 = findViewById(R.id.draw_linear1);
        tprofile = findViewById(R.id.tprofile);
        bprofile = findViewById(R.id.bprofile);
        tname = findViewById(R.id.tname);
        rprofile = findViewById(R.id.rprofile);
        lprofile = findViewById(R.id.lprofile);
        profileImage = findViewById(R.id.profile_image);
        txtName = findViewById(R.id.txtName);
        drawerRecyclerViewMain = findViewById(R.id.drawer_recyclerView_main);
        txtphone = findViewById(R.id.txtphone);
    }

    /**
     * Reads the default display's metrics into a new DisplayMetrics on each call and returns the
     * height in pixels.
     */
    public int GetHeight()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    /**
     * Same lookup as GetHeight, returning the width in pixels.
     */
    public int GetWidth()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * Fills the drawer header from user, so it throws if called before a successful profile reply.
     */
    void SetupDrawerMenu()
    {
        txtName.setText(user.getfName() + " " + user.getlName());
        txtphone.setText(user.getPhone());
        // Glide shows the profile drawable as a placeholder until the avatar loads.
        Glide.with(profileImage)
                .load(user.getAvatar())
                .apply(RequestOptions.placeholderOf(R.drawable.profile))
                .into(profileImage);

        recyclerClickListener = new RecyclerClickListener()
        {
            @Override
            public void onClick(int position) {
                onNavigationClick(position);
            }
        };

        // A grid with one span lays the menu out as a single column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);


        // Names and icons are parallel arrays; an item's index is the position handed to
        // onNavigationClick, so reordering one array means reordering both and the switch.
        String[] menu_names = {"اطلاعات پروفایل و صدقه","درباره ما","پشتیبانی","دعوت از دوستان","صفحات اجتماعی","خروج"};
        Integer   menu_images[] = {

                R.drawable.account,
                R.drawable.light,
                R.drawable.support,
                R.drawable.email,
                R.drawable.safahatejtemaee,
                R.drawable.logout
        };

        // An empty type array is passed to the adapter.
        Integer[] Type = {};

        adapterNavigation = new AdapterNavigation(this , menu_names , menu_images,Type,recyclerClickListener);
        recyclerView.setAdapter(adapterNavigation);

        // The toggle is registered as a drawer listener and synced so its state matches the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // This method will trigger on item Click of navigation menu
                drawer.closeDrawer(Gravity.END);
                return true;
            }
        });

    }

    /**
     * Position 0 opens the account tab, positions 1 to 4 hand a web address to an ACTION_VIEW
     * intent, and position 5 logs out.
     */
    private void onNavigationClick(int pos) {
        switch (pos)
        {
            case 0:
                GoProfile(null);
                break;
            case 1:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/sait/about-us")));
                break;
            case 2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/sait/contact-us")));
                break;
            case 3:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/sait/about-us")));
                break;
            case 4:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/sait/contact-us")));
                break;

            case 5:
                Exit(null);
                break;
        }

        // Runs after every position, including after Exit has called finish.
        drawer.closeDrawer(Gravity.END);
    }



    /**
     * Empties both tokens, the saved credentials and the cached profile, and sets first_login back
     * to true so the intro dialog returns after the next login. The splash screen starts and this
     * activity finishes.
     */
    public void Exit(View view)
    {
        PrefUtils.saveToPrefs(getApplicationContext(), "token" , "");
        PrefUtils.saveToPrefs(getApplicationContext(), "refreshtoken" , "");
        PrefUtils.saveToPrefs(MainActivity.this, "first_login", true);

        PrefUtils.saveToPrefs(getApplicationContext(), "user" , "");
        PrefUtils.saveToPrefs(getApplicationContext(), "user_data" , "");

        startActivity(new Intent(this , SplashScreenActivity.class));

        finish();
    }

    /**
     * The View parameter matches the signature of an XML onClick handler; code calls these with
     * null.
     */
    public void GoCheckout(View view) {
        bottomNavigation.show(ID_WALLET, true);
    }

    public void GoHome(View view) {
        bottomNavigation.show(ID_HOME, true);
    }

    public void GoProfile(View view) {
        bottomNavigation.show(ID_ACCOUNT, true);
    }
}
