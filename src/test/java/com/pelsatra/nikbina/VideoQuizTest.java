/*
 * Drives the video detail, quiz and notification screens end to end under Robolectric against the
 * stub API server held in server. Helpers sign in, switch bottom bar tabs, wait for list rows or a
 * dialog holding a given view, then tap through a video's playback and quiz. Tests compare what
 * the screens show with what the server recorded in its users and reports. One test stops the
 * server mid-quiz, starts a new one on the same port and signs in again, so later requests reach
 * the new instance. Notification tests seed reports either through the answer endpoint or by
 * adding rows to server.reports before the list loads.
 */
package com.pelsatra.nikbina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsatra.nikbina.activities.DetailVideoActivity;
import com.pelsatra.nikbina.fragments.main.ArchiveFragment;
import com.pelsatra.nikbina.fragments.main.NotificationFragment;
import com.pelsatra.nikbina.models.TestRequest;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.Constant;
import com.pelsatra.nikbina.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Video detail, playback and quiz, and the notifications made from reports. */
public class VideoQuizTest extends AppTestBase {
    /**
     * Credentials of the viewer that most tests here sign in as; the notification test also signs
     * in a second user.
     */
    private static final String USER = "0012345678", PASSWORD = "secret123";
    /**
     * Bottom bar positions handed to tab for the archive list and the notification list.
     */
    private static final int ARCHIVE_ITEM = 0, NOTIFICATION_ITEM = 3;
    /**
     * Maps a zero-based answer choice to the view tapped in a question dialog, so choice 2 taps
     * txtAnswer3.
     */
    private static final int[] ANSWERS = {R.id.txtAnswer1, R.id.txtAnswer2, R.id.txtAnswer3, R.id.txtAnswer4};

    /** Taps a bottom bar item and waits until the fragment's list shows at least the given rows. */
    private RecyclerView tabList(MainActivity main, int item, Class<? extends Fragment> fragment, int rows) {
        tab(main, item);
        // One-element array so the lambda can hand the found list back, since a lambda cannot
        // assign a captured local.
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
            // The fragment class is checked because the frame can still hold another tab's
            // fragment while the switch is pending; rv stays null until the wanted fragment has a
            // view.
            rv[0] = fragment.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.rv) : null;
            return rv[0] != null && rv[0].getChildCount() >= rows;
        });
        return rv[0];
    }

    /**
     * Signs in fresh and waits for index + 1 rows, so the holder at index is bound before it is
     * clicked; index 0 needs one row.
     */
    private DetailVideoActivity openVideoFromArchive(int index) throws Exception {
        MainActivity main = openMain(USER, PASSWORD);
        RecyclerView rv = tabList(main, ARCHIVE_ITEM, ArchiveFragment.class, index + 1);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        return next(main, DetailVideoActivity.class);
    }

    /**
     * The latest dialog is replaced at each quiz step, so the view id tells which step is showing;
     * returns that dialog once it is visible and holds viewId.
     */
    private Dialog waitForDialogWith(int viewId) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Ends the video, opens the quiz and answers each question, returning each question's header. */
    private List<String> finishVideoAndAnswer(DetailVideoActivity detail, int... choices) {
        // The VideoView is taken as the first child of the player container.
        VideoView video = (VideoView) ((ViewGroup) detail.findViewById(R.id.player)).getChildAt(0);
        // Calls the completion listener the shadow recorded, standing in for playback reaching its
        // end, with no media player passed.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Tapping txtEnd in the end dialog opens the first question.
        waitForDialogWith(R.id.txtEnd).findViewById(R.id.txtEnd).performClick();
        List<String> headers = new ArrayList<>();
        for (int choice : choices) {
            // Each answer tap makes the next question or the result dialog the latest one; waiting
            // for txtAnswer1 picks the next question.
            Dialog question = waitForDialogWith(R.id.txtAnswer1);
            headers.add(((TextView) question.findViewById(R.id.txtTitle)).getText().toString());
            question.findViewById(ANSWERS[choice]).performClick();
        }
        return headers;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Resource id the ImageView's drawable was created from, so the play and pause icons can be
     * compared by id.
     */
    private static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoShowsDetailsPlaysAndRightAnswersEarnItsPointAndPrice() throws Exception {
        // First video in the stub server's list; archive row 0 is expected to show its title and
        // figures.
        JsonObject vid1 = server.videos.get(0).getAsJsonObject();
        DetailVideoActivity detail = openVideoFromArchive(0);
        View screen = detail.getWindow().getDecorView();
        assertEquals(vid1.get("title").getAsString(), text(screen, R.id.txtTitle));
        // Expected figures for this video: price 500, score 10, duration 95 seconds, each followed
        // by its unit string.
        assertEquals("500 " + app.getString(R.string.nick), text(screen, R.id.txtPrice));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtPrice).getVisibility());
        assertEquals("10 " + app.getString(R.string.score), text(screen, R.id.txtScore));
        assertEquals("95 " + app.getString(R.string.seconds), text(screen, R.id.txtTime));

        VideoView video = (VideoView) ((ViewGroup) detail.findViewById(R.id.player)).getChildAt(0);
        ImageView play = detail.findViewById(R.id.imgplay);
        // Preparing the video shows the play button; each tap then toggles playback and swaps the
        // icon between pause and play.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause_button, drawableRes(play));
        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_button, drawableRes(play));

        // Choices 1 and 2 are the right answers to this video's two questions.
        List<String> headers = finishVideoAndAnswer(detail, 1, 2);
        assertEquals(List.of(app.getString(R.string.firstQuestion), app.getString(R.string.secondQuestion)), headers);
        Dialog result = waitForDialogWith(R.id.btnExit);
        assertEquals(app.getString(R.string.correctAnswers), text(result.getWindow().getDecorView(), R.id.txtQuestion));
        JsonObject viewer = server.users.get(USER).getAsJsonObject("viewer");
        // Starting from 120 points and 250000 price, the right answers add the video's 10 points
        // and 500 price, giving 130 and 250500, and store one report naming the video.
        assertEquals(130, viewer.get("point").getAsInt());
        assertEquals(250500, viewer.get("price").getAsInt());
        assertEquals(1, server.reports.size());
        JsonObject report = server.reports.get(0);
        assertEquals(500, report.get("price").getAsInt());
        assertEquals(10, report.get("point").getAsInt());
        assertEquals(vid1.get("title").getAsString(),
                report.getAsJsonObject("test").getAsJsonObject("video").get("title").getAsString());

        result.findViewById(R.id.btnExit).performClick();
        // Leaving the result dialog starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongAnswersToThreeQuestionsShowTheWrongFormAndCreditNothing() throws Exception {
        // The second archive video has three questions, and choices 0, 1 and 3 are all wrong.
        DetailVideoActivity detail = openVideoFromArchive(1);
        List<String> headers = finishVideoAndAnswer(detail, 0, 1, 3);
        assertEquals(app.getString(R.string.thirdQuestion), headers.get(2));

        Dialog result = waitForDialogWith(R.id.btnExit);
        assertEquals(app.getString(R.string.label_wrong_answers), text(result.getWindow().getDecorView(), R.id.txtQuestion));
        JsonObject viewer = server.users.get(USER).getAsJsonObject("viewer");
        // Balance stays at 120 points and 250000 price, and no report is stored.
        assertEquals(120, viewer.get("point").getAsInt());
        assertEquals(250000, viewer.get("price").getAsInt());
        assertTrue(server.reports.isEmpty());
        result.findViewById(R.id.btnExit).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void downloadIsQueuedIntoTheAppsFolderOfPublicMovies() throws Exception {
        DetailVideoActivity detail = openVideoFromArchive(0);
        // Called directly with a stub server URL and title t, so the file is named after the app
        // name plus _t.mp4.
        detail.downloadVideo(server.baseUrl() + "files/v.mp4", "t");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String name = app.getString(R.string.app_name);
        // First request queued with the download manager; its destination is a folder named after
        // the app under the public Movies folder.
        String destination = shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath();
        assertTrue(destination, destination.endsWith("/Movies/" + name + "/" + name + "_t.mp4"));
        assertEquals(app.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quizWhoseAnswersCouldNotBeSentIsTakenAgainFromTheFirstQuestion() throws Exception {
        DetailVideoActivity detail = openVideoFromArchive(0);
        // The first question is answered while the server is still up.
        finishVideoAndAnswer(detail, 1);
        int port = server.port();
        // With the server stopped, sending the second answer fails and shows the serverProblem
        // toast.
        server.stop();
        waitForDialogWith(R.id.txtAnswer1).findViewById(ANSWERS[2]).performClick();
        waitFor(() -> app.getString(R.string.serverProblem).equals(ShadowToast.getTextOfLatestToast()));

        // A new server on the same port receives the app's later requests; signing in again gets a
        // token from it.
        server = stubserver.ApiServer.start(port);
        signIn(USER, PASSWORD);
        // The retaken quiz starts again at the first question rather than the second, and right
        // answers now reach the result dialog.
        List<String> headers = finishVideoAndAnswer(detail, 1, 2);
        assertEquals(List.of(app.getString(R.string.firstQuestion), app.getString(R.string.secondQuestion)), headers);
        Dialog result = waitForDialogWith(R.id.btnExit);
        assertEquals(app.getString(R.string.correctAnswers), text(result.getWindow().getDecorView(), R.id.txtQuestion));
    }

    /**
     * Sends answers for testId through the Retrofit API with the saved bearer token, bypassing the
     * UI; each int becomes one answer bean, kept in order, and the call must return HTTP 200.
     */
    private void answerTest(String username, String password, String testId, int... answers) throws Exception {
        signIn(username, password);
        List<TestRequest.AnswersBean> beans = new ArrayList<>();
        for (int a : answers) beans.add(new TestRequest.AnswersBean(a));
        TestRequest request = new TestRequest();
        request.setId(testId);
        request.setAnswers(beans);
        assertEquals(200, RetrofitInit.intialize().create(APIInterface.class)
                .answerTest(request, "Bearer " + PrefUtils.getFromPrefs(app, "token", "")).execute().code());
    }

    /** Opens the notification tab of a fresh main screen and returns its rows, top first. */
    private List<View> notificationRows(String username, String password, int rows) throws Exception {
        // Also checks that the adapter holds exactly rows items, so an extra notification fails
        // the test.
        RecyclerView rv = tabList(openMain(username, password), NOTIFICATION_ITEM, NotificationFragment.class, rows);
        assertEquals(rows, rv.getAdapter().getItemCount());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rows; i++) out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    @Test
    public void notificationsListReportsWithDateAndWordingByRole() throws Exception {
        // Both users answer test3 the same way; the first call produces reports.get(0), which is
        // USER's report.
        answerTest(USER, PASSWORD, "test3", 2, 1);
        answerTest("0087654321", "secret456", "test3", 2, 1);
        String title = server.videos.get(2).getAsJsonObject().get("title").getAsString();

        String createdAt = server.reports.get(0).get("created_at").getAsString();
        View row = notificationRows(USER, PASSWORD, 1).get(0);
        assertEquals(Constant.getDate(createdAt), text(row, R.id.txtDate));
        // Time is hours and minutes with no separator, so 2024-02-29 23:59:00 gives 23 + 59 =
        // 2359.
        assertEquals(createdAt.substring(11, 13) + createdAt.substring(14, 16), text(row, R.id.txtTime));
        String message = text(row, R.id.txtMessage);
        // The viewer's wording names the video title and the figures 1000 and 20.
        assertTrue(message, message.contains(title) && message.contains("1000") && message.contains("20"));

        // The second user's message keeps 20 but leaves out both the title and 1000.
        String roleSix = text(notificationRows("0087654321", "secret456", 1).get(0), R.id.txtMessage);
        assertTrue(roleSix, roleSix.contains("20") && !roleSix.contains(title) && !roleSix.contains("1000"));
    }

    /**
     * Puts a report for USER straight into the server's store, with price 500, point 10 and a
     * video titled t; only the creation time varies.
     */
    private void addReport(String createdAt) {
        JsonObject row = new JsonObject();
        // The id is taken from the current count, so successive rows get r0, r1 and so on.
        row.addProperty("_id", "r" + server.reports.size());
        row.addProperty("user_id", server.users.get(USER).get("_id").getAsString());
        row.addProperty("created_at", createdAt);
        row.addProperty("price", 500);
        row.addProperty("point", 10);
        JsonObject test = new JsonObject(), video = new JsonObject();
        test.addProperty("_id", "test1");
        video.addProperty("_id", "vid1");
        video.addProperty("title", "t");
        test.add("video", video);
        row.add("test", test);
        server.reports.add(row);
    }

    @Test
    public void notificationDatesAreJalaliLastReportFirst() throws Exception {
        // Reports are added oldest first, and the list must show the newest on top.
        addReport("2023-09-23 08:30:00");
        addReport("2024-02-29 23:59:00");
        List<View> rows = notificationRows(USER, PASSWORD, 2);
        // Jalali dates without zero padding: 2024-02-29 shows as 1402/12/10 and 2023-09-23 as
        // 1402/7/1.
        assertEquals("1402/12/10", text(rows.get(0), R.id.txtDate));
        assertEquals("2359", text(rows.get(0), R.id.txtTime));
        assertEquals("1402/7/1", text(rows.get(1), R.id.txtDate));
    }

    @Test
    public void commaPriceAndGetDate() {
        // CommaPrice groups digits in threes and gives 0 for text that is not a number; getDate
        // maps 2021-03-21 to 1400/1/1, the first day of the Jalali year.
        assertEquals("1,234,567", Constant.CommaPrice("1234567"));
        assertEquals("0", Constant.CommaPrice("abc"));
        assertEquals("1400/1/1", Constant.getDate("2021-03-21 10:00:00"));
    }
}
