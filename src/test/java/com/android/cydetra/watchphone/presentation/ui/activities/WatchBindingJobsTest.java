/*
 * Tests binding one seeded watch to a phone user against the rule's server. A watch with no admin
 * takes its password and then a SIM number, and makes the user owner "1". A watch with an admin
 * binds on its password alone as owner "0". Asking the admin sends a push that the admin's main
 * screen receives and approves. Two users are registered before each test, and tests that need an
 * admin first call cancelBind for ADMIN. Main screens from startLoggedIn and services from the
 * rule add close actions that @After runs in order.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.DoApplyBindModel;
import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchInfoPhoneActivity;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.service.CydeTraPushService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRule;

/**
 * Binding a watch: with its password (then its SIM number on a new watch), by asking its admin,
 * and the admin's approval of a request that came by push.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchBindingJobsTest {

    private static final String ADMIN = "+15550401";
    private static final String ASKER = "+15550402";
    private static final String WATCH = "860000000000007";

    /**
     * The seeded watch has password 123456 and an empty phoneIMS. The first test reads back from
     * phoneIMS the SIM number it types.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"phoneIMS\": \"\", \"projectCate\": \"full\", \"devname\": \"Lily\","
            + " \"devsex\": \"2\", \"headImage\": \"\", \"online\": 1, \"electricity\": 80}]}");

    private WatchRepository watches;
    private final List<Runnable> closes = new ArrayList<>();

    @Before
    public void registerBoth() throws Exception {
        watches = new WatchRepository(standIn.app);
        standIn.register(ADMIN, "Dad");
        standIn.register(ASKER, "Mum");
    }

    /** The main screen and services are closed after each test, as they subscribe to app-wide events. */
    @After
    public void closeMainScreenAndServices() {
        for (Runnable close : closes) {
            close.run();
        }
    }

    private Main2Activity startLoggedIn(String phone) {
        // The login is stored before the splash screen is built so it goes on to the main screen.
        // The controller is kept so the screen can be paused, stopped and destroyed after the
        // test.
        standIn.remember(phone);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, nextActivity(splash)).setup();
        closes.add(() -> main.pause().stop().destroy());
        return main.get();
    }

    /** The password screen as the add-watch screen opens it after checking the id. */
    private Activity passwordScreen(String phone) throws Exception {
        Intent intent = new Intent(standIn.app, WatchAddInputPassActivity.class);
        intent.putExtra(WatchAddInputPassActivity.EXTRA_WATCH_ID, WATCH);
        // The bean passed in is the server's checkWatch reply for this user. In these tests it
        // decides whether the screen shows the set-password prompt or the admin's number with the
        // ask button.
        intent.putExtra(WatchAddInputPassActivity.EXTRA_BEAN, watches.checkWatch(standIn.userId(phone), WATCH));
        return open(intent);
    }

    private void typePassword(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.pass_et)).setText(password);
        screen.findViewById(R.id.sure_view).performClick();
    }

    private void askToBind(String phone) throws Exception {
        DoApplyBindModel apply = new DoApplyBindModel();
        apply.setUserid(standIn.userId(phone));
        apply.setWatchId(WATCH);
        watches.applyBind(apply);
    }

    private WatchsBean boundWatch(String phone) throws Exception {
        // Returns null when the user has not bound the watch, which the tests use to show that a
        // wrong password bound nothing.
        for (WatchsBean watch : watches.getWatchs(standIn.userId(phone))) {
            if (WATCH.equals(watch.getWatchId())) {
                return watch;
            }
        }
        return null;
    }

    private String toast() {
        // String.valueOf turns a missing toast into the text null, so comparisons fail instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newWatchTakesThePasswordThenItsSimNumber() throws Exception {
        startLoggedIn(ADMIN);
        Activity screen = passwordScreen(ADMIN);
        assertEquals(screen.getString(R.string.hbx_watch_add_input_pass_setup_pass),
                ((TextView) screen.findViewById(R.id.head_tip_view)).getText().toString());
        // On a watch with no admin the ask button is hidden and the typed 2468 is accepted. After
        // that the SIM screen opens and this user becomes owner "1".
        assertEquals(View.GONE, screen.findViewById(R.id.apply_view).getVisibility());

        typePassword(screen, "2468");
        Intent next = nextActivity(screen);
        assertEquals(WatchInfoPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.hbx_watch_add_input_pass_ok), toast());
        assertTrue(screen.isFinishing());

        Activity phone = open(next);
        ((EditText) phone.findViewById(R.id.phone_et)).setText("+15550777");
        ((Toolbar) phone.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sure, 0);
        waitFor("the SIM number saved", phone::isFinishing);
        WatchsBean watch = boundWatch(ADMIN);
        assertEquals("+15550777", watch.getPhoneIMS());
        assertEquals("1", watch.getOwner());
    }

    @Test
    public void watchWithAnAdminBindsWithItsPasswordOnly() throws Exception {
        // cancelBind for ADMIN leaves the watch with an admin, so the asker's screen names ADMIN
        // in its tip and shows the ask button.
        watches.cancelBind(standIn.userId(ADMIN), WATCH, "123456");
        startLoggedIn(ASKER);
        Activity screen = passwordScreen(ASKER);
        assertTrue(((TextView) screen.findViewById(R.id.head_tip_view)).getText().toString().contains(ADMIN));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.apply_view).getVisibility());

        // A wrong password shows the fail toast, keeps the screen open and binds nothing. The
        // right one then binds and finishes without opening the SIM screen, as owner "0".
        typePassword(screen, "000000");
        waitFor("the failure", () -> screen.getString(R.string.hbx_watch_add_input_pass_fail).equals(toast()));
        assertFalse(screen.isFinishing());
        assertNull(boundWatch(ASKER));

        typePassword(screen, "123456");
        waitFor("the binding", screen::isFinishing);
        assertEquals(screen.getString(R.string.hbx_watch_add_input_pass_ok), toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("0", boundWatch(ASKER).getOwner());
    }

    @Test
    public void askingTheAdminPushesTheRequestToTheAdmin() throws Exception {
        watches.cancelBind(standIn.userId(ADMIN), WATCH, "123456");
        startLoggedIn(ASKER);
        Activity screen = passwordScreen(ASKER);

        screen.findViewById(R.id.apply_view).performClick();
        waitFor("the request sent", screen::isFinishing);
        assertEquals(screen.getString(R.string.hbx_watch_add_input_pass_tip4), toast());
        // The request reaches the admin only as one pending push on the server, carrying the
        // watch, the asker's id and nickname. The test expects 802 as its mtype.
        List<JsonObject> pushed = standIn.server.push().pending(ADMIN);
        assertEquals(1, pushed.size());
        assertEquals(802, pushed.get(0).get("mtype").getAsInt());
        assertEquals(WATCH, pushed.get(0).get("watchId").getAsString());
        assertEquals(standIn.userId(ASKER), pushed.get(0).get("fromuid").getAsString());
        assertEquals("Mum", pushed.get(0).get("fNickname").getAsString());
    }

    @Test
    public void askingAgainIsRefusedWithATip() throws Exception {
        watches.cancelBind(standIn.userId(ADMIN), WATCH, "123456");
        // A request is already on record before the screen opens, so asking again shows the
        // refusal dialog. The server still holds just the first push.
        askToBind(ASKER);
        startLoggedIn(ASKER);
        Activity screen = passwordScreen(ASKER);

        screen.findViewById(R.id.apply_view).performClick();
        waitFor("the refusal dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(screen.getString(R.string.hbx_watch_add_input_pass_tip5),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertFalse(screen.isFinishing());
        assertEquals(1, standIn.server.push().pending(ADMIN).size());
    }

    @Test
    public void adminApprovesThePushedRequest() throws Exception {
        watches.cancelBind(standIn.userId(ADMIN), WATCH, "123456");
        askToBind(ASKER);
        // Android creates the push service the splash screen starts and binds, and the message
        // service the main screen starts.
        CydeTraPushService push = standIn.bindPushService(closes);
        Main2Activity main = startLoggedIn(ADMIN);
        // Services start only once the main screen exists, then two seconds of looper time let the
        // pending push arrive. An empty pending list for the admin shows the push was
        // acknowledged.
        standIn.startServices(push, closes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the unread mark", () -> main.findViewById(R.id.home_message_dot).getVisibility() == View.VISIBLE);
        waitFor("the request acknowledged", () -> standIn.server.push().pending(ADMIN).isEmpty());

        main.findViewById(R.id.home_message_layout).performClick();
        Activity messages = open(nextActivity(main));
        messages.findViewById(R.id.verify_msg_layout).performClick();
        Activity detail = open(nextActivity(messages));
        ListView list = detail.findViewById(R.id.lv1);
        waitFor("the request listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter rather than read from the list's
        // children. It is built again later to read the updated button text.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mum", ((TextView) row.findViewById(R.id.nickname_view)).getText().toString());
        row.findViewById(R.id.agree_view).performClick();

        waitFor("the row agreed", () -> detail.getString(R.string.hbx_notification_messages_already_agree).equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.agree_view)).getText().toString()));
        // Approving the request binds the asker as a non-owner.
        assertEquals("0", boundWatch(ASKER).getOwner());
    }
}
