/*
 * Drives SplashScreenActivity against the API server that AppTestBase starts for each test. With
 * no stored token it fetches the server's first option and passes it to FirstActivity as a
 * parcelable extra. With a stored token it goes to MainActivity. When the server cannot be reached
 * it shows a dialog whose try-again button repeats the request. Each test polls with waitFor until
 * the splash finishes or a dialog appears, then reads the started intent through the activity's
 * shadow.
 */
package com.pelsatra.nikbina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.pelsatra.nikbina.activities.FirstActivity;
import com.pelsatra.nikbina.activities.SplashScreenActivity;
import com.pelsatra.nikbina.models.Option;
import com.pelsatra.nikbina.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The splash routes by the stored token, and offers a retry when the server is away. */
public class LaunchTest extends AppTestBase {

    @Test
    public void noTokenFetchesTheOptionAndOpensFirstActivity() {
        // Building the splash from the package's launch intent also checks that the manifest makes
        // it the launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).isShown());
        // The option request is asynchronous, so the test polls until the splash finishes itself
        // after starting the next screen.
        waitFor(() -> splash.isFinishing());
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), intent.getComponent().getClassName());
        // The title must match the first element of the server's options array, which shows that
        // the extra carries the fetched data.
        Option option = intent.getParcelableExtra("option");
        assertEquals(server.options.get(0).getAsJsonObject().get("title1").getAsString(), option.getTitle1());
    }

    @Test
    public void storedTokenOpensMainActivity() {
        // The token is not one the server issued, so the route depends on a token being stored,
        // not on it being valid.
        PrefUtils.saveToPrefs(app, "token", "any");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorDialogRetriesUntilTheServerAnswersWithTheOption() throws Exception {
        // The port is kept so that the server can later be restarted on the address the stopped
        // one used.
        int port = server.port();
        server.stop();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(splash).getNextStartedActivity());

        server = stubserver.ApiServer.start(port);
        // The restarted server is reachable, but the base URL now has an extra gone/ segment, so
        // the retried request fails again and no activity starts.
        System.setProperty("api.base.url", server.baseUrl() + "gone/");
        dialog.findViewById(R.id.btnTryAgain).performClick();
        // Waiting for a different dialog that is showing proves that the failed retry opened a new
        // error dialog rather than leaving the old one up.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The splash is not rebuilt, so this retry only reaches the server because the base URL
        // setting is read again on each attempt.
        System.setProperty("api.base.url", server.baseUrl());
        refused.findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> splash.isFinishing());
        assertEquals(FirstActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
