/*
 * Drives the watch app's fourth tab (watch settings and remote controls) end to end under
 * Robolectric, against the StandInRule's in-process server seeded with three watches. Each test
 * binds the admin phone to the first watch in setup, launches from the splash screen with a stored
 * login, and reaches the tab through openTab4 or, when pushes are needed, openTab4WithPush. The
 * helpers then click rows, answer confirmation dialogs and bottom sheets, and wait for toasts or
 * server state. Most edits are checked twice: on screen at once, and again after reopening the
 * row, which reloads from the server. Services started for push tests are recorded in closes and
 * shut down in order after each test.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.turnWheel;
import static standin.StandInRule.waitFor;
import static standin.StandInRule.waitForJobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.DeviceInfoRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.cydetra.watchphone.domain.model.DeviceInfoBean;
import com.android.cydetra.watchphone.domain.task2.QueryDeviceInfoTask;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekUtils;
import com.android.longcos.watchphone.presentation.model.longcospush.MonitorMsgBean;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.android.longcos.watchphone.presentation.ui.event.WaitToMonitorEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuDeviceFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuMoreFragment;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.service.CydeTraPushService;
import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.core.task.callback.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRule;

/**
 * Tab 4's watch settings and remote controls against the stand-in, as the watch's
 * admin and once as another user; the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsJobsTest {

    /**
     * Phone number of the account bound to WATCH in setup; the tests treat it as the watch's
     * admin.
     */
    private static final String ADMIN = "+15550601";
    /**
     * Phone number of a second account, bound only in the tests that need a user other than the
     * admin.
     */
    private static final String OTHER = "+15550602";
    private static final String WATCH = "860000000000001";
    /**
     * A watch of the basic model with no settings block, used to check which rows are hidden for
     * that model.
     */
    private static final String BASIC = "860000000000002";
    private static final String SECOND = "860000000000003";

    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"phoneIMS\": \"+15550300\", \"projectCate\": \"full\", \"devname\": \"Lily\","
            + " \"headImage\": \"\", \"online\": 1, \"electricity\": 60,"
            + " \"sets\": {\"alertmode\": 2, \"alertvolume\": 3, \"powerSaveMode\": 1, \"allowshutdown\": 1, \"onlyCallPHB\": 0,"
            + " \"wifiset\": {\"wifienable\": 1, \"wifissid\": \"Home\", \"wifipwd\": \"homepass\"},"
            + " \"classset\": {\"classenable\": 1, \"classweek\": 124, \"classmorningbegin\": \"08:00:00\","
            + " \"classmorningend\": \"11:30:00\", \"classafternoonbegin\": \"14:00:00\", \"classafternoonend\": \"16:30:00\"}},"
            + " \"wifiHotspots\": [{\"wifiName\": \"School\", \"wifiMac\": \"a0:b1:c2:d3:e4:f5\", \"wifiRssi\": \"-60\"}],"
            + " \"cardNumbers\": [{\"cardid\": \"1\", \"cardnum\": \"+15550601\", \"cardname\": \"Mum\", \"cardshortnum\": \"\", \"cardtype\": 2}]},"
            + " {\"watchId\": \"" + BASIC + "\", \"pwd\": \"654321\", \"projectCate\": \"basic\", \"headImage\": \"\", \"online\": 1},"
            + " {\"watchId\": \"" + SECOND + "\", \"pwd\": \"222222\", \"projectCate\": \"full\", \"headImage\": \"\", \"online\": 1,"
            + " \"sets\": {\"allowshutdown\": 0}}]}");

    /**
     * Close actions handed to bindPushService and startServices by openTab4WithPush; closeServices
     * runs them in the order they were added.
     */
    private final List<Runnable> closes = new ArrayList<>();

    @Before
    public void registerAndBind() throws Exception {
        new WatchRepository(standIn.app).cancelBind(standIn.register(ADMIN, "Mum"), WATCH, "123456");
        // Granted before any screen starts, since the tests send SMS-backed commands, place a call
        // and list Wi-Fi networks.
        shadowOf(standIn.app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void closeServices() {
        // Runs every recorded close even for tests that added none, in which case the list is
        // empty and nothing happens.
        for (Runnable close : closes) {
            close.run();
        }
    }

    /** Launcher → main screen (stored login) → tab 4, the watch's settings loaded. */
    private Main2Activity openTab4(String phone) {
        // Stores the login for this phone so the splash screen goes straight on to the main
        // screen.
        standIn.remember(phone);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // open starts the activity carried by the splash screen's next started intent; the cast
        // fails if it is not Main2Activity.
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        // The current watch is set only once the home screen has loaded the account's watches; the
        // tab switch below needs it.
        waitFor("the watch on the home screen", () -> App.getInstance().getCurrentWatch() != null);
        main.findViewById(R.id.menu_more).performClick();
        // The forbid-shutdown text fills once the watch's settings arrive; for BASIC that row
        // stays hidden and may stay empty, so reaching that watch is enough.
        waitFor("the watch's settings", () -> text(main, R.id.forbid_shutdown_tv).length() > 0
                || BASIC.equals(App.getInstance().getCurrentWatch().getWatchId()));
        return main;
    }

    /** As openTab4, with the push service and message service the app starts running. */
    private Main2Activity openTab4WithPush(String phone) {
        // Bound before the app starts so the service exists when the main screen comes up; its
        // close is added to closes.
        CydeTraPushService push = standIn.bindPushService(closes);
        Main2Activity main = openTab4(phone);
        // Advances the main looper's clock two seconds so the delayed work posted during startup
        // runs before the services start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        standIn.startServices(push, closes);
        waitFor("the push link", () -> standIn.server.push().connected(phone));
        return main;
    }

    private static Activity openRow(Main2Activity main, int row) {
        main.findViewById(row).performClick();
        // Returns the activity the row's click started; fails if the click started none.
        return open(nextActivity(main));
    }

    private static String text(Activity activity, int id) {
        // Reads the view's current text; throws ClassCastException if the id names a view that is
        // not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends View> T sheet(Activity activity, int id) {
        // Looks the id up in the activity window's whole decor view and returns it as the caller's
        // type, or null while no such view is shown.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** Clicks a row of the bottom sheet's list once it shows (some open after a query), then its sure button. */
    private static void choose(Activity activity, int position) {
        // A ListView has no child for a row until it has laid out, so waiting for the child also
        // waits for the sheet to be drawn.
        waitFor("the sheet's row " + position, () -> {
            ListView shown = sheet(activity, R.id.lv1);
            return shown != null && shown.getChildAt(position) != null;
        });
        ListView list = sheet(activity, R.id.lv1);
        // The position doubles as the row id, which the list's click listener receives with the
        // clicked view.
        list.performItemClick(list.getChildAt(position), position, position);
        // Confirms the sheet; without this the choice is made but not applied.
        sheet(activity, R.id.sure_layout).performClick();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown since the last reset; a dialog without a message
        // gives the text "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits for the dialog with this message. */
    private static void awaitDialog(String message) {
        // Requires the dialog to still be showing, so a dismissed dialog carrying the same message
        // does not count.
        waitFor("the dialog " + message, () -> message.equals(dialogMessage())
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void confirm(String message) {
        awaitDialog(message);
        // The positive button stands for the confirming choice in every dialog these tests answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread, so a dialog opened in response is the
        // latest one when the caller next looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(Activity activity, int text) {
        // Compares against the latest toast only; an earlier toast with the same text satisfies
        // the wait until reset clears it.
        waitFor(activity.getString(text), () -> activity.getString(text).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Cleared after a match so a later wait for the same text needs a fresh toast.
        ShadowToast.reset();
    }

    private JsonObject watchOnServer(String phone) {
        return standIn.server.watches(phone).get(0).getAsJsonObject();
    }

    @Test
    public void alertModeVolumeAndPowerSavingAreSavedAndReadBack() {
        Main2Activity main = openTab4(ADMIN);
        Activity sets = openRow(main, R.id.watch_sets_layout);
        waitFor("the alert mode", () -> sets.getString(R.string.hbx_watch_sets_notify_shake).equals(text(sets, R.id.notify_tv)));
        assertEquals(sets.getString(R.string.hbx_watch_sets_volume_3), text(sets, R.id.volume_tv));
        assertFalse(((CompoundButton) sets.findViewById(R.id.save_power_tb)).isChecked());

        // The model needs an SMS too: each change is confirmed first.
        sets.findViewById(R.id.notify_layout).performClick();
        // Confirming the SMS notice opens the mode sheet; row 0 is mute.
        confirm(sets.getString(R.string.hbx_common_will_send_sms));
        choose(sets, 0);
        waitForToast(sets, R.string.hbx_common_all_edit_ok);
        assertEquals(sets.getString(R.string.hbx_watch_sets_notify_mute), text(sets, R.id.notify_tv));

        sets.findViewById(R.id.volume_layout).performClick();
        confirm(sets.getString(R.string.hbx_common_will_send_sms));
        // Row 4 is the fifth volume level, which reads as volume 5.
        choose(sets, 4);
        waitForToast(sets, R.string.hbx_common_all_edit_ok);
        assertEquals(sets.getString(R.string.hbx_watch_sets_volume_5), text(sets, R.id.volume_tv));

        sets.findViewById(R.id.save_power_tb).performClick();
        // Turning power saving on asks a question of its own instead of the SMS notice.
        confirm(sets.getString(R.string.hbx_watch_sets_save_power_is));
        waitForToast(sets, R.string.hbx_common_all_edit_ok);
        // Finished before reopening so the next openRow returns the fresh screen, which reads back
        // what the server stored.
        sets.finish();

        Activity again = openRow(main, R.id.watch_sets_layout);
        waitFor("the stored mode", () -> again.getString(R.string.hbx_watch_sets_notify_mute).equals(text(again, R.id.notify_tv)));
        assertEquals(again.getString(R.string.hbx_watch_sets_volume_5), text(again, R.id.volume_tv));
        assertTrue(((CompoundButton) again.findViewById(R.id.save_power_tb)).isChecked());

        // Off again: posted at once, no question asked.
        again.findViewById(R.id.save_power_tb).performClick();
        waitForToast(again, R.string.hbx_common_all_edit_ok);
        again.finish();
        // A third opening proves the off state was stored, not just shown.
        Activity third = openRow(main, R.id.watch_sets_layout);
        waitFor("the stored mode", () -> third.getString(R.string.hbx_watch_sets_notify_mute).equals(text(third, R.id.notify_tv)));
        assertFalse(((CompoundButton) third.findViewById(R.id.save_power_tb)).isChecked());
    }

    @Test
    public void aUserWhoIsNotTheAdminIsToldNoAuth() throws Exception {
        // Binds the second account to WATCH with the same password; the admin bound in setup stays
        // the admin.
        new WatchRepository(standIn.app).cancelBind(standIn.register(OTHER, "Dad"), WATCH, "123456");
        Main2Activity main = openTab4(OTHER);
        String noAuth = main.getString(R.string.hbx_common_all_no_auth);
        main.findViewById(R.id.forbid_shutdown_layout).performClick();
        // Forbid shutdown refuses at once, with no SMS notice first.
        awaitDialog(noAuth);
        // Clears the latest dialog so the next wait for the same no-auth message must see a new
        // one.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.force_shutdown_layout).performClick();
        // Force shutdown asks the SMS question first; the refusal comes only after it is
        // confirmed.
        confirm(main.getString(R.string.hbx_common_will_send_sms));
        awaitDialog(noAuth);
        ShadowAlertDialog.reset();

        Activity sets = openRow(main, R.id.watch_sets_layout);
        waitFor("the alert mode", () -> text(sets, R.id.notify_tv).length() > 0);
        sets.findViewById(R.id.notify_layout).performClick();
        confirm(sets.getString(R.string.hbx_common_will_send_sms));
        awaitDialog(noAuth);
        ShadowAlertDialog.reset();

        Activity contacts = openRow(main, R.id.contacts_layout);
        contacts.findViewById(R.id.toolbar_menu_add_contact).performClick();
        awaitDialog(noAuth);
        // The refused force shutdown did not take the watch offline on the server.
        assertEquals(1, watchOnServer(OTHER).get("online").getAsInt());
    }

    @Test
    public void watchWifiIsChosenFromItsOwnScanAndSaved() {
        Main2Activity main = openTab4WithPush(ADMIN);
        Activity wifi = openRow(main, R.id.wifi_layout);
        waitFor("the stored network", () -> "Home".equals(text(wifi, R.id.ssid_view)));
        assertEquals("homepass", text(wifi, R.id.pwd_view));

        // The watch's scan comes by push; the chooser lists it with the phone's own networks.
        ScanResult seen = new ScanResult();
        // The phone's own scan result, set on the shadow WifiManager so the chooser can list it
        // next to the watch's hotspot.
        seen.SSID = "Neighbour";
        seen.BSSID = "a0:b1:c2:d3:e4:f6";
        seen.level = -70;
        // Set before the chooser opens so the phone's scan is available when the list is built.
        shadowOf((WifiManager) standIn.app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(seen));
        wifi.findViewById(R.id.ssid_layout).performClick();
        waitFor("the hotspots", () -> {
            ListView list = sheet(wifi, R.id.lv1);
            return list != null && list.getCount() == 2;
        });
        ListView list = sheet(wifi, R.id.lv1);
        // Lets the list lay out its children before rows are read by position.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wifi.getString(R.string.hbx_watch_sets_wifi_choose_watch),
                ((TextView) list.getChildAt(0).findViewById(R.id.from_tv)).getText().toString());
        assertEquals("Neighbour", ((TextView) list.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        assertEquals(wifi.getString(R.string.hbx_watch_sets_wifi_choose_phone),
                ((TextView) list.getChildAt(1).findViewById(R.id.from_tv)).getText().toString());
        // Picking the watch's hotspot fills its name and clears the password, since the scan
        // carries none.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("School", text(wifi, R.id.ssid_view));
        assertEquals("", text(wifi, R.id.pwd_view));

        ((EditText) wifi.findViewById(R.id.pwd_view)).setText("schoolpass");
        wifi.findViewById(R.id.sure_btn).performClick();
        // The screen finishes itself only after the save answers, so finishing stands for a
        // completed save.
        waitFor("the network saved", wifi::isFinishing);
        assertEquals(wifi.getString(R.string.hbx_common_all_edit_ok), ShadowToast.getTextOfLatestToast());

        Activity again = openRow(main, R.id.wifi_layout);
        waitFor("the new network", () -> "School".equals(text(again, R.id.ssid_view)));
        // The typed password was stored with the network and comes back on reopening.
        assertEquals("schoolpass", text(again, R.id.pwd_view));
    }

    @Test
    public void classTimeAndWeekdaysAreSavedAndReadBack() {
        Main2Activity main = openTab4(ADMIN);
        Activity classes = openRow(main, R.id.class_stop_layout);
        // Times are shown without seconds: the stored 08:00:00 reads 08:00.
        waitFor("the stored times", () -> "08:00".equals(text(classes, R.id.morning_begin_tv)));
        assertEquals("16:30", text(classes, R.id.afternoon_end_tv));
        // Day names 1 to 5 joined by spaces, the days that toDays(124) marks true in the last
        // test.
        String workdays = String.join(" ", Arrays.copyOfRange(WeekUtils.getDayNames(classes), 1, 6));
        assertEquals(workdays, text(classes, R.id.week_tv));

        classes.findViewById(R.id.morning_begin_layout).performClick();
        // Runs the posts that build the time sheet before its wheel is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The first wheel of the time picker moves one step, taking 08 to 09.
        turnWheel((LoopView) ((android.view.ViewGroup) sheet(classes, R.id.time_picker)).getChildAt(0), 1);
        sheet(classes, R.id.sure_layout).performClick();
        assertEquals("09:00", text(classes, R.id.morning_begin_tv));
        // The sheet slides away before the next one may open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        classes.findViewById(R.id.week_layout).performClick();
        // Row 6 adds the day name at index 6, which the screen appends after the workdays.
        choose(classes, 6);
        String withSaturday = workdays + " " + WeekUtils.getDayNames(classes)[6];
        assertEquals(withSaturday, text(classes, R.id.week_tv));

        classes.findViewById(R.id.toolbar_menu_sure).performClick();
        // The class settings are sent only after the SMS notice is confirmed.
        confirm(classes.getString(R.string.hbx_common_will_send_sms));
        waitForToast(classes, R.string.hbx_common_all_edit_ok);
        classes.finish();

        Activity again = openRow(main, R.id.class_stop_layout);
        // The reopened screen shows the server's stored times and days, not the ones just picked.
        waitFor("the new times", () -> "09:00".equals(text(again, R.id.morning_begin_tv)));
        assertEquals(withSaturday, text(again, R.id.week_tv));
    }

    /** The contacts screen's rows: name of each. */
    private static List<String> names(Activity contacts) {
        // The screen's own contacts list, looked up in its content view.
        ListView list = contacts.findViewById(R.id.lv1);
        List<String> names = new ArrayList<>();
        // Stops at once when no adapter is set, giving an empty list, which the waits read as not
        // loaded yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Reads the names from the adapter's items rather than from drawn rows, so rows off
            // screen are counted too.
            names.add(((CardNumberBean) list.getAdapter().getItem(i)).getCardname());
        }
        return names;
    }

    private static void fillContact(Activity form, String name, String number, int type) {
        ((EditText) form.findViewById(R.id.name_et)).setText(name);
        ((EditText) form.findViewById(R.id.number_et)).setText(number);
        // A type of 0 leaves the form's type choice as it is.
        if (type != 0) {
            form.findViewById(type).performClick();
        }
        // Submits the form; on an accepted entry the form finishes, on a refused one it shows a
        // toast and stays open.
        form.findViewById(R.id.toolbar_menu_sure).performClick();
    }

    @Test
    public void phonebookIsEditedAndSavedToTheWatch() {
        Main2Activity main = openTab4(ADMIN);
        Activity contacts = openRow(main, R.id.contacts_layout);
        waitFor("the phonebook", () -> names(contacts).equals(Arrays.asList("Mum")));

        contacts.findViewById(R.id.toolbar_menu_add_contact).performClick();
        Activity add = open(nextActivity(contacts));
        fillContact(add, "Grandma", "+15550777", R.id.type_other_rb);
        // The form finished on submit, before any sync: edits stay local until the sync button is
        // pressed.
        assertTrue(add.isFinishing());
        ListView list = contacts.findViewById(R.id.lv1);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is Mum; clicking its content area opens the edit form filled from it.
        list.getChildAt(0).findViewById(R.id.content_layout).performClick();
        Activity edit = open(nextActivity(contacts));
        assertEquals("Mum", text(edit, R.id.name_et));
        // Keeps Mum's number and type and changes only the name.
        fillContact(edit, "Mummy", "+15550601", 0);
        assertEquals(Arrays.asList("Mummy", "Grandma"), names(contacts));
        shadowOf(Looper.getMainLooper()).idle();
        // A long click on row 1, Grandma, asks to delete it.
        list.getChildAt(1).findViewById(R.id.content_layout).performLongClick();
        confirm(contacts.getString(R.string.hbx_common_del_tip_1));
        assertEquals(Arrays.asList("Mummy"), names(contacts));
        contacts.findViewById(R.id.toolbar_menu_add_contact).performClick();
        fillContact(open(nextActivity(contacts)), "Grandpa", "+15550778", R.id.type_sim_rb);

        // Syncing sends the whole edited phonebook to the watch in one post.
        contacts.findViewById(R.id.toolbar_menu_sync).performClick();
        waitForToast(contacts, R.string.hbx_contacts_tip_1);
        contacts.finish();
        Activity again = openRow(main, R.id.contacts_layout);
        // After sync the reloaded list holds Grandpa then Mummy; the deleted Grandma is gone.
        waitFor("the saved phonebook", () -> names(again).equals(Arrays.asList("Grandpa", "Mummy")));
    }

    @Test
    public void onlyPhonebookNumbersMayCall() {
        Main2Activity main = openTab4(ADMIN);
        Activity contacts = openRow(main, R.id.contacts_layout);
        waitFor("the phonebook", () -> names(contacts).size() == 1);
        CompoundButton only = contacts.findViewById(R.id.white_name_list_tb);
        assertFalse(only.isChecked());
        only.performClick();
        // The switch posts at once and reports with the same toast as a phonebook sync.
        waitForToast(contacts, R.string.hbx_contacts_tip_1);
        contacts.finish();

        Activity again = openRow(main, R.id.contacts_layout);
        waitFor("the stored switch", () -> ((CompoundButton) again.findViewById(R.id.white_name_list_tb)).isChecked());
    }

    @Test
    public void forbiddingShutdownIsPostedAndShownOnTheRow() {
        Main2Activity main = openTab4(ADMIN);
        assertEquals(main.getString(R.string.hbx_home_more_item_forbid_shutdown_open), text(main, R.id.forbid_shutdown_tv));
        // Every row that depends on the full model shows for WATCH; the basic-model test checks
        // the same rows hidden.
        for (int row : new int[]{R.id.wifi_layout, R.id.heart_rate_layout, R.id.forbid_shutdown_layout,
                R.id.force_shutdown_layout, R.id.class_stop_layout, R.id.step_layout}) {
            assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        }
        main.findViewById(R.id.forbid_shutdown_layout).performClick();
        // Closing asks its own question, with no SMS notice first.
        confirm(main.getString(R.string.hbx_home_more_item_forbid_shutdown_close_msg));
        waitFor("the row's new state", () -> main.getString(R.string.hbx_home_more_item_forbid_shutdown_close)
                .equals(text(main, R.id.forbid_shutdown_tv)));

        // A fresh launch to tab 4 reads the state back from the server, not from the first screen.
        Main2Activity again = openTab4(ADMIN);
        assertEquals(main.getString(R.string.hbx_home_more_item_forbid_shutdown_close), text(again, R.id.forbid_shutdown_tv));
    }

    @Test
    public void theForbidShutdownRowFollowsTheWatchChosenOnTheHomeTab() throws Exception {
        // Binds SECOND to the admin too, so the home tab's pager has a second page.
        new WatchRepository(standIn.app).cancelBind(standIn.userId(ADMIN), SECOND, "222222");
        Main2Activity main = openTab4(ADMIN);
        // Every load of the first watch's settings has answered before the switch.
        waitForJobs();
        // WATCH stays current: SECOND was bound after WATCH and is not chosen until the pager
        // moves.
        assertEquals(WATCH, App.getInstance().getCurrentWatch().getWatchId());
        assertEquals(main.getString(R.string.hbx_home_more_item_forbid_shutdown_open), text(main, R.id.forbid_shutdown_tv));

        main.findViewById(R.id.menu_device).performClick();
        // Gives the fragment switch 300 ms of main-looper time before the home fragment is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MenuDeviceFragment home = (MenuDeviceFragment) main.getSupportFragmentManager().findFragmentByTag(MenuDeviceFragment.TAG);
        ((ViewPager) home.getView().findViewById(R.id.top_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SECOND, App.getInstance().getCurrentWatch().getWatchId());
        main.findViewById(R.id.menu_more).performClick();
        // SECOND's allowshutdown 0 reads as closed, so the row changed with the current watch.
        waitFor("the second watch's row", () -> main.getString(R.string.hbx_home_more_item_forbid_shutdown_close)
                .equals(text(main, R.id.forbid_shutdown_tv)));
    }

    @Test
    public void switchingTheWatchOffLeavesItOfflineSoListeningInFails() {
        Main2Activity main = openTab4(ADMIN);
        main.findViewById(R.id.force_shutdown_layout).performClick();
        // Force shutdown asks two questions in turn: the SMS notice, then the shutdown itself.
        confirm(main.getString(R.string.hbx_common_will_send_sms));
        confirm(main.getString(R.string.hbx_home_more_item_force_shutdown_close_msg));
        waitForToast(main, R.string.hbx_watch_sets_force_shutdown_ok);
        // The server now has WATCH offline, which the listen-in below runs into.
        assertEquals(0, watchOnServer(ADMIN).get("online").getAsInt());

        main.findViewById(R.id.listen_layout).performClick();
        // The listen-in confirmation shows the number it will call, the watch's phoneIMS.
        confirm("+15550300");
        waitForToast(main, R.string.hbx_home_more_item_offline_to_call);
        // The offline watch is not called: no activity was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listeningInCallsTheWatchOnceItIsReady() {
        Main2Activity main = openTab4WithPush(ADMIN);
        main.findViewById(R.id.listen_layout).performClick();
        confirm("+15550300");
        // While the watch is asked, a listen-in push for another watch of the account comes first.
        Object presenter = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag(MenuMoreFragment.TAG), "presenter");
        // The presenter sets monitoring while it waits for the watch to answer; the event below
        // must arrive during that wait.
        waitFor("the wait for the watch", () -> ReflectionHelpers.<Boolean>getField(presenter, "monitoring"));
        // The push names a watch id outside the account and a different number; it is posted
        // straight onto the default EventBus.
        EventBus.getDefault().post(new WaitToMonitorEvent(new Gson().fromJson(
                "{\"watchId\":\"another\",\"status\":1,\"phone\":\"+15550999\"}", MonitorMsgBean.class)));

        Intent call = nextActivity(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call still goes to this watch's own number, not the one in the other watch's push.
        assertEquals("tel:+15550300", call.getDataString());
    }

    @Test
    public void phoneBalanceRowSaysNotYetAndTheBalanceChainRunsWhenCalled() throws Exception {
        Main2Activity main = openTab4(ADMIN);
        main.findViewById(R.id.tel_fare_layout).performClick();
        // Tapping the row gives only the not-supported dialog.
        awaitDialog(main.getString(R.string.hbx_now_not_support_func));

        MenuMoreFragment more = (MenuMoreFragment) main.getSupportFragmentManager().findFragmentByTag(MenuMoreFragment.TAG);
        // The fragment's private presenter is read by reflection; its declared type picks the
        // callback's constructor.
        Field presenter = MenuMoreFragment.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        // The callback class is loaded by its full name, so renaming or moving it breaks this
        // test.
        Constructor<?> check = Class.forName("com.android.longcos.watchphone.presentation.heartrate.PhoneBillCheckCallback")
                .getDeclaredConstructor(presenter.getType());
        check.setAccessible(true);
        @SuppressWarnings("unchecked")
        ResultCallback<Object> callback = (ResultCallback<Object>) check.newInstance(presenter.get(more));
        // The project category fetched for "full" is fed straight to the callback, which opens the
        // balance query tip.
        callback.onSuccess(new ProjectCateRepositoryImpl(standIn.app).getProjectCate("full"));
        awaitDialog(main.getString(R.string.hbx_tel_fare_query_tip));
    }

    @Test
    public void deviceInfoOfTheWatchIsFetched() {
        // A one-element array so the anonymous callback can set the result, which the wait below
        // polls.
        DeviceInfoBean[] info = new DeviceInfoBean[1];
        // The device query needs the account's user id as the server stored it.
        String userId = standIn.server.account(ADMIN).get("userid").getAsString();
        new QueryDeviceInfoTask(userId, WATCH, new DeviceInfoRepositoryImpl()).execute(new ResultCallback<DeviceInfoBean>() {
            @Override
            public void onSuccess(DeviceInfoBean result) {
                info[0] = result;
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
        waitFor("the device info", () -> info[0] != null);
        assertEquals("60", info[0].getElectricity());
        assertEquals(1, info[0].getOnline());
        assertEquals("+15550300", info[0].getPhoneIMS());
        assertEquals("full", info[0].getProjectCate());
    }

    @Test
    public void rowsFollowTheModelsFlagsAndUnsupportedOnesSaySo() throws Exception {
        String other = standIn.register(OTHER, "Dad");
        // The second account is bound only to BASIC, so that watch is its current one.
        new WatchRepository(standIn.app).cancelBind(other, BASIC, "654321");
        Main2Activity main = openTab4(OTHER);
        // Waits for the Wi-Fi row to hide before the others are checked, since the model's flags
        // arrive after the screen opens.
        waitFor("the rows hidden", () -> main.findViewById(R.id.wifi_layout).getVisibility() == View.GONE);
        for (int row : new int[]{R.id.heart_rate_layout, R.id.forbid_shutdown_layout, R.id.force_shutdown_layout,
                R.id.class_stop_layout, R.id.step_layout}) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
        // The message row stays visible for the basic model.
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_layout).getVisibility());
        main.findViewById(R.id.sleep_layout).performClick();
        // An unsupported row asks first; confirming starts a view intent instead of a screen of
        // the app.
        confirm(main.getString(R.string.hbx_not_support_func));
        assertEquals(Intent.ACTION_VIEW, nextActivity(main).getAction());
    }

    @Test
    public void contactFormChecksItsFields() {
        ArrayList<CardNumberBean> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CardNumberBean card = new CardNumberBean();
            // Five numbers, +155509000 to +155509004, all of card type 3.
            card.setCardnum("+1555090" + i);
            card.setCardtype(3);
            list.add(card);
        }
        Intent intent = new Intent(standIn.app, WatchContactsAddActivity.class);
        // The form receives the existing phonebook under this key and checks new entries against
        // it.
        intent.putParcelableArrayListExtra("LIST_ENTITY", list);
        Activity form = Robolectric.buildActivity(WatchContactsAddActivity.class, intent).setup().get();
        String other = form.getString(R.string.hbx_contacts_item_5);
        String family = form.getString(R.string.hbx_contacts_item_4);
        Object[][] cases = {
                {"", "+15550777", R.id.type_family_rb, form.getString(R.string.hbx_contacts_add_tip_1)},
                {"Gran", "", R.id.type_family_rb, form.getString(R.string.hbx_contacts_add_tip_2)},
                {"Gran2", "+15550777", R.id.type_family_rb, form.getString(R.string.hbx_common_should_not_have_digit)},
                {"Gran", "+15550777", R.id.type_other_rb, String.format(form.getString(R.string.hbx_contacts_not_over), other, 5)},
        };
        for (Object[] c : cases) {
            fillContact(form, (String) c[0], (String) c[1], (Integer) c[2]);
            assertEquals(c[3], String.valueOf(ShadowToast.getTextOfLatestToast()));
            // Every refusal leaves the form open, so the next case reuses the same form.
            assertFalse(form.isFinishing());
        }
        // The first card becomes type 2 with number +155509000; a fresh intent and form carry the
        // changed list.
        list.get(0).setCardtype(2);
        Intent withFamily = new Intent(standIn.app, WatchContactsAddActivity.class);
        withFamily.putParcelableArrayListExtra("LIST_ENTITY", list);
        Activity second = Robolectric.buildActivity(WatchContactsAddActivity.class, withFamily).setup().get();
        fillContact(second, "Gran", "+15550900", 0);
        // With no type chosen the form refuses with its own tip.
        assertEquals(second.getString(R.string.hbx_contacts_add_tip_3), String.valueOf(ShadowToast.getTextOfLatestToast()));
        fillContact(second, "Gran", "+15550900", R.id.type_family_rb);
        // The same number already belongs to a type-2 card, so the family type refuses it, naming
        // the family label and the number.
        assertEquals(String.format(second.getString(R.string.hbx_contacts_same_phone), family, "+15550900"),
                String.valueOf(ShadowToast.getTextOfLatestToast()));
        fillContact(second, "Gran", "+15550900", R.id.type_sim_rb);
        // The same number is accepted under the SIM type, and the form finishes.
        assertTrue(second.isFinishing());
    }

    @Test
    public void smsGoesOnlyToAnOfflineWatchWithAValidName() {
        // The 15-digit WATCH fails isValidName while the 14-digit id and the LC-prefixed 15-digit
        // id pass.
        assertFalse(WatchUtils.isValidName(WATCH));
        assertTrue(WatchUtils.isValidName("86000000000001"));
        assertTrue(WatchUtils.isValidName("LC860000000000001"));
        assertFalse(WatchUtils.isValidName(""));
        WatchsStorage watch = new WatchsStorage();
        watch.setWatchId("LC01");
        watch.setOnline(0);
        // An id that passes with online 0 counts as offline.
        assertTrue(WatchUtils.isOfflineWatch(watch));
        watch.setOnline(1);
        assertFalse(WatchUtils.isOfflineWatch(watch));
        watch.setWatchId(WATCH);
        watch.setOnline(0);
        // WATCH at online 0 does not count as offline, since its id fails isValidName.
        assertFalse(WatchUtils.isOfflineWatch(watch));
    }

    @Test
    public void weekdaysAreBitsOneToSevenSundayFirst() {
        // 124 sets bits 2 to 6; with bit 1 as Sunday that marks Monday to Friday, and Sunday and
        // Saturday stay false.
        assertTrue(Arrays.equals(new boolean[]{false, true, true, true, true, true, false}, WeekUtils.toDays(124)));
        // 127 sets bits 0 to 6 but not bit 7, Saturday, so not every day is marked.
        assertFalse(WeekUtils.isAllDays(127));
    }
}
