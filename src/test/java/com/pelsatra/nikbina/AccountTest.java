/*
 * Tests the account screens end to end under Robolectric, using the server object inherited from
 * AppTestBase. The tests both seed and inspect that object's users, files, tickets and
 * popularQuestions collections. Each test signs in, opens a screen, taps views and feeds picker
 * results through shadowOf. It then checks visible text and visibility as well as what the server
 * stored. Pictures are built as in-memory PNG bitmaps and served through content URIs registered
 * on the shadow content resolver. This lets uploads be compared byte for byte or checked for
 * conversion to JPEG.
 */
package com.pelsatra.nikbina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsatra.nikbina.activities.AddTicketActivity;
import com.pelsatra.nikbina.activities.PopularQuestionsActivity;
import com.pelsatra.nikbina.activities.TicketListActivity;
import com.pelsatra.nikbina.activities.TicketSingleChatActivity;
import com.pelsatra.nikbina.activities.VerifyImagesActivity;
import com.pelsatra.nikbina.fragments.main.AccountFragment;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Profile and avatar, identity documents, support tickets and popular questions. */
public class AccountTest extends AppTestBase {
    /**
     * This is the username in most tests and also the key of that user's record in server.users.
     */
    private static final String ALI = "0012345678";
    /**
     * This field is set by openAccount and by the failed-load test, and it is read wherever pick
     * is given the main activity.
     */
    private MainActivity main;

    /** Signs in as a returning user, starts MainActivity and taps the bottom bar's account item. */
    private View openAccount(String username, String password) throws Exception {
        main = openMain(username, password);
        tab(main, 4);
        // The test first waits for the fragment swap, then for the email field. Waiting on the
        // email lets the profile data land before callers read any field.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof AccountFragment);
        View account = main.getSupportFragmentManager().findFragmentById(R.id.framelayout).requireView();
        waitFor(() -> text(account, R.id.edtEmail).length() > 0);
        return account;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private byte[] uploaded(String url) {
        return server.files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Answers the image picker the activity opened last with a fresh PNG of the given size. */
    private byte[] pick(Activity activity, int width, int height) {
        // Robolectric's getNextStartedActivity also removes the request from the shadow's queue,
        // so each call to pick consumes one launch.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        byte[] png = png(width, height);
        // The URI name is the size, for example "30x20", so pictures of different sizes get
        // distinct URIs within one test.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked(png, width + "x" + height));
        return png;
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // This makes a blank bitmap encoded as PNG. The avatar test can then tell from the header
        // bytes whether the app re-encoded it.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The picker's answer: a content URI that reads the given bytes. */
    private Intent picked(byte[] png, String name) {
        Uri uri = Uri.parse("content://gallery.test/" + name);
        // Registering the stream makes the app's read of this URI through the content resolver
        // return these bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        return new Intent().setData(uri);
    }

    @Test
    public void profileShowsTheUserAndSavesEditedNames() throws Exception {
        View account = openAccount(ALI, "secret123");
        JsonObject user = server.users.get(ALI);
        // Every expected value is read from the server's record instead of being written out here,
        // so the test follows whatever the server was seeded with.
        assertEquals(str(user, "fName") + " " + str(user, "lName"), text(account, R.id.txtName));
        assertEquals(str(user, "phone"), text(account, R.id.txtPhone));
        assertEquals(str(user, "email"), text(account, R.id.edtEmail));
        // The balance is the viewer price followed by a space and تومان.
        assertEquals(user.getAsJsonObject("viewer").get("price").getAsInt() + " تومان", text(account, R.id.edtEtebar));
        assertEquals(View.VISIBLE, account.findViewById(R.id.edtEtebar).getVisibility());

        ((EditText) account.findViewById(R.id.edtName)).setText(" رضا ");
        // The name was typed with spaces around it. The expected header shows it trimmed and
        // joined with the unchanged last name.
        account.findViewById(R.id.imgEditName).performClick();
        waitFor(() -> text(account, R.id.txtName).equals("رضا رضایی"));
        ((EditText) account.findViewById(R.id.edtLName)).setText("کریمی");
        account.findViewById(R.id.imgEditLName).performClick();
        waitFor(() -> text(account, R.id.txtName).equals("رضا کریمی"));
        // This is the same JsonObject that was fetched before the edits, so these checks show that
        // the server record itself was changed.
        assertEquals("رضا", str(user, "fName"));
        assertEquals("کریمی", str(user, "lName"));
    }

    @Test
    public void role6HidesBalanceAndBlankNamesAreNotSent() throws Exception {
        View account = openAccount("0087654321", "secret456");
        // For this second account, all five charity, earnings and balance views must be gone.
        for (int id : new int[]{R.id.btnCharity, R.id.tvDescreption, R.id.tvEarnMoney, R.id.edtEtebar, R.id.txtShow4}) {
            assertEquals(View.GONE, account.findViewById(id).getVisibility());
        }
        ((EditText) account.findViewById(R.id.edtName)).setText("  ");
        account.findViewById(R.id.imgEditName).performClick();
        // A name made only of spaces counts as blank: it shows a toast and is not sent.
        assertEquals("نام را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.edtLName)).setText("");
        account.findViewById(R.id.imgEditLName).performClick();
        assertEquals("نام خانوادگی را وارد کنید", ShadowToast.getTextOfLatestToast());
        // settle runs before the record is read, so an unchanged name on the server shows that
        // neither blank edit was sent.
        settle();
        JsonObject user = server.users.get("0087654321");
        assertEquals("مریم احمدی", str(user, "fName") + " " + str(user, "lName"));
    }

    @Test
    public void pickedAvatarIsCompressedAndUploaded() throws Exception {
        View account = openAccount(ALI, "secret123");
        account.findViewById(R.id.profile_image).performClick();
        // The picked image is 60x40. The dialog that appears next must be confirmed with its
        // positive button before the upload goes out.
        pick(main, 60, 40);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "آواتار آپلود شد".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        String avatar = str(server.users.get(ALI), "avatar");
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "files/"));
        // One stored file means a single pick led to exactly one upload.
        assertEquals(1, server.files.size());
        byte[] jpeg = uploaded(avatar);
        // A JPEG stream starts with the bytes FF D8. Joining the first two bytes into one int
        // checks that the PNG was re-encoded before upload.
        assertEquals("JPEG, not the picked PNG", 0xFFD8, (jpeg[0] & 0xFF) << 8 | (jpeg[1] & 0xFF));
    }

    @Test
    public void documentsNeedAllThreePicturesThenUpload() throws Exception {
        View account = openAccount(ALI, "secret123");
        account.findViewById(R.id.btnUploadVerifyImages).performClick();
        VerifyImagesActivity verify = next(main, VerifyImagesActivity.class);
        // The test waits for the state text so the screen has its data before any slot is tapped.
        waitFor(() -> text(verify, R.id.txtState).length() > 0);

        verify.findViewById(R.id.layerNationalCard).performClick();
        // Widths 30, 31 and 32 give each slot different bytes. The assertArrayEquals checks at the
        // end then catch slots that get swapped on upload.
        byte[] front = pick(verify, 30, 20);
        verify.findViewById(R.id.layerBackNationalCard).performClick();
        byte[] back = pick(verify, 31, 20);
        // A check mark appears only on slots that have a picture, and the certificate slot is
        // still empty.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.imgCheckBackCard).getVisibility());
        assertEquals(View.GONE, verify.findViewById(R.id.imgCheckCertificate).getVisibility());
        verify.findViewById(R.id.btnSave).performClick();
        // Saving with two of three pictures only shows a toast. settle runs before the check so
        // that any upload that had been sent would have reached server.files.
        assertEquals(app.getString(R.string.selectAllImagesBeforeUploading), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.files.isEmpty());

        verify.findViewById(R.id.layerBirthCertificate).performClick();
        byte[] certificate = pick(verify, 32, 20);
        verify.findViewById(R.id.btnSave).performClick();
        waitFor(verify::isFinishing);
        assertEquals(app.getString(R.string.waitForTheAdministratorToConfirm), ShadowToast.getTextOfLatestToast());
        JsonObject user = server.users.get(ALI);
        // After all three pictures are uploaded, the stored state is 1.
        assertEquals(1, user.get("stateVerifyImages").getAsInt());
        JsonObject images = user.getAsJsonObject("images");
        assertArrayEquals(front, uploaded(str(images, "pictureNationalCard")));
        assertArrayEquals(back, uploaded(str(images, "pictureBackNationalCard")));
        assertArrayEquals(certificate, uploaded(str(images, "pictureBirthCertificate")));
    }

    @Test
    public void documentsKeepTheirSlotsWhenTheScreenIsRebuiltDuringAPick() throws Exception {
        signIn(ALI, "secret123");
        ActivityController<VerifyImagesActivity> screen = Robolectric.buildActivity(VerifyImagesActivity.class).setup();
        VerifyImagesActivity verify = screen.get();
        verify.findViewById(R.id.layerNationalCard).performClick();
        byte[] front = pick(verify, 30, 20);
        verify.findViewById(R.id.layerBackNationalCard).performClick();
        // The request code of the chooser that is still open is kept, so its result can be
        // delivered to the rebuilt activity by hand.
        int chooser = shadowOf(verify).getNextStartedActivityForResult().requestCode;
        // recreate destroys and rebuilds the activity the way a configuration change does. The
        // front picture chosen before it must survive.
        screen.recreate();
        VerifyImagesActivity again = screen.get();
        byte[] back = png(31, 20);
        // The result is given to the new instance under the old request code, so the code alone
        // must tell which slot it fills.
        again.onActivityResult(chooser, Activity.RESULT_OK, picked(back, "back"));
        // Both check marks visible means the front slot was kept and the back slot was filled from
        // the request code.
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgCheckCard).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgCheckBackCard).getVisibility());

        again.findViewById(R.id.layerBirthCertificate).performClick();
        pick(again, 32, 20);
        again.findViewById(R.id.btnSave).performClick();
        waitFor(again::isFinishing);
        JsonObject images = server.users.get(ALI).getAsJsonObject("images");
        assertArrayEquals(front, uploaded(str(images, "pictureNationalCard")));
        assertArrayEquals(back, uploaded(str(images, "pictureBackNationalCard")));
    }

    @Test
    public void profileThatFailedToLoadTakesNoEditOrAvatarTapAndSavesItsState() throws Exception {
        signIn(ALI, "secret123");
        // Both flags are stored as Booleans before the activity is built, so MainActivity reads
        // them when it starts.
        PrefUtils.saveToPrefs(app, "interest_select", false);
        PrefUtils.saveToPrefs(app, "first_login", false);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        ViewGroup bar = main.findViewById(R.id.bottomNavigation);
        // The test waits for all five bar items so that index 4 exists before the server goes
        // away.
        waitFor(() -> bar.getChildCount() == 5);
        // With the server stopped, the profile request fails and the account fragment is left
        // without data.
        server.stop();
        tab(main, 4);
        settle();
        View account = main.getSupportFragmentManager().findFragmentById(R.id.framelayout).requireView();
        account.findViewById(R.id.profile_image).performClick();
        // No picker was started, so a tap on the avatar is ignored while the profile is missing.
        assertNull(shadowOf(main).getNextStartedActivity());
        ((EditText) account.findViewById(R.id.edtName)).setText("رضا");
        account.findViewById(R.id.imgEditName).performClick();
        // The test passes as long as pausing and saving state throw nothing after the failed load
        // and the edit attempt.
        screen.pause().saveInstanceState(new Bundle());
    }

    @Test
    public void documentStateTextFollowsTheServerState() throws Exception {
        View account = openAccount(ALI, "secret123");
        JsonObject user = server.users.get(ALI);
        user.addProperty("reasonVerifyImages", "تصویر ناخوانا است");
        // states[i] expects texts[i]. The list ends on 0 after 3, so the reason view must hide
        // again after it has been shown.
        int[] states = {1, 2, 3, 0};
        int[] texts = {R.string.docRecived, R.string.successfulAuthentication, R.string.deniedAuthentication,
                R.string.WaitingForUploadedDocuments};
        for (int i = 0; i < states.length; i++) {
            // The record is changed in place before each open, so every new VerifyImagesActivity
            // reads the latest state.
            user.addProperty("stateVerifyImages", states[i]);
            account.findViewById(R.id.btnUploadVerifyImages).performClick();
            VerifyImagesActivity verify = next(main, VerifyImagesActivity.class);
            waitFor(() -> text(verify, R.id.txtState).length() > 0);
            assertEquals(app.getString(texts[i]), text(verify, R.id.txtState));
            View reason = verify.findViewById(R.id.txtReason);
            assertEquals(states[i] == 3 ? View.VISIBLE : View.GONE, reason.getVisibility());
            if (states[i] == 3) {
                // The reason text is the deniedReason string followed directly by the server's
                // reason, with no separator.
                assertEquals(app.getString(R.string.deniedReason) + "تصویر ناخوانا است", text(verify, R.id.txtReason));
            }
        }
    }

    @Test
    public void ticketListOpensTheChatWhichSendsMessages() throws Exception {
        signIn(ALI, "secret123");
        // The ticket is created straight through the API with the stored token behind "Bearer ". A
        // synchronous execute makes it exist before the list loads.
        RetrofitInit.intialize().create(APIInterface.class).createTicket("مشکل برداشت", "وجه واریز نشد",
                "Bearer " + PrefUtils.getFromPrefs(app, "token", "")).execute();
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "در حال بررسی است");
        reply.addProperty("created_at", "2024-05-01 10:00:00");
        reply.addProperty("fromUser", false);
        // A reply with fromUser false is added to the first ticket, so the chat shows two rows.
        server.tickets.get(0).getAsJsonArray("messages").add(reply);

        TicketListActivity list = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        RecyclerView tickets = list.findViewById(R.id.rvSupportTicket);
        waitFor(() -> tickets.getChildCount() == 1);
        assertEquals("مشکل برداشت", text(tickets.getChildAt(0), R.id.tvTopic2));
        tickets.getChildAt(0).performClick();
        TicketSingleChatActivity chat = next(list, TicketSingleChatActivity.class);
        RecyclerView messages = chat.findViewById(R.id.rvChat);
        waitFor(() -> messages.getChildCount() == 2);
        assertEquals("مشکل برداشت", text(chat, R.id.tvTopic2));
        // User messages fill tvText and replies fill tvText2, which tells the two row types apart.
        assertEquals("وجه واریز نشد", text(messages.getChildAt(0), R.id.tvText));
        assertEquals("در حال بررسی است", text(messages.getChildAt(1), R.id.tvText2));

        ((EditText) chat.findViewById(R.id.etText)).setText("ممنون");
        chat.findViewById(R.id.tvSend).performClick();
        // After sending, the new row appears third, the server stores it at message index 2, and
        // the input field is cleared.
        waitFor(() -> messages.getChildCount() == 3);
        assertEquals("ممنون", text(messages.getChildAt(2), R.id.tvText));
        assertEquals("ممنون", str(server.tickets.get(0).getAsJsonArray("messages").get(2).getAsJsonObject(), "message"));
        assertEquals("", text(chat, R.id.etText));
    }

    @Test
    public void addedTicketIsStoredAndTheListReloads() throws Exception {
        signIn(ALI, "secret123");
        TicketListActivity list = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        RecyclerView tickets = list.findViewById(R.id.rvSupportTicket);
        // The test waits for the adapter to be set before it opens the add screen.
        waitFor(() -> tickets.getAdapter() != null);
        list.findViewById(R.id.tvAddTicket).performClick();
        AddTicketActivity add = next(list, AddTicketActivity.class);

        add.findViewById(R.id.tvSend).performClick();
        // Leaving both fields empty gives the checkInputs toast.
        assertEquals(app.getString(R.string.checkInputs), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etSubject)).setText("  ");
        ((EditText) add.findViewById(R.id.etMessage)).setText("متن");
        add.findViewById(R.id.tvSend).performClick();
        // A subject of spaces counts as empty: a second toast appears and the screen stays open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.etSubject)).setText("پیشنهاد");
        add.findViewById(R.id.tvSend).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(1, server.tickets.size());
        assertEquals("پیشنهاد", str(server.tickets.get(0), "subject"));
        assertEquals("متن", str(server.tickets.get(0).getAsJsonArray("messages").get(0).getAsJsonObject(), "message"));

        // The add screen's result is handed back to the list by hand, using its request intent,
        // code and data, and this makes the list reload.
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> tickets.getChildCount() == 1);
        assertEquals("پیشنهاد", text(tickets.getChildAt(0), R.id.tvTopic2));
    }

    @Test
    public void popularQuestionsListAndExpandAndOfferAddTicket() throws Exception {
        signIn(ALI, "secret123");
        PopularQuestionsActivity questions = Robolectric.buildActivity(PopularQuestionsActivity.class).setup().get();
        RecyclerView rows = questions.findViewById(R.id.rvQuestions);
        // The row count must equal the number of questions on the server, and the rows follow the
        // server's order.
        waitFor(() -> rows.getChildCount() == server.popularQuestions.size());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(str(server.popularQuestions.get(i).getAsJsonObject(), "title"), text(rows.getChildAt(i), R.id.tvTitle));
        }
        View row = rows.getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.tvDescription).getVisibility());
        row.findViewById(R.id.ivPlus).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvDescription).getVisibility());
        assertEquals(str(server.popularQuestions.get(1).getAsJsonObject(), "body"), text(row, R.id.tvDescription));
        View other = rows.getChildAt(2);
        // Expanding row 2 while row 1 is open leaves both open, so rows expand independently.
        other.findViewById(R.id.ivPlus).performClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.tvDescription).getVisibility());
        row.findViewById(R.id.ivPlus).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.tvDescription).getVisibility());
        // Row 2's holder is rebound to position 0, which was never expanded, and its description
        // must become gone. This shows that the expanded state follows the position, not the view.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(other), 0);
        assertEquals(View.GONE, other.findViewById(R.id.tvDescription).getVisibility());

        // The connect button leads to the add-ticket screen.
        questions.findViewById(R.id.btnConnect).performClick();
        next(questions, AddTicketActivity.class);
    }
}
