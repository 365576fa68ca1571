/*
 * Drives the app from the splash activity into Main2Activity with a login already stored, then
 * checks each main-screen job against the rule's server: tab switching and the push connection, a
 * rejected stored password, the forced new-version dialog, the delayed registration-id upload,
 * pressing back twice, and logout. The @Before step registers and remembers one user, so every
 * test starts with a stored login. startLoggedIn builds the splash screen and opens whatever
 * activity it launched next.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.ui.activities.SetupActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuDeviceFragment;
import com.cydetra.business.watch.storage.PasswordStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.service.CydeTraPushService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import standin.StandInRule;

/**
 * The jobs of the main screen reached by a stored login: staying logged in, the push
 * connection, the new-version dialog, the push registration id, exit and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private static final String USER = "+15550201";

    /**
     * The rule's JSON seed holds the appVersion reply that
     * forcedNewVersionOpensTheDownloadAndLeaves expects the dialog to show: the 9.9 version
     * string, the intro text and the download URL.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"appVersion\": {\"appVerNo\": 99, \"verStr\": \"9.9\","
            + " \"intro\": \"Better maps.\", \"type\": 2, \"downurl\": \"http://127.0.0.1:1/app.apk\"}}");

    /**
     * Registers the user with the nickname Mum on the server, then stores the login on the phone
     * so the splash screen finds it. wrongStoredPasswordShowsTheLoginScreen overwrites the stored
     * password after this step.
     */
    @Before
    public void registerAndRemember() throws Exception {
        standIn.register(USER, "Mum");
        standIn.remember(USER);
    }

    /**
     * Casts the activity the splash screen started to Main2Activity, so the cast fails if the
     * stored login sends the splash screen anywhere else.
     */
    private Main2Activity startLoggedIn() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return (Main2Activity) open(nextActivity(splash));
    }

    @Test
    public void storedLoginOpensTheMainScreenAndThePushConnection() {
        Main2Activity main = startLoggedIn();

        assertTrue(((RadioButton) main.findViewById(R.id.menu_device)).isChecked());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MenuDeviceFragment.TAG));
        // Clicks each tab in turn and ends on menu_device, so the device tab is left selected as
        // it started. The main looper is idled after each click so any work the click queued runs
        // before the check.
        for (int tab : new int[]{R.id.menu_location, R.id.menu_notify, R.id.menu_more, R.id.menu_device}) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((RadioButton) main.findViewById(tab)).isChecked());
        }

        // Android starts the push service the splash screen asked for; the main screen registers
        // the user with it at the stored push address.
        Intent service = shadowOf(standIn.app).getNextStartedService();
        // Robolectric records every started service in order. This loop skips the others until it
        // reaches the CydeTraPushService intent, and leaves service null if there is none, which
        // the next assertion catches.
        while (service != null && !CydeTraPushService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(standIn.app).getNextStartedService();
        }
        assertNotNull(service);
        // The recorded service is not run by Robolectric on its own, so the test creates it from
        // the intent and delivers one start command. It then lets two seconds of looper time pass
        // before polling the server for the connection.
        Robolectric.buildService(CydeTraPushService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the push connection", () -> standIn.server.push().connected(USER));
    }

    @Test
    public void wrongStoredPasswordShowsTheLoginScreen() {
        // Changes the stored password after the @Before step remembered the login, so the phone's
        // credentials no longer match what the server registered.
        new PasswordStorage(standIn.app).setPassword("changed-elsewhere");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextActivity(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getString(R.string.hbx_str_password_no_correct), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedNewVersionOpensTheDownloadAndLeaves() {
        Main2Activity main = startLoggedIn();

        // The dialog appears after an asynchronous version check, so the test polls until a dialog
        // exists instead of reading it at once.
        waitFor("the new-version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        // The message is passed as the assertion text so that a failure shows what the dialog
        // actually said.
        assertTrue(message, message.contains("available: 9.9") && message.contains("Better maps."));
        assertFalse(shadowOf(dialog).isCancelable());

        // Pressing the positive button must both start an ACTION_VIEW intent for the seeded
        // download URL and finish the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:1/app.apk", download.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushRegistrationIdReachesTheServerAfterAMinute() {
        startLoggedIn();
        // The id is read from JPushInterface before the upload so the server's value can be
        // compared with it. It must be non-empty for that comparison to mean anything.
        String regId = JPushInterface.getRegistrationID(standIn.app);
        assertFalse(regId.isEmpty());

        // Advances the looper by 61 seconds, one past a minute, so the delayed upload falls inside
        // the window before the account's identity field is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor("the registration id upload",
                () -> standIn.server.account(USER).has("identity")
                        && regId.equals(standIn.server.account(USER).get("identity").getAsString()));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Main2Activity main = startLoggedIn();

        // The first back press only shows the press-again toast and keeps the screen open. The
        // second press, straight after, finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.hbx_main_double_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsThePassword() {
        startLoggedIn();
        // The setup screen is built directly rather than reached through the UI, after the main
        // screen already exists.
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();

        setup.findViewById(R.id.toolbar_menu_exit).performClick();
        // Confirms the dialog that the toolbar exit item shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = nextActivity(setup);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags are checked so that the login screen starts a fresh task with the old back
        // stack cleared.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Logout must clear the password on the phone and the session on the server, and the
        // reopened login screen must show an empty password field.
        assertEquals("", new PasswordStorage(standIn.app).getSetupInfo().getPassword());
        assertEquals("", standIn.server.account(USER).get("session").getAsString());
        assertTrue(((TextView) open(login).findViewById(R.id.pass_et)).getText().toString().isEmpty());
    }
}
