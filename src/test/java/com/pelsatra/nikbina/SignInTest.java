/*
 * Walks through the sign-in screens. The splash passes its fetched option to FirstActivity, which
 * starts IntroSliderActivity until the intro is dismissed and then offers LoginActivity in login
 * or register mode. LoginActivity, ForgetPasswordActivity and ChangePasswordActivity are filled by
 * typing into their EditTexts and submitted with BtnSend. Each test then checks the latest toast,
 * whether the screen finished, what the preferences hold and what the server's users map contains.
 * The helpers at the end find intro slides and views inside the fragment and view trees.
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
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelsatra.nikbina.activities.ChangePasswordActivity;
import com.pelsatra.nikbina.activities.FirstActivity;
import com.pelsatra.nikbina.activities.ForgetPasswordActivity;
import com.pelsatra.nikbina.activities.IntroSliderActivity;
import com.pelsatra.nikbina.activities.LoginActivity;
import com.pelsatra.nikbina.activities.SplashScreenActivity;
import com.pelsatra.nikbina.fragments.intro.FragmentIntroslider1;
import com.pelsatra.nikbina.fragments.intro.FragmentIntroslider2;
import com.pelsatra.nikbina.fragments.intro.FragmentIntroslider3;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.Option;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First screen and intro, log in, register, forgotten password, change password. */
public class SignInTest extends AppTestBase {
    /**
     * The toast text login is expected to show when a field is left empty.
     */
    private static final String CHECK_INPUTS = "ورودی ها را چک کنید";

    @Test
    public void introShowsOnceWithTheOptionThenFirstScreenOpensLoginOrRegister() {
        // Starting from the splash gives FirstActivity the same option extra that the app would
        // pass it.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent fromSplash = shadowOf(splash).getNextStartedActivity();
        Option option = fromSplash.getParcelableExtra("option");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, fromSplash).setup().get();

        // The intro has not been seen yet, so FirstActivity starts it without any tap.
        IntroSliderActivity intro = next(first, IntroSliderActivity.class);
        settle();
        assertEquals(option.getTitle1(), slideTitle(intro, FragmentIntroslider1.class));
        assertEquals(option.getTitle2(), slideTitle(intro, FragmentIntroslider2.class));
        // ViewPager only creates fragments next to the current page, so the pager is moved to the
        // third slide and settled before that slide's view exists.
        find(intro.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
        settle();
        assertEquals(option.getTitle3(), slideTitle(intro, FragmentIntroslider3.class));
        // The first Button in the third slide's view, found depth-first, closes the intro and
        // stores intro as false.
        find(slide(intro, FragmentIntroslider3.class).getView(), Button.class).performClick();
        assertTrue(intro.isFinishing());
        assertFalse(PrefUtils.getFromPrefs(app, "intro", true));

        // Built again with the same intent, FirstActivity starts nothing by itself, because intro
        // is now stored false.
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class, fromSplash).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        again.findViewById(R.id.btnLogin).performClick();
        // The same activity class serves both modes: login has the forgotten-password button and
        // no confirmation field, and register has the reverse.
        LoginActivity login = next(again, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.BtnForgetPass));
        assertNull(login.findViewById(R.id.edtPasswordConfirmation));
        again.findViewById(R.id.btnRegister).performClick();
        LoginActivity register = next(again, LoginActivity.class);
        assertNotNull(register.findViewById(R.id.edtPasswordConfirmation));
        assertNull(register.findViewById(R.id.BtnForgetPass));
    }

    @Test
    public void loginStoresTheTokenAndOpensMainActivity() {
        LoginActivity login = openLogin(R.id.btnLogin);
        type(login, R.id.edtName, "0012345678");
        type(login, R.id.edtPassword, "secret123");
        login.findViewById(R.id.BtnSend).performClick();
        waitFor(login::isFinishing);
        assertEquals(server.users.get("0012345678").get("access_token").getAsString(),
                PrefUtils.getFromPrefs(app, "token", ""));
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        LoginActivity login = openLogin(R.id.btnLogin);
        type(login, R.id.edtName, "0012345678");
        // The password is still empty, so the toast appears at once and no request is sent.
        login.findViewById(R.id.BtnSend).performClick();
        assertEquals(CHECK_INPUTS, ShadowToast.getTextOfLatestToast());

        type(login, R.id.edtPassword, "wrong1");
        login.findViewById(R.id.BtnSend).performClick();
        // The wrong password reaches the server, and the app shows the server's error message and
        // stores no token.
        waitFor(() -> "نام کاربری یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PrefUtils.getFromPrefs(app, "token", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerStoresTheUserAndLogsIn() {
        LoginActivity register = openLogin(R.id.btnRegister);
        // Every field gets a valid value; the code field's value becomes the user's key in
        // server.users.
        fillRegisterForm(register);
        register.findViewById(R.id.BtnSend).performClick();
        waitFor(register::isFinishing);
        JsonObject user = server.users.get("0011223344");
        assertEquals("سارا", user.get("fName").getAsString());
        assertEquals("کریمی", user.get("lName").getAsString());
        assertEquals("09130001122", user.get("phone").getAsString());
        assertEquals("sara@example.com", user.get("email").getAsString());
        assertEquals("pass1234", user.get("password").getAsString());
        assertEquals("8174673111", user.get("address").getAsString());
        assertEquals(user.get("access_token").getAsString(), PrefUtils.getFromPrefs(app, "token", ""));
        // MainActivity's header shows the first and last name joined by a space.
        TextView name = next(register, MainActivity.class).findViewById(R.id.txtName);
        waitFor(() -> name.getText().toString().equals("سارا کریمی"));
    }

    @Test
    public void registerShowsEachFieldRulesMessageAndSendsNothing() {
        LoginActivity register = openLogin(R.id.btnRegister);
        // Each case first fills the whole form with valid values and then breaks a single field,
        // so the toast must be that field's message; the code and phone values are one digit
        // shorter than the valid ones, and the last confirmation differs from the password.
        Object[][] cases = {
                {R.id.edtName, "", R.string.enterFirsName},
                {R.id.edtFamily, "", R.string.enterLastName},
                {R.id.edtCode, "001122334", R.string.enterMelliCode},
                {R.id.edtPhonenumber, "0913000112", R.string.enterMobileNumber},
                {R.id.edtEmail, "", R.string.enterEmail},
                {R.id.edtPassword, "", R.string.enterPassword},
                {R.id.edtPasswordConfirmation, "", R.string.repeatThePassword},
                {R.id.edtPasswordConfirmation, "pass12345", R.string.repeatPasswordIsWrong},
        };
        for (Object[] c : cases) {
            fillRegisterForm(register);
            type(register, (Integer) c[0], (String) c[1]);
            register.findViewById(R.id.BtnSend).performClick();
            assertEquals(app.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // Five characters, matched by the confirmation, fail only the length check.
        fillRegisterForm(register);
        type(register, R.id.edtPassword, "pass1");
        type(register, R.id.edtPasswordConfirmation, "pass1");
        register.findViewById(R.id.BtnSend).performClick();
        assertEquals(app.getString(R.string.shortPassword), ShadowToast.getTextOfLatestToast());
        // settle gives any request that was sent by mistake time to arrive before the test checks
        // that no user was created.
        settle();
        assertFalse(server.users.containsKey("0011223344"));
    }

    @Test
    public void forgottenPasswordResetsAKnownMobileAndRefusesAnUnknownOne() {
        LoginActivity login = openLogin(R.id.btnLogin);
        login.findViewById(R.id.BtnForgetPass).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);

        // An unknown mobile number is refused with a toast, and the screen stays open for another
        // try.
        type(forget, R.id.edtName, "09120000000");
        forget.findViewById(R.id.BtnSend).performClick();
        waitFor(() -> app.getString(R.string.noMobileNumber).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());

        type(forget, R.id.edtName, "09121234567");
        forget.findViewById(R.id.BtnSend).performClick();
        waitFor(forget::isFinishing);
        assertEquals(app.getString(R.string.newPasswordSend), ShadowToast.getTextOfLatestToast());
        // The known number belongs to user 0012345678, whose stored password the server must have
        // replaced.
        assertNotEquals("secret123", server.users.get("0012345678").get("password").getAsString());
    }

    @Test
    public void changedPasswordLogsInOnTheServerAndIsStored() throws Exception {
        signIn("0012345678", "secret123");
        // The change screen is opened only after MainActivity has fetched the user and stored
        // user_data.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !"".equals(PrefUtils.getFromPrefs(app, "user_data", "")));
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(main, ChangePasswordActivity.class)).setup().get();

        type(change, R.id.edtName, "fresh789");
        type(change, R.id.edtPassword, "fresh789");
        change.findViewById(R.id.BtnSend).performClick();
        waitFor(change::isFinishing);
        APIInterface api = RetrofitInit.intialize().create(APIInterface.class);
        // A new login with the new password returning 200 shows that the server changed it; the
        // stored user preference must hold it too.
        assertEquals(200, api.LOGIN_USER_RESULT_CALL(new LoginUser("0012345678", "fresh789")).execute().code());
        LoginUser stored = new Gson().fromJson(PrefUtils.getFromPrefs(app, "user", ""), LoginUser.class);
        assertEquals("0012345678", stored.getUsername());
        assertEquals("fresh789", stored.getPassword());
    }

    @Test
    public void loginRegisterAndIntroScreensAreRebuiltAfterRotation() {
        // The state extra set to register opens LoginActivity in register mode without going
        // through FirstActivity.
        Intent state = new Intent(app, LoginActivity.class).putExtra("state", "register");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, state).setup();
        // recreate destroys and rebuilds the activity as a rotation does, so the rebuilt screen
        // must still be in register mode and able to show and dismiss its progress dialog.
        screen.recreate();
        LoginActivity register = screen.get();
        register.showDialogProgress();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        register.dismissDialogProgress();
        fillRegisterForm(register);
        register.findViewById(R.id.BtnSend).performClick();
        waitFor(register::isFinishing);
        assertTrue(server.users.containsKey("0011223344"));

        // The option is decoded directly from the server's data instead of coming through the
        // splash.
        Option option = new Gson().fromJson(server.options.get(0), Option.class);
        ActivityController<IntroSliderActivity> intro = Robolectric.buildActivity(IntroSliderActivity.class,
                new Intent(app, IntroSliderActivity.class).putExtra("option", option)).setup();
        intro.recreate();
        settle();
        assertEquals(option.getTitle1(), slideTitle(intro.get(), FragmentIntroslider1.class));
    }

    /** Opens LoginActivity by tapping a button of FirstActivity once the intro has been seen. */
    private LoginActivity openLogin(int button) {
        // With intro stored false, FirstActivity starts nothing by itself, so the next started
        // activity is the one the button opens.
        PrefUtils.saveToPrefs(app, "intro", false);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(button).performClick();
        return next(first, LoginActivity.class);
    }

    private void fillRegisterForm(Activity register) {
        type(register, R.id.edtName, "سارا");
        type(register, R.id.edtFamily, "کریمی");
        type(register, R.id.edtCode, "0011223344");
        type(register, R.id.edtPhonenumber, "09130001122");
        type(register, R.id.edtEmail, "sara@example.com");
        type(register, R.id.edtPassword, "pass1234");
        type(register, R.id.edtPasswordConfirmation, "pass1234");
        type(register, R.id.edtAddress, "8174673111");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first fragment of the given type that has a view, because the fragment manager
     * can also hold fragments whose views are gone.
     */
    private static Fragment slide(IntroSliderActivity intro, Class<? extends Fragment> type) {
        for (Fragment f : intro.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String slideTitle(IntroSliderActivity intro, Class<? extends Fragment> type) {
        return ((TextView) slide(intro, type).getView().findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * Depth-first search that checks the root itself, returns the first match in child order, or
     * returns null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
