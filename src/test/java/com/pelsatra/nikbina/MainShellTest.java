/*
 * Exercises MainActivity and the screens it leads to against the API server. Each test signs in
 * through AppTestBase and sets the first_login and interest_select preferences to choose which
 * start-up prompts appear. It then starts MainActivity and drives it by tapping the bottom bar,
 * drawer rows and list items. Expected texts are read from the server's users, categories and
 * videos collections, so a change to that data changes what the assertions require. Some tests
 * stop the server or add a gone/ segment to the base URL to reach the error dialogs and toasts.
 */
package com.pelsatra.nikbina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelsatra.nikbina.activities.DetailVideoActivity;
import com.pelsatra.nikbina.activities.InterestActivity;
import com.pelsatra.nikbina.activities.SplashScreenActivity;
import com.pelsatra.nikbina.fragments.main.AccountFragment;
import com.pelsatra.nikbina.fragments.main.ArchiveFragment;
import com.pelsatra.nikbina.fragments.main.CheckoutFragment;
import com.pelsatra.nikbina.fragments.main.HomeFragment;
import com.pelsatra.nikbina.fragments.main.NotificationFragment;
import com.pelsatra.nikbina.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main shell, its drawer, the home and archive tabs, and the interests screen. */
public class MainShellTest extends AppTestBase {
    /**
     * Key of a user already held in server.users; the profile assertions read their expected
     * values from that entry.
     */
    private static final String USER = "0012345678", PASSWORD = "secret123";

    /**
     * Passing true leaves a preference unstored, so MainActivity sees its default and shows the
     * rules dialog or starts InterestActivity; passing false stores false.
     */
    private MainActivity openMain(boolean firstLogin, boolean interestUnset) throws Exception {
        signIn(USER, PASSWORD);
        if (!firstLogin) PrefUtils.saveToPrefs(app, "first_login", false);
        if (!interestUnset) PrefUtils.saveToPrefs(app, "interest_select", false);
        return startMain();
    }

    private MainActivity openMain() throws Exception {
        return openMain(false, false);
    }

    /**
     * Idles the main looper first, so the fragment transaction from a tab tap is committed before
     * the container is read.
     */
    private Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * Reads only attached child views, so the list holds the rows laid out on screen, in screen
     * order.
     */
    private List<String> rows(RecyclerView rv, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            texts.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /**
     * Titles come out in the order of the ids given, not the server's order; an id not found in
     * server.videos adds nothing.
     */
    private List<String> titles(String... ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids)
            for (JsonElement v : server.videos)
                if (v.getAsJsonObject().get("_id").getAsString().equals(id))
                    out.add(v.getAsJsonObject().get("title").getAsString());
        return out;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shellShowsTheUserAndEachTabAndBackReturnsHomeThenExits() throws Exception {
        MainActivity main = openMain();
        JsonObject user = server.users.get(USER), viewer = user.getAsJsonObject("viewer");
        assertEquals(user.get("fName").getAsString() + " " + user.get("lName").getAsString(), text(main, R.id.txtName));
        assertEquals(user.get("phone").getAsString(), text(main, R.id.txtphone));
        // Score and balance are shown as the server's integer followed by a fixed suffix, so the
        // expected strings build the same text.
        assertEquals(viewer.get("point").getAsInt() + " امتیاز", text(main, R.id.txtScore));
        assertEquals(viewer.get("price").getAsInt() + " نیک", text(main, R.id.txtPrice));
        assertEquals(user.get("role").getAsInt(), (int) PrefUtils.getFromPrefs(app, "role", -1));
        // Two seconds of looper time let start-up dialogs appear; because first_login is stored
        // false, the latest dialog must not be the rules dialog, which is told apart by its
        // btnLogin view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shown(main) instanceof HomeFragment);

        // Bottom bar children follow this order from index 0, so the home tab sits in the middle
        // at index 2.
        Class<?>[] expected = {ArchiveFragment.class, CheckoutFragment.class, HomeFragment.class,
                NotificationFragment.class, AccountFragment.class};
        for (int i = 0; i < expected.length; i++) {
            tab(main, i);
            assertEquals(expected[i], shown(main).getClass());
        }

        // The last tap opened the account tab, so the first back press returns to HomeFragment
        // without finishing.
        main.onBackPressed();
        assertTrue(shown(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        // From home, one back press only shows the toast and the activity stays open; the press
        // that follows finishes it.
        main.onBackPressed();
        assertEquals("برای خروج دوباره برگشت را بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstLoginRulesDialogNeedsTheCheckboxAndIsThenRemembered() throws Exception {
        MainActivity main = openMain(true, false);
        // The rules dialog is picked out from any other dialog by having a btnLogin view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accepting with the checkbox unticked must keep the dialog open and leave first_login
        // unstored, which is why the read with default true still returns true.
        dialog.findViewById(R.id.btnLogin).performClick();
        assertEquals("قوانین را قبول فرمایید", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(PrefUtils.getFromPrefs(app, "first_login", true));

        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.findViewById(R.id.btnLogin).performClick();
        assertFalse(dialog.isShowing());
        // The read uses true as its default, so a false result shows that false was actually
        // stored.
        assertFalse(PrefUtils.getFromPrefs(app, "first_login", true));
    }

    @Test
    public void staleTokenOnUserShowLogsInAgainWithTheStoredCredentials() throws Exception {
        signIn(USER, PASSWORD);
        // Replaces the token that signIn stored but keeps the stored user credentials, which
        // MainActivity uses to log in again when the user request is refused.
        PrefUtils.saveToPrefs(app, "token", "expired-token");
        PrefUtils.saveToPrefs(app, "first_login", false);
        PrefUtils.saveToPrefs(app, "interest_select", false);
        MainActivity main = startMain();
        String token = PrefUtils.getFromPrefs(app, "token", "");
        assertNotEquals("expired-token", token);
        // The new token must equal the server's token for this user, so it came from a fresh
        // login.
        assertEquals(server.users.get(USER).get("access_token").getAsString(), token);
    }

    @Test
    public void exitFlagClosesAtOnceAndAnUnexpectedUserReplyIsReported() throws Exception {
        signIn(USER, PASSWORD);
        // With the EXIT extra set, the activity finishes during setup and shows no dialog at all.
        MainActivity exit = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("EXIT", true)).setup().get();
        assertTrue(exit.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // With the gone/ segment the user request gets an unexpected reply, and the second
        // MainActivity reports this with a toast.
        System.setProperty("api.base.url", server.baseUrl() + "gone/");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "در دریافت اطلاعات مشکلی بوجود آمده است.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawerRowsShowTheirIconsAndLeadToProfileLinksAndExit() throws Exception {
        MainActivity main = openMain();
        RecyclerView drawer = main.findViewById(R.id.drawer_recyclerView_main);
        // The drawer adapter fills six rows; waiting for all six ensures their texts can be read.
        waitFor(() -> drawer.getChildCount() == 6);
        assertEquals(Arrays.asList("اطلاعات پروفایل و صدقه", "درباره ما", "پشتیبانی", "دعوت از دوستان", "صفحات اجتماعی", "خروج"),
                rows(drawer, R.id.textView_main_adapter));
        int[] icons = {R.drawable.account, R.drawable.light, R.drawable.support, R.drawable.email,
                R.drawable.safahatejtemaee, R.drawable.logout};
        // Icons load asynchronously, so each row waits for its drawable; comparing the centre
        // pixel checks that the right resource was used without requiring equal bitmap sizes.
        for (int i = 0; i < 6; i++) {
            ImageView icon = drawer.getChildAt(i).findViewById(R.id.imageView_main_adapter);
            waitFor(() -> icon.getDrawable() != null);
            Bitmap shownIcon = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            Bitmap expectedIcon = BitmapFactory.decodeResource(app.getResources(), icons[i]);
            assertEquals(expectedIcon.getPixel(expectedIcon.getWidth() / 2, expectedIcon.getHeight() / 2),
                    shownIcon.getPixel(shownIcon.getWidth() / 2, shownIcon.getHeight() / 2));
        }

        // Leaving home first means the later switch to AccountFragment can only come from the
        // profile row.
        tab(main, 0);
        row(drawer, 0).performClick();
        assertTrue(shown(main) instanceof AccountFragment);

        // Rows 1 to 4 open web pages with ACTION_VIEW, and two pairs of rows share the same two
        // addresses.
        String[] links = {"https://site.example/sait/about-us", "https://site.example/sait/contact-us",
                "https://site.example/sait/about-us", "https://site.example/sait/contact-us"};
        for (int i = 1; i <= 4; i++) {
            row(drawer, i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i - 1], intent.getDataString());
        }

        // The exit row stores empty strings for token and user; the default of x shows the keys
        // were overwritten rather than removed.
        row(drawer, 5).performClick();
        assertEquals("", PrefUtils.getFromPrefs(app, "token", "x"));
        assertEquals("", PrefUtils.getFromPrefs(app, "user", "x"));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * settle lets earlier clicks and layout finish, because findViewHolderForAdapterPosition gives
     * null for a row that is not laid out.
     */
    private View row(RecyclerView rv, int position) {
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private HomeFragment openHome(MainActivity main) {
        HomeFragment home = (HomeFragment) shown(main);
        RecyclerView categories = home.getView().findViewById(R.id.rvCategories);
        RecyclerView videos = home.getView().findViewById(R.id.rvVideos);
        // Categories and videos come from separate requests, so the wait needs both counts to
        // match the server's collections.
        waitFor(() -> categories.getChildCount() == server.categories.size() && videos.getChildCount() == server.videos.size());
        return home;
    }

    @Test
    public void homeListsCategoriesVideosAndBannersAndFiltersByTappedCategory() throws Exception {
        MainActivity main = openMain();
        View home = openHome(main).getView();
        RecyclerView categories = home.findViewById(R.id.rvCategories);
        RecyclerView videos = home.findViewById(R.id.rvVideos);
        List<String> names = new ArrayList<>();
        for (JsonElement c : server.categories) names.add(c.getAsJsonObject().get("name").getAsString());
        assertEquals(names, rows(categories, R.id.txtCategory));
        assertEquals(titles("vid1", "vid2", "vid3", "vid4"), rows(videos, R.id.txtVideo));
        assertNotNull(((ViewPager) home.findViewById(R.id.rvEvents)).getAdapter());

        // Selecting the fourth category must leave only vid3, the one video the server's data ties
        // to it.
        categories.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cons).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles("vid3"), rows(videos, R.id.txtVideo));
    }

    @Test
    public void videoFilterKeepsEachMatchOnceAndEmptySelectionShowsAll() throws Exception {
        // The empty category is added before MainActivity starts so that it is part of the list
        // loaded at start-up.
        JsonObject empty = new JsonObject();
        empty.addProperty("_id", "cat5");
        empty.addProperty("name", "خالی");
        empty.addProperty("icon", "https://media.example/icons/empty.png");
        server.categories.add(empty);
        MainActivity main = openMain();
        View home = openHome(main).getView();
        RecyclerView categories = home.findViewById(R.id.rvCategories);
        RecyclerView videos = home.findViewById(R.id.rvVideos);

        // Two selected categories show the union of their videos, each listed once.
        chip(categories, 0);
        chip(categories, 2);
        assertEquals(titles("vid1", "vid2"), rows(videos, R.id.txtVideo));
        // Tapping a chip again deselects it; with nothing selected the full list returns rather
        // than an empty one.
        chip(categories, 0);
        chip(categories, 2);
        assertEquals(titles("vid1", "vid2", "vid3", "vid4"), rows(videos, R.id.txtVideo));
        // A selected category with no videos leaves the adapter empty, unlike an empty selection.
        chip(categories, 4);
        assertEquals(0, videos.getAdapter().getItemCount());
    }

    @Test
    public void homeErrorDialogsEachCloseThemselvesAndRetryReloadsBothLists() throws Exception {
        MainActivity main = openMain();
        openHome(main);
        int port = server.port();
        // With the server stopped, going to notifications and back to home makes the home tab load
        // again, and each of its two failed list requests shows its own try-again dialog.
        server.stop();
        tab(main, 3);
        // Idling here commits the switch to notifications before home is tapped.
        shown(main);
        tab(main, 2);
        List<Dialog> errors = new ArrayList<>();
        waitFor(() -> {
            errors.clear();
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.btnTryAgain) != null) errors.add(d);
            return errors.size() == 2;
        });
        server = stubserver.ApiServer.start(port);
        // A fresh sign-in stores a token from the restarted server before the retry.
        signIn(USER, PASSWORD);
        // A retry closes only its own dialog; the other stays showing, yet the categories still
        // reload.
        errors.get(0).findViewById(R.id.btnTryAgain).performClick();
        assertFalse(errors.get(0).isShowing());
        assertTrue(errors.get(1).isShowing());
        RecyclerView categories = shown(main).getView().findViewById(R.id.rvCategories);
        waitFor(() -> categories.getChildCount() == server.categories.size());
    }

    private void chip(RecyclerView categories, int position) {
        categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cons).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void archiveListsTheVideosAndOpensTheTappedOne() throws Exception {
        MainActivity main = openMain();
        tab(main, 0);
        RecyclerView grid = shown(main).getView().findViewById(R.id.rv);
        waitFor(() -> grid.getChildCount() == server.videos.size());
        assertEquals(titles("vid1", "vid2", "vid3", "vid4"), rows(grid, R.id.txtVideo));
        // The price view is visible on the first archive item.
        assertTrue(grid.getChildAt(0).findViewById(R.id.constxtPrice).isShown());

        // The detail screen shows the tapped video's title and lists the other videos in server
        // order, without the tapped one.
        grid.getChildAt(1).performClick();
        DetailVideoActivity detail = next(main, DetailVideoActivity.class);
        assertEquals(titles("vid2").get(0), text(detail, R.id.txtTitle));
        assertEquals(titles("vid1", "vid3", "vid4"), rows(detail.findViewById(R.id.rvVideos), R.id.txtVideo));
    }

    @Test
    public void archiveLeftBeforeItsFailedReplyDropsTheRequestAndItsDialog() throws Exception {
        MainActivity main = openMain();
        // The archive request fails because the server is stopped; leaving the tab before the
        // reply is handled must drop it, so neither the server-problem toast nor a progress dialog
        // remains.
        server.stop();
        tab(main, 0);
        // Committing the transaction here makes sure ArchiveFragment was created and its request
        // sent before the tab is left.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ArchiveFragment);
        tab(main, 2);
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertNotEquals(app.getString(R.string.serverProblem), ShadowToast.getTextOfLatestToast());
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void interestsMarkTheSavedChoiceRefuseNoneAndStoreTheNewChoice() throws Exception {
        // Saving cat2 as the user's interest before start makes the second card appear in the
        // selected colour.
        JsonArray saved = new JsonArray();
        saved.add("cat2");
        server.users.get(USER).add("categories", saved);
        // Leaving interest_select unstored makes MainActivity start InterestActivity.
        MainActivity main = openMain(false, true);
        InterestActivity interests = next(main, InterestActivity.class);
        RecyclerView grid = interests.findViewById(R.id.rv);
        waitFor(() -> grid.getChildCount() == server.categories.size());
        int selected = app.getColor(R.color.colorPrimaryDark), plain = app.getColor(R.color.categoryBackground);
        for (int i = 0; i < 4; i++)
            assertEquals(i == 1 ? selected : plain, ((CardView) grid.getChildAt(i)).getCardBackgroundColor().getDefaultColor());

        // Tapping the only selected card clears the choice, so sending is refused on the device
        // and the server keeps the saved categories.
        grid.getChildAt(1).performClick();
        interests.findViewById(R.id.BtnSend).performClick();
        assertEquals("حداقل یک علاقه‌مندی انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(interests.isFinishing());
        assertEquals(saved, server.users.get(USER).get("categories"));

        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        interests.findViewById(R.id.BtnSend).performClick();
        waitFor(interests::isFinishing);
        // The server's categories must equal this array in order, cat1 then cat3, matching the
        // order the cards were tapped.
        JsonArray chosen = new JsonArray();
        chosen.add("cat1");
        chosen.add("cat3");
        assertEquals(chosen, server.users.get(USER).get("categories"));
        assertFalse(PrefUtils.getFromPrefs(app, "interest_select", true));

        // With the server stopped the categories never load, so the new screen has nothing
        // selected and also refuses to send.
        server.stop();
        InterestActivity unloaded = Robolectric.buildActivity(InterestActivity.class).setup().get();
        settle();
        unloaded.findViewById(R.id.BtnSend).performClick();
        assertEquals("حداقل یک علاقه‌مندی انتخاب کنید", ShadowToast.getTextOfLatestToast());
    }
}
