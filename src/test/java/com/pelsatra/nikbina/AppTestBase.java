package com.pelsatra.nikbina;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Starts the stand-in API server on 127.0.0.1 for each test and points the app at it through the
 * api.base.url setting that RetrofitInit reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.base.url");
    }

    /** Runs the main looper, letting time pass, until the condition holds or five seconds are up. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for a short while so that replies in flight arrive. */
    protected void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the app's API and stores the session as LoginActivity does. */
    protected void signIn(String username, String password) throws Exception {
        String token = RetrofitInit.intialize().create(APIInterface.class)
                .LOGIN_USER_RESULT_CALL(new LoginUser(username, password)).execute().body().getAccess_token();
        PrefUtils.saveToPrefs(app, "token", token);
        PrefUtils.saveToPrefs(app, "user", new Gson().toJson(new LoginUser(username, password)));
    }

    /** Signs in as a returning user (rules accepted, interests chosen) and starts MainActivity. */
    protected MainActivity openMain(String username, String password) throws Exception {
        signIn(username, password);
        PrefUtils.saveToPrefs(app, "interest_select", false);
        PrefUtils.saveToPrefs(app, "first_login", false);
        return startMain();
    }

    /** Starts MainActivity and waits until its bottom bar holds the five tabs. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottomNavigation);
        waitFor(() -> bar.getChildCount() == 5);
        return main;
    }

    /** Taps the bottom bar's item at the given index. */
    protected void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(index).performClick();
    }

    /** Starts the activity that the given one started last, with the same intent. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
