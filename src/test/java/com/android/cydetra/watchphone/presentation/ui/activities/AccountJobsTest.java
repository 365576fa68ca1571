/*
 * Robolectric tests that drive the account screens from the splash screen against the server the
 * test rule starts. They cover logging in, picking a dialling code, registering with an SMS code
 * and avatar, resetting a password, logging in through a partner app's credentials, and the hidden
 * settings screen. Most tests start with openLogin, which records the dialling code the login
 * screen shows. Accounts are then created on the server under that code plus a local number,
 * because the screens send the full number. Results are checked on screens, on toasts, on the
 * server's stored accounts and in local storage.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.SessionRemoteDataSource;
import com.android.cydetra.watchphone.domain.model.LoginInfoBean;
import com.android.longcos.watchphone.presentation.ui.activities.CountryCodeNewActivity;
import com.android.longcos.watchphone.presentation.ui.activities.RegisterActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watch.storage.PasswordStorage;
import com.cydetra.business.watchsdk.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInRule;

/**
 * The account jobs from the launcher against the stand-in servers: log in, pick the country code,
 * register, reset the password, third-party login, the hidden server settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The rule's configuration registers one partner app with its secret; the third-party login
     * tests pass that pair.
     */
    @Rule
    public final StandInRule standIn = new StandInRule(
            "{\"apps\": {\"partner\": \"s3cret\"}}");

    /**
     * The login screen's dialling code with its "+", set by openLogin and cleared before each
     * test.
     */
    private String code;

    @Before
    public void setUp() {
        // Points the API at the rule's server before any screen is built, so every request in a
        // test reaches it.
        WatchApiConfig.serverAddress = standIn.server.httpAddress();
        code = null;
    }

    /** Splash → login screen, its country code shown. */
    private LoginActivity openLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen's next started activity is expected to be the login screen.
        LoginActivity login = (LoginActivity) open(nextActivity(splash));
        final TextView codeView = login.findViewById(R.id.country_code_view);
        // The code is filled in asynchronously, so the test waits until the text starts with "+"
        // before reading it.
        waitFor("the country code", () -> codeView.getText().toString().startsWith("+"));
        code = codeView.getText().toString();
        return login;
    }

    /**
     * Sets the text directly, with no key events, as if the user had typed it.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void waitForToast(final String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing on null.
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The avatar picker hands back the cropped picture's path. */
    private static void pickAvatar(Activity register, boolean exists) throws IOException {
        register.findViewById(R.id.avatar_view).performClick();
        // Clicking the avatar must start the picker for a result, which is checked by class name.
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAvatarImageActivity.class.getName(), pick.getComponent().getClassName());
        File avatar = new File(register.getCacheDir(), "avatar.jpg");
        // When exists is false, only the path is handed back and no file is written there.
        if (exists) {
            try (FileOutputStream out = new FileOutputStream(avatar)) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
            }
        }
        // The result carries the path under FILE_PATH, as the picker would return it.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILE_PATH", avatar.getPath()));
    }

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        LoginActivity login = openLogin();
        // The account is stored under the full number, while the form takes the number without its
        // code.
        standIn.register(code + "5550101", "Mum");

        type(login, R.id.phone_et, "5550101");
        type(login, R.id.pass_et, "secret1");
        login.findViewById(R.id.login_view).performClick();

        Intent next = nextActivity(login);
        assertEquals(WatchIntents.ACTION_AFTER_LOGIN, next.getAction());
        assertTrue(login.isFinishing());
        // The logged-in user name includes the dialling code, and the password is kept locally.
        assertEquals(code + "5550101", App.getInstance().getLoginUser().getLoginUserName());
        assertEquals("secret1", new PasswordStorage(standIn.app).getSetupInfo().getPassword());
    }

    @Test
    public void loginErrorsAreToldApart() throws Exception {
        LoginActivity login = openLogin();
        standIn.register(code + "5550102", "Mum");
        type(login, R.id.phone_et, "5550102");
        type(login, R.id.pass_et, "wrong-one");
        login.findViewById(R.id.login_view).performClick();
        // Each failure shows its own toast: a wrong password first, then an unknown number.
        waitForToast(login.getString(R.string.hbx_str_password_no_correct));

        type(login, R.id.phone_et, "5559999");
        login.findViewById(R.id.login_view).performClick();
        waitForToast(login.getString(R.string.hbx_str_user_no_exists));

        // Stopping the server comes last because it stays down for the rest of the test; the
        // screen must then report a network failure and stay open.
        standIn.server.stop();
        login.findViewById(R.id.login_view).performClick();
        waitForToast(login.getString(R.string.hbx_str_login_fail_check_network));
        assertFalse(login.isFinishing());
    }

    @Test
    public void countryCodePickedIsShownOnTheLoginScreen() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.country_code_view).performClick();
        Activity picker = open(shadowOf(login).getNextStartedActivity());
        assertTrue(picker instanceof CountryCodeNewActivity);

        ListView list = picker.findViewById(R.id.country_list);
        // Row 1 is read before the click; its text ends with two spaces and the code, so the
        // assertion proves the login screen now shows that row's code.
        String row = (String) list.getAdapter().getItem(1);
        shadowOf(list).performItemClick(1);

        assertTrue(picker.isFinishing());
        String shown = ((TextView) login.findViewById(R.id.country_code_view)).getText().toString();
        // The message joins the row and the shown text to make a failure readable.
        assertTrue(row + " / " + shown, row.endsWith("  " + shown));
    }

    @Test
    public void registerWithSmsCodeAndAvatarThenLogIn() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_view).performClick();
        RegisterActivity register = (RegisterActivity) open(shadowOf(login).getNextStartedActivity());
        waitFor("the country code", () -> ((TextView) register.findViewById(R.id.country_code_view))
                .getText().toString().startsWith("+"));
        String user = ((TextView) register.findViewById(R.id.country_code_view)).getText() + "5550103";

        type(register, R.id.phone_et, "5550103");
        register.findViewById(R.id.get_code_view).performClick();
        // The SMS code is read from the server once the request has reached it.
        waitFor("the SMS code", () -> standIn.server.smsCode(user) != null);

        pickAvatar(register, true);

        type(register, R.id.validate_et, standIn.server.smsCode(user));
        type(register, R.id.pass_et, "secret1");
        type(register, R.id.nickname_et, "Dad");
        register.findViewById(R.id.register_view).performClick();

        waitForToast(register.getString(R.string.hbx_str_register_ok));
        // After the success toast, the register screen finishes and opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextActivity(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertEquals("Dad", standIn.server.account(user).get("userName").getAsString());
        // The server holds the nickname and a non-empty head image value.
        assertFalse(standIn.server.account(user).get("headImage").getAsString().isEmpty());

        // Logging in through the data source with the partner credentials proves the new password
        // works.
        LoginInfoBean info = new SessionRemoteDataSource(standIn.app).loginWithCredentials(user, "secret1", "partner", "s3cret");
        assertEquals("Dad", info.getUser().getUserName());
    }

    @Test
    public void registerFormChecksItsFieldsAndRefusesATakenNumber() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_view).performClick();
        RegisterActivity register = (RegisterActivity) open(shadowOf(login).getNextStartedActivity());
        waitFor("the country code", () -> ((TextView) register.findViewById(R.id.country_code_view))
                .getText().toString().startsWith("+"));
        String user = ((TextView) register.findViewById(R.id.country_code_view)).getText() + "5550104";

        // With an empty form the phone prompt appears at once; this check is synchronous, since
        // the toast is asserted without waiting.
        register.findViewById(R.id.register_view).performClick();
        assertEquals(register.getString(R.string.hbx_str_input_phone_number), ShadowToast.getTextOfLatestToast());

        type(register, R.id.phone_et, "5550104");
        type(register, R.id.pass_et, "12345");
        type(register, R.id.nickname_et, "Dad");
        type(register, R.id.validate_et, "000000");
        pickAvatar(register, false);
        // With a five-character password and an avatar path that has no file behind it, the toast
        // shown is the short-password one.
        register.findViewById(R.id.register_view).performClick();
        assertEquals(register.getString(R.string.hbx_str_input_user_password_short), ShadowToast.getTextOfLatestToast());

        // Registering the number on the server first makes the otherwise valid form fail with the
        // number-taken toast, and the screen stays open.
        standIn.register(user, "Mum");
        pickAvatar(register, true);
        type(register, R.id.pass_et, "123456");
        register.findViewById(R.id.register_view).performClick();
        waitForToast(register.getString(R.string.hbx_str_number_exists));
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = openLogin();
        String user = code + "5550105";
        standIn.register(user, "Mum");
        login.findViewById(R.id.forget_pass_view).performClick();
        Activity forget = open(shadowOf(login).getNextStartedActivity());
        waitFor("the country code", () -> ((TextView) forget.findViewById(R.id.country_code_view))
                .getText().toString().startsWith("+"));
        // The code held before the request; waiting for a different one keeps the test from typing
        // a stale code.
        String firstCode = standIn.server.smsCode(user);

        type(forget, R.id.phone_et, "5550105");
        forget.findViewById(R.id.get_code_view).performClick();
        waitFor("a new SMS code", () -> !standIn.server.smsCode(user).equals(firstCode));
        type(forget, R.id.validate_et, standIn.server.smsCode(user));
        type(forget, R.id.pass_et, "new-secret");
        forget.findViewById(R.id.sure_view).performClick();
        // The server's stored password changes, and then the still-open login screen logs in with
        // it.
        waitFor("the new password", () -> "new-secret".equals(standIn.server.account(user).get("pwd").getAsString()));

        type(login, R.id.phone_et, "5550105");
        type(login, R.id.pass_et, "new-secret");
        login.findViewById(R.id.login_view).performClick();
        assertEquals(WatchIntents.ACTION_AFTER_LOGIN, nextActivity(login).getAction());
    }

    @Test
    public void thirdPartyLoginNeedsTheAppsSecret() throws Exception {
        // This test skips the screens and registers a full number directly.
        standIn.register("+15550106", "Mum");
        SessionRemoteDataSource session = new SessionRemoteDataSource(standIn.app);
        try {
            session.loginWithCredentials("+15550106", "secret1", "partner", "guess");
            throw new AssertionError("logged in with a wrong secret");
        } catch (IOException e) {
            // A wrong secret fails with an IOException whose message names Unauthorized.
            assertTrue(e.getMessage(), e.getMessage().contains("Unauthorized"));
        }

        LoginInfoBean info = session.loginWithCredentials("+15550106", "secret1", "partner", "s3cret");
        assertEquals("Mum", info.getUser().getUserName());
        // The right secret logs the user in with no current watch and an empty locally stored
        // password.
        assertEquals("+15550106", App.getInstance().getLoginUser().getLoginUserName());
        assertNull(App.getInstance().getCurrentWatch());
        assertEquals("", new PasswordStorage(standIn.app).getSetupInfo().getPassword());
    }

    @Test
    public void hiddenSettingsStoreTheServersForTheNextStart() {
        LoginActivity login = openLogin();
        // Ten taps on the logo open the hidden server settings.
        for (int i = 0; i < 10; i++) {
            login.findViewById(R.id.logo_view).performClick();
        }
        Activity settings = open(shadowOf(login).getNextStartedActivity());
        assertTrue(settings instanceof ServerAddressActivity);
        // Runs the main looper's queued work for two seconds of simulated time before typing.
        shadowOf(settings.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        type(settings, R.id.long_conn_et, "127.0.0.1:7000");
        settings.findViewById(R.id.sure_btn).performClick();
        // With only the push field changed, in host:port form, the screen stays open.
        assertFalse(settings.isFinishing());

        type(settings, R.id.server_et, "http://127.0.0.1:7001");
        type(settings, R.id.long_conn_et, "127.0.0.1|7000");
        settings.findViewById(R.id.sure_btn).performClick();
        assertTrue(settings.isFinishing());
        PasswordStorage storage = new PasswordStorage(standIn.app);
        // The push server is stored as typed, with "|" between host and port.
        assertEquals("127.0.0.1|7000", storage.getConfig().getCydeTraPushConfig());

        // A new start from the splash screen loads the stored server address into WatchApiConfig.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        nextActivity(splash);
        assertEquals("http://127.0.0.1:7001", WatchApiConfig.serverAddress);
    }

    @Test
    public void hiddenSettingsDeleteAndExportTheDatabase() {
        // Opening the database first makes sure its file exists.
        DatabaseProvider.getDb();
        Activity settings = Robolectric.buildActivity(ServerAddressActivity.class).setup().get();
        File db = settings.getDatabasePath("hubaoxing.db");
        assertTrue(db.exists());

        settings.findViewById(R.id.export_database_btn).performClick();
        File exported = new File(android.os.Environment.getExternalStorageDirectory(), "hubaoxing.db");
        assertTrue(exported.exists());
        // The export is a copy of the same size in external storage.
        assertEquals(db.length(), exported.length());

        settings.findViewById(R.id.del_database_btn).performClick();
        assertFalse(db.exists());
        // After deletion, the next getDb call creates the file again.
        assertNotNull(DatabaseProvider.getDb());
        assertTrue(db.exists());
    }
}
