/*
 * Drives the wallet, withdrawal and charity screens under Robolectric against the stub API server,
 * reading back what it stored in users, reports and transactions. Tests seed reports or
 * transactions before opening a screen, then compare the figures, chart data and row icons the app
 * shows with that state. Withdrawal tests go from the wallet tab to the checkout screen, submit
 * the form and cancel a request, checking the balance both on screen and on the server. Charity
 * tests open the settings screen from the account tab and switch between percent and fixed-amount
 * modes. Two tests stop the server and start a new one on the same port, then sign in again before
 * going on.
 */
package com.pelsatra.nikbina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsatra.nikbina.activities.CharityActivity;
import com.pelsatra.nikbina.activities.CheckoutActivity;
import com.pelsatra.nikbina.fragments.StoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;

/** Wallet figures and chart, withdrawing and cancelling, and the charity setting. */
public class WalletTest extends AppTestBase {
    /**
     * Bottom bar positions handed to tab for the wallet and account tabs.
     */
    private static final int WALLET = 1, ACCOUNT = 4;
    /**
     * Username most tests sign in as; balance() reads this user's stored price, which starts at
     * 250000 in these tests.
     */
    private static final String ALI = "0012345678";

    @Test
    public void walletShowsFiguresAndChartAndRole6LosesWithdrawAndPrices() throws Exception {
        // A report stamped with the current time in the server's format is counted as recent, so
        // the wallet shows one video seen, 150 price and 3 points.
        server.reports.add(report(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), 150, 3));
        MainActivity main = wallet(ALI, "secret123");
        TextView price = main.findViewById(R.id.txtprice);
        waitFor(() -> price.length() > 0);
        // The balance label is the stored price followed by a fixed unit word.
        assertEquals("250000 نیک", price.getText().toString());
        assertEquals("1", text(main, R.id.txtVideoSeen));
        assertEquals("150 نیک", text(main, R.id.txtMorePrice));
        assertEquals("3 امتیاز", text(main, R.id.txtMoreScore));
        List<Line> lines = chart(main).getLines();
        assertEquals(2, lines.size());
        assertEquals(3f, lines.get(0).getValues().get(0).getY(), 0f);
        assertEquals(1.5f, lines.get(1).getValues().get(0).getY(), 0f);
        for (int id : new int[]{R.id.btnBardasht, R.id.llMonthPrice, R.id.llDailyPrice, R.id.llAvragePrice})
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());

        // The second user loses the withdraw button and the three price panels.
        MainActivity viewer6 = wallet("0087654321", "secret456");
        // Waits on visibility rather than presence, since the button exists before this user's
        // data has loaded.
        waitFor(() -> viewer6.findViewById(R.id.btnBardasht).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.llMonthPrice, R.id.llDailyPrice, R.id.llAvragePrice})
            assertEquals(View.GONE, viewer6.findViewById(id).getVisibility());
    }

    @Test
    public void chartSumsReportsByDayInDateOrder() throws Exception {
        // Two reports fall on 2021-03-05 and one on 03-06, added out of date order.
        server.reports.add(report("2021-03-05 10:20:00", 150, 3));
        server.reports.add(report("2021-03-06 09:00:00", 500, 2));
        server.reports.add(report("2021-03-05 18:45:00", 250, 4));
        MainActivity main = wallet(ALI, "secret123");
        waitFor(() -> chart(main).getLines().size() == 2);
        LineChartData data = chart(main);
        Line points = data.getLines().get(0), prices = data.getLines().get(1);
        assertEquals(2, points.getValues().size());
        // Reports on the same day are summed: points 3 + 4 = 7, then 2; prices (150 + 250) / 100 =
        // 4, then 500 / 100 = 5.
        assertEquals(7f, points.getValues().get(0).getY(), 0f);
        assertEquals(2f, points.getValues().get(1).getY(), 0f);
        assertEquals(4f, prices.getValues().get(0).getY(), 0f);
        assertEquals(5f, prices.getValues().get(1).getY(), 0f);
        List<AxisValue> days = data.getAxisXBottom().getValues();
        // Axis labels are Jalali month/day in date order: 2021-03-05 is 1399/12/15, so it shows as
        // 12/15.
        assertEquals("12/15", new String(days.get(0).getLabelAsChars()).trim());
        assertEquals("12/16", new String(days.get(1).getLabelAsChars()).trim());
    }

    @Test
    public void chartOfASingleDayKeepsAWidth() throws Exception {
        server.reports.add(report("2021-03-05 10:20:00", 150, 3));
        MainActivity main = wallet(ALI, "secret123");
        waitFor(() -> chart(main).getLines().size() == 2);
        // With a single day plotted, the maximum viewport still spans a width of 1 rather than 0.
        assertEquals(1f, ((LineChartView) main.findViewById(R.id.chart1)).getMaximumViewport().width(), 0f);
    }

    @Test
    public void withdrawRequestIsStoredAndCancellingItRefunds() throws Exception {
        // Seeds a completed request: price 1234567, state 1, dated 2021-03-05.
        server.transactions.add(transaction("2021-03-05 10:20:00"));
        CheckoutActivity checkout = checkout();
        waitFor(() -> row(checkout, 0) != null);
        assertEquals(walletLabel(250000), text(checkout, R.id.txtWallet));
        assertEquals("1,234,567", ((TextView) row(checkout, 0).findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("1399/12/15", ((TextView) row(checkout, 0).findViewById(R.id.txtDate)).getText().toString());
        // A state 1 row shows the checked icon.
        assertEquals(R.drawable.ic_checked, icon(row(checkout, 0)));

        // Requests 100000 to a shaba number.
        type(checkout, R.id.edtPrice, "100000");
        type(checkout, R.id.edtShaba, "IR120000000000000000000001");
        checkout.findViewById(R.id.btnSave).performClick();
        waitFor(() -> row(checkout, 1) != null);
        JsonObject created = server.transactions.get(1);
        assertEquals("100000", created.get("price").getAsString());
        assertEquals("IR120000000000000000000001", created.get("shaba").getAsString());
        // The server deducts the amount at once (250000 - 100000 = 150000), and the new row shows
        // the pending icon.
        assertEquals(150000, balance());
        assertEquals(walletLabel(150000), text(checkout, R.id.txtWallet));
        assertEquals("100,000", ((TextView) row(checkout, 1).findViewById(R.id.txtPrice)).getText().toString());
        assertEquals(R.drawable.ic_time_left, icon(row(checkout, 1)));

        // Tapping the pending row asks to cancel; confirming sets its state to 2, refunds 100000
        // to bring the balance back to 250000, and the row switches to the cancel icon.
        row(checkout, 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(checkout, R.id.txtWallet).equals(walletLabel(250000)));
        assertEquals(2, created.get("state").getAsInt());
        assertEquals(250000, balance());
        waitFor(() -> row(checkout, 1) != null && icon(row(checkout, 1)) == R.drawable.ic_cancel);

        // btnLogin swaps the form for the store fragment, which shows a coming-soon label, and the
        // wallet label leaves the view tree.
        checkout.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> checkout.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof StoreFragment);
        View store = checkout.getSupportFragmentManager().findFragmentById(R.id.framelayout).getView();
        assertEquals(app.getString(R.string.label_store_coming_soon), ((TextView) ((ViewGroup) store).getChildAt(0)).getText().toString());
        assertNull(checkout.findViewById(R.id.txtWallet));
    }

    @Test
    public void withdrawFormRefusesAmountsAboveBalanceAndMissingAccount() throws Exception {
        CheckoutActivity checkout = checkout();
        waitFor(() -> text(checkout, R.id.txtWallet).equals(walletLabel(250000)));
        EditText amount = checkout.findViewById(R.id.edtPrice);
        EditText shaba = checkout.findViewById(R.id.edtShaba), card = checkout.findViewById(R.id.edtCard);

        type(checkout, R.id.edtShaba, "IR120000000000000000000001");
        // One above the 250000 balance is refused at the amount field, while the shaba passes.
        type(checkout, R.id.edtPrice, "250001");
        checkout.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.invalidWithdrawalAmount), String.valueOf(amount.getError()));
        assertNull(shaba.getError());

        type(checkout, R.id.edtShaba, "");
        type(checkout, R.id.edtPrice, "1000");
        // Clears the earlier error so the next assertion checks only this tap.
        amount.setError(null);
        checkout.findViewById(R.id.btnSave).performClick();
        assertNull(amount.getError());
        // With neither shaba nor card given, both fields get enterShaba and nothing reaches the
        // server.
        assertEquals(app.getString(R.string.enterShaba), String.valueOf(shaba.getError()));
        assertEquals(app.getString(R.string.enterShaba), String.valueOf(card.getError()));
        settle();
        assertTrue(server.transactions.isEmpty());

        // A card number alone is enough: the whole 250000 is withdrawn, leaving 0.
        type(checkout, R.id.edtPrice, "250000");
        type(checkout, R.id.edtCard, "6037991234567890");
        checkout.findViewById(R.id.btnSave).performClick();
        waitFor(() -> text(checkout, R.id.txtWallet).equals(walletLabel(0)));
        assertEquals("6037991234567890", server.transactions.get(0).get("cardNumber").getAsString());
    }

    @Test
    public void withdrawScreenIsRebuiltAfterRotationAndRefusesAnOverlongAmount() throws Exception {
        signIn(ALI, "secret123");
        ActivityController<CheckoutActivity> screen = Robolectric.buildActivity(CheckoutActivity.class).setup();
        // Switches to the store before the screen is recreated; the rebuilt screen must show the
        // form again with its wallet label.
        screen.get().findViewById(R.id.btnLogin).performClick();
        // Runs pending main-thread work so the fragment switch finishes before the recreate.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        CheckoutActivity checkout = screen.get();
        waitFor(() -> text(checkout, R.id.txtWallet).equals(walletLabel(250000)));
        type(checkout, R.id.edtShaba, "IR120000000000000000000001");
        // This value is above the int maximum of 2147483647 and must get the same amount error as
        // an amount over the balance.
        type(checkout, R.id.edtPrice, "99999999999");
        checkout.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.invalidWithdrawalAmount), String.valueOf(((EditText) checkout.findViewById(R.id.edtPrice)).getError()));
    }

    @Test
    public void charityThatFailedToLoadStartsInPercentModeAndStillSaves() throws Exception {
        MainActivity main = account();
        int port = server.port();
        // The charity screen opens while the server is down, so its saved setting cannot load.
        server.stop();
        CharityActivity charity = charity(main);
        // Tapping stable and then percent leaves percent mode selected.
        charity.findViewById(R.id.checkboxStable).performClick();
        charity.findViewById(R.id.checkboxPercent).performClick();
        // A new server on the same port, with a fresh sign-in, lets the save reach the server.
        server = stubserver.ApiServer.start(port);
        signIn(ALI, "secret123");
        type(charity, R.id.edtPercent, "20");
        charity.findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.users.get(ALI).has("charity"));
        assertEquals("20", server.users.get(ALI).getAsJsonObject("charity").get("percent").getAsString());
    }

    @Test
    public void charityStartsInPercentModeSavesAFixedAmountAndReloadsIt() throws Exception {
        MainActivity main = account();
        CharityActivity charity = charity(main);
        // With no saved setting, percent mode is checked and the fixed-amount field is hidden.
        assertTrue(checkBox(charity, R.id.checkboxPercent).isChecked());
        assertEquals(View.GONE, charity.findViewById(R.id.edtStable).getVisibility());

        charity.findViewById(R.id.checkboxStable).performClick();
        assertFalse(checkBox(charity, R.id.checkboxPercent).isChecked());
        assertEquals(View.GONE, charity.findViewById(R.id.edtPercent).getVisibility());
        type(charity, R.id.edtStable, "5000");
        charity.findViewById(R.id.btnSave).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtAlert) != null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.thanks), ((TextView) thanks.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(app.getString(R.string.thankYou), ((TextView) thanks.findViewById(R.id.txtAlert)).getText().toString());
        JsonObject saved = server.users.get(ALI).getAsJsonObject("charity");
        // Fixed mode is stored as type 2 with price 5000.
        assertEquals("2", saved.get("type").getAsString());
        assertEquals("5000", saved.get("price").getAsString());
        thanks.findViewById(R.id.btnOK).performClick();
        assertTrue(charity.isFinishing());

        // Reopening loads the stored setting: fixed mode selected, its field visible and holding
        // 5000.
        CharityActivity again = charity(main);
        assertTrue(checkBox(again, R.id.checkboxStable).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.edtStable).getVisibility());
        assertEquals("5000", text(again, R.id.edtStable));
    }

    @Test
    public void charityPercentIsCappedAt100AndModesSwitchBothWays() throws Exception {
        CharityActivity charity = charity(account());
        // Typing 150 into the percent field is cut to 100 at once.
        type(charity, R.id.edtPercent, "150");
        assertEquals("100", text(charity, R.id.edtPercent));

        charity.findViewById(R.id.checkboxStable).performClick();
        type(charity, R.id.edtStable, "0");
        // A fixed amount of 0 is refused with enterPrice.
        charity.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.enterPrice), String.valueOf(((EditText) charity.findViewById(R.id.edtStable)).getError()));

        charity.findViewById(R.id.checkboxPercent).performClick();
        assertTrue(checkBox(charity, R.id.checkboxPercent).isChecked());
        assertFalse(checkBox(charity, R.id.checkboxStable).isChecked());
        assertEquals(View.VISIBLE, charity.findViewById(R.id.edtPercent).getVisibility());
        assertEquals(View.GONE, charity.findViewById(R.id.edtStable).getVisibility());
        charity.findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.users.get(ALI).has("charity"));
        JsonObject saved = server.users.get(ALI).getAsJsonObject("charity");
        // Percent mode is stored as type 1 with the capped 100.
        assertEquals("1", saved.get("type").getAsString());
        assertEquals("100", saved.get("percent").getAsString());
    }

    /**
     * Signs in fresh, switches to the wallet tab and waits until its withdraw button exists.
     */
    private MainActivity wallet(String username, String password) throws Exception {
        MainActivity main = openMain(username, password);
        tab(main, WALLET);
        waitFor(() -> main.findViewById(R.id.btnBardasht) != null);
        return main;
    }

    /**
     * Signs ALI in, switches to the account tab and waits until the charity button exists.
     */
    private MainActivity account() throws Exception {
        MainActivity main = openMain(ALI, "secret123");
        tab(main, ACCOUNT);
        waitFor(() -> main.findViewById(R.id.btnCharity) != null);
        return main;
    }

    private CheckoutActivity checkout() throws Exception {
        MainActivity main = wallet(ALI, "secret123");
        main.findViewById(R.id.btnBardasht).performClick();
        return next(main, CheckoutActivity.class);
    }

    /**
     * Remembers the latest dialog before the tap, then waits until a newer dialog has appeared and
     * stopped showing, so the screen's load has ended before the test uses it.
     */
    private CharityActivity charity(MainActivity main) {
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btnCharity).performClick();
        CharityActivity charity = next(main, CharityActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        return charity;
    }

    private LineChartData chart(MainActivity main) {
        return ((LineChartView) main.findViewById(R.id.chart1)).getLineChartData();
    }

    /**
     * Null while the row at position is not bound yet, which lets waitFor poll for it.
     */
    private View row(CheckoutActivity checkout, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) checkout.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Resource id the row's state icon was created from, compared with ic_checked, ic_time_left or
     * ic_cancel.
     */
    private int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgState)).getDrawable()).getCreatedFromResId();
    }

    private int balance() {
        return server.users.get(ALI).getAsJsonObject("viewer").get("price").getAsInt();
    }

    /**
     * Expected wallet label: prefix string, amount grouped by %,d in the default locale (250000
     * gives 250,000 where commas group), then the toman string.
     */
    private String walletLabel(int amount) {
        return app.getString(R.string.amountToBeWithdrawn) + String.format("%,d", amount) + app.getString(R.string.toman);
    }

    private CheckBox checkBox(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText runs the field's text watchers, which is how the percent cap is seen right after
     * typing.
     */
    private void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Builds a report row for one video with the given time, price and point; its id comes from
     * the current report count.
     */
    private JsonObject report(String createdAt, int price, int point) {
        JsonObject row = new JsonObject(), test = new JsonObject(), video = new JsonObject();
        video.addProperty("_id", "vid1");
        video.addProperty("title", "video");
        test.addProperty("_id", "test1");
        test.add("video", video);
        row.addProperty("_id", "r" + server.reports.size());
        row.addProperty("user_id", "user1");
        row.addProperty("created_at", createdAt);
        row.addProperty("price", price);
        row.addProperty("point", point);
        row.add("test", test);
        return row;
    }

    /**
     * Builds a completed withdrawal (state 1) of price 1234567 paid to a card, with matching
     * created and updated times.
     */
    private JsonObject transaction(String updatedAt) {
        JsonObject t = new JsonObject();
        t.addProperty("_id", "t0");
        t.addProperty("user_id", "user1");
        t.addProperty("record_id", 1000);
        t.addProperty("price", "1234567");
        t.addProperty("shaba", "");
        t.addProperty("cardNumber", "6037990000000000");
        t.addProperty("state", 1);
        t.addProperty("created_at", updatedAt);
        t.addProperty("updated_at", updatedAt);
        return t;
    }
}
