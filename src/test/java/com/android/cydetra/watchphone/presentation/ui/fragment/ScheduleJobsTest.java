/*
 * Drives tab 3 of the app end to end under Robolectric: each test logs a registered, bound user in
 * through the launcher, opens the schedule list, acts on the list or on the create and edit
 * screens, and then checks both the views and the schedules the standIn server holds for WATCH.
 * Schedules that must exist beforehand are written through ScheduleRepository by setEarlier before
 * openSchedules loads the list, so the count passed to openSchedules has to match what was
 * written. Shared helpers open the repeat grid, the time dialog and the sheet, while save waits
 * for the screen to finish and checks the success toast.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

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
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.ScheduleRepository;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.cydetra.watchphone.presentation.ui.activities.ScheduleCreateActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.ScheduleEditActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelDatePicker;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelTimePicker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import standin.StandInRule;

/**
 * The watch's schedules in tab 3 from the launcher against the stand-in: the list, switching and
 * deleting, adding typed or spoken, editing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /**
     * The phone number the user registers with, and the watch id, which has to equal the watchId
     * in the rule's JSON so that the bind in the setup finds that watch.
     */
    private static final String USER = "+15551101";
    private static final String WATCH = "860000000000001";

    /**
     * The server starts with one watch whose password 123456 the setup repeats when binding, and
     * whose devname Lily is the name openSchedules waits to see in the toolbar.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"projectCate\": \"full\", \"devname\": \"Lily\", \"headImage\": \"\"}]}");

    /**
     * The server-side id of the registered user, set before each test and copied into every
     * schedule setEarlier writes.
     */
    private String userId;

    /**
     * Order matters: registering yields the user id, cancelBind is then called with that id, WATCH
     * and the watch's password, and remember stores the login so the launcher can go straight to
     * the main screen.
     */
    @Before
    public void registerBindAndRemember() throws Exception {
        userId = standIn.register(USER, "Mum");
        new WatchRepository(standIn.app).cancelBind(userId, WATCH, "123456");
        standIn.remember(USER);
    }

    /** A schedule set earlier, through the app's own repository. */
    private void setEarlier(String content, int repeat, String time, int week) throws Exception {
        // The schedule id "0" is only what is sent; the id the server keeps is read back from the
        // server afterwards, as the edit test does.
        ScheduleModel model = new ScheduleModel();
        model.setUserId(userId);
        model.setWatchId(WATCH);
        model.setScheduleid("0");
        model.setSchedulecontent(content);
        // Repeat 0 goes with a full date-time and week 0, repeat 1 with a time of day and a week
        // mask, as the callers pair them.
        model.setSchedulerepeat(repeat);
        model.setScheduletime(time);
        model.setScheduleweek(week);
        // Status 1 shows as a checked switch in the list, which the list test asserts before
        // switching it off.
        model.setSchedulestatus(1);
        // Written to the server before any screen opens, so the list finds it on its first load.
        new ScheduleRepository(standIn.app).updateSchedule(model);
    }

    /** Launcher → main screen (stored login) → tab 3, its list loaded. */
    private Main2Activity openSchedules(int rows) {
        // The splash is fully set up so that it starts the main screen, which is then opened from
        // the intent it started.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        // Runs main-looper work posted up to 300 ms ahead, so delayed posts from the splash and
        // main screen run before the wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The toolbar shows Lily only after the watch list has loaded, so the tab is clicked only
        // once the watch is known.
        waitFor("the watch on the home screen", () -> "Lily".equals(text(main, R.id.toolbar_title_tv)));
        main.findViewById(R.id.menu_notify).performClick();
        // The wait succeeds only at exactly rows entries, for example 20 for the full watch or 0
        // for a fresh one.
        waitFor(rows + " schedules listed", () -> list(main).getAdapter().getCount() == rows);
        return main;
    }

    private static ListView list(Activity main) {
        return main.findViewById(R.id.schedule_lv);
    }

    /**
     * getChildAt counts laid-out rows from the first one on screen, so row equals the adapter
     * position only while the list is at its top, as it is in these tests.
     */
    private static String rowText(Activity main, int row, int id) {
        return ((TextView) list(main).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The add button, then the create screen's keyboard button: its text page. */
    private static ScheduleCreateActivity openTypedCreate(Main2Activity main) {
        // The add button opens the create screen, and change_text_view switches it to the text
        // page; idling lets the switch finish before content_et is used.
        main.findViewById(R.id.add_view).performClick();
        ScheduleCreateActivity create = (ScheduleCreateActivity) open(nextActivity(main));
        create.findViewById(R.id.change_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return create;
    }

    /** The repeat row's grid: Monday to Sunday, then workdays and every day. */
    private static GridView openDays(Activity activity) {
        // The grid lives in a sheet attached to the window's decor view, not to the activity's
        // content, so it is looked up there after idling has let the sheet show.
        activity.findViewById(R.id.repeat_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView().findViewById(R.id.gv1);
    }

    private static void click(GridView grid, int... cells) {
        for (int cell : cells) {
            // The cell index is passed as the view's position and as its id, as an adapter would
            // pass them for that cell.
            grid.performItemClick(grid.getChildAt(cell), cell, cell);
        }
    }

    /** A tap beside the open sheet closes it. */
    private static void closeSheet(Activity activity) {
        // The dialogplus outermost container spans the sheet; a down event at (1, 1) in it is the
        // tap beside the content.
        View outside = activity.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
        long t = SystemClock.uptimeMillis();
        outside.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Closing is confirmed by the container leaving the decor view rather than by a fixed
        // delay.
        waitFor("the sheet closed", () -> activity.getWindow().getDecorView()
                .findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) == null);
    }

    /** The time row's dialog, its wheels turned to the time (and date, where it shows one), OK. */
    private static void chooseTime(Activity activity, int[] date, int hour, int minute) {
        // The dialog shows a date wheel only while the schedule is Once, and the assert ties that
        // to date: null for a repeating schedule, otherwise {year, month, day} such as {2030, 3,
        // 15}.
        activity.findViewById(R.id.choose_date_time_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = activity.getWindow().getDecorView();
        WheelDatePicker datePicker = sheet.findViewById(R.id.date_picker);
        assertEquals(date == null, datePicker == null);
        if (date != null) {
            datePicker.setDate(date[0], date[1], date[2]);
        }
        ((WheelTimePicker) sheet.findViewById(R.id.time_picker)).setTime(hour, minute, 0);
        // Sure applies the wheels, and idling lets the row texts update before the caller reads
        // them.
        sheet.findViewById(R.id.sure_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity activity) {
        // The send is done only when the screen finishes; a failed send leaves it open and fails
        // the wait, and the success tip is checked after that.
        activity.findViewById(R.id.toolbar_menu_sure).performClick();
        waitFor("the schedule sent", activity::isFinishing);
        assertEquals(activity.getString(R.string.hbx_schedule_add_tip_3), ShadowToast.getTextOfLatestToast());
    }

    /**
     * WATCH's schedules as the server stores them, by position; the tests read index 0, the first
     * or only one.
     */
    private JsonObject onServer(int index) {
        return standIn.server.schedules(WATCH).get(index).getAsJsonObject();
    }

    /**
     * Compares the four fields each save sends; the status and the server id are checked
     * separately where a test needs them.
     */
    private static void assertSchedule(JsonObject schedule, String content, int repeat, String time, int week) {
        assertEquals(content, schedule.get("schedulecontent").getAsString());
        assertEquals(repeat, schedule.get("schedulerepeat").getAsInt());
        assertEquals(time, schedule.get("scheduletime").getAsString());
        assertEquals(week, schedule.get("scheduleweek").getAsInt());
    }

    @Test
    public void listShowsTheSchedulesSwitchesOneOffAndDeletesOne() throws Exception {
        // The list shows week 2|128 as Sunday Saturday, and for repeat 0 it shows the date with
        // its weekday in place of the days.
        setEarlier("Swimming", 1, "17:30:00", 2 | 128);
        setEarlier("Dentist", 0, "2030-03-15 08:30:00", 0);
        Main2Activity main = openSchedules(2);
        assertEquals("17:30", rowText(main, 0, R.id.time_tv));
        assertEquals("Swimming", rowText(main, 0, R.id.content_tv));
        assertEquals("Sunday Saturday", rowText(main, 0, R.id.repeat_tv));
        assertEquals("08:30", rowText(main, 1, R.id.time_tv));
        assertEquals("2030-03-15 Friday", rowText(main, 1, R.id.repeat_tv));

        // Status 1 shows checked; a click sends status 0 to the server and then the edit toast
        // appears.
        CompoundButton status = list(main).getChildAt(0).findViewById(R.id.status_switch);
        assertTrue(status.isChecked());
        status.performClick();
        waitFor("the switch sent", () -> onServer(0).get("schedulestatus").getAsInt() == 0);
        waitFor("its toast", () -> main.getString(R.string.hbx_schedule_edit_s).equals(ShadowToast.getTextOfLatestToast()));

        ListView list = list(main);
        // The long click goes through the listener directly with row 1, Dentist; the positive
        // button of the latest dialog confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("one schedule left", () -> list.getAdapter().getCount() == 1);
        assertEquals(main.getString(R.string.hbx_common_del_tip_2), ShadowToast.getTextOfLatestToast());
        // Only Dentist is gone: one schedule is left on the server, Swimming.
        assertEquals(1, standIn.server.schedules(WATCH).size());
        assertEquals("Swimming", onServer(0).get("schedulecontent").getAsString());
    }

    @Test
    public void aFullWatchShowsTheLimitInsteadOfTheAddScreen() throws Exception {
        // Twenty schedules of week 254, which is 2 + 4 + 8 + 16 + 32 + 64 + 128; twenty is also
        // the number the limit toast formats into its text.
        for (int i = 0; i < 20; i++) {
            setEarlier("Reminder " + i, 1, "07:00:00", 254);
        }
        Main2Activity main = openSchedules(20);
        main.findViewById(R.id.add_view).performClick();
        waitFor("the limit message", () -> main.getString(R.string.hbx_schedule_so_much, 20).equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the add screen stayed closed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void typedOnceScheduleTakesItsDateAndTimeAndNeedsAText() {
        Main2Activity main = openSchedules(0);
        ScheduleCreateActivity create = openTypedCreate(main);

        // Saving with no content is refused with the first tip, and the screen stays open.
        create.findViewById(R.id.toolbar_menu_sure).performClick();
        assertEquals(create.getString(R.string.hbx_schedule_add_tip_1), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.content_et)).setText("Dentist");
        // 2030-03-15 at 08:30 shows as 03/15 Friday, and the server gets repeat 0, "2030-03-15
        // 08:30:00" and week 0.
        chooseTime(create, new int[]{2030, 3, 15}, 8, 30);
        assertEquals("03/15 Friday", text(create, R.id.no_repeat_date_tv));
        assertEquals("08:30", text(create, R.id.no_repeat_time_tv));
        assertEquals("Once", text(create, R.id.repeat_tv));
        save(create);

        assertSchedule(onServer(0), "Dentist", 0, "2030-03-15 08:30:00", 0);
        assertEquals(1, onServer(0).get("schedulestatus").getAsInt());
        waitFor("the new schedule listed", () -> list(main).getAdapter().getCount() == 1);
    }

    @Test
    public void typedWeeklyScheduleTakesItsDaysAndTime() {
        Main2Activity main = openSchedules(0);
        ScheduleCreateActivity create = openTypedCreate(main);
        ((EditText) create.findViewById(R.id.content_et)).setText("Piano");

        // Cells 0 and 2 are Monday and Wednesday; once days are chosen the date text is hidden and
        // the time dialog has no date wheel, so chooseTime gets null.
        click(openDays(create), 0, 2);
        assertEquals("Monday Wednesday", text(create, R.id.repeat_tv));
        assertEquals(View.GONE, create.findViewById(R.id.no_repeat_date_tv).getVisibility());
        closeSheet(create);
        chooseTime(create, null, 7, 45);
        assertEquals("07:45", text(create, R.id.repeat_time_tv));
        save(create);

        // Week 4|16 for Monday and Wednesday, with the time of day alone, 07:45:00.
        assertSchedule(onServer(0), "Piano", 1, "07:45:00", 4 | 16);
        waitFor("the new schedule listed", () -> list(main).getAdapter().getCount() == 1);
        assertEquals("Monday Wednesday", rowText(main, 0, R.id.repeat_tv));
    }

    @Test
    public void repeatGridNamesTheDaysSundayFirstOrAsWorkdaysOrEveryDay() {
        ScheduleCreateActivity create = openTypedCreate(openSchedules(0));
        GridView grid = openDays(create);
        // Sunday is clicked before Monday, yet the text lists Sunday first; cell 7 gives Workdays,
        // 8 Every day, a second 8 clears back to Once, and after that 5 gives Saturday alone.
        click(grid, 6, 0);
        assertEquals("Sunday Monday", text(create, R.id.repeat_tv));
        click(grid, 7);
        assertEquals("Workdays", text(create, R.id.repeat_tv));
        click(grid, 8);
        assertEquals("Every day", text(create, R.id.repeat_tv));
        click(grid, 8);
        assertEquals("Once", text(create, R.id.repeat_tv));
        click(grid, 5);
        assertEquals("Saturday", text(create, R.id.repeat_tv));
    }

    @Test
    public void spokenScheduleArrivesAsTextForNow() {
        Main2Activity main = openSchedules(0);
        main.findViewById(R.id.add_view).performClick();
        ScheduleCreateActivity create = (ScheduleCreateActivity) open(nextActivity(main));

        // The speech button starts a recogniser intent, and one phrase is fed back as its result,
        // which has to land in content_et.
        create.findViewById(R.id.speech_view).performClick();
        Intent recognise = shadowOf(create).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("Call grandma")));
        shadowOf(create).receiveResult(recognise, Activity.RESULT_OK, heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Call grandma", text(create, R.id.content_et));
        save(create);

        // No time or days were chosen, so the schedule goes as repeat 0; only the format of its
        // time is checked, as the value depends on the clock.
        JsonObject schedule = onServer(0);
        assertEquals("Call grandma", schedule.get("schedulecontent").getAsString());
        assertEquals(0, schedule.get("schedulerepeat").getAsInt());
        assertTrue(schedule.get("scheduletime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void editedScheduleIsSavedUnderItsIdThenDeleted() throws Exception {
        setEarlier("Dentist", 0, "2030-03-15 08:30:00", 0);
        // The server's id for the schedule, kept to show that the edit replaces it instead of
        // adding another.
        String id = onServer(0).get("scheduleid").getAsString();
        Main2Activity main = openSchedules(1);
        ListView list = list(main);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ScheduleEditActivity edit = (ScheduleEditActivity) open(nextActivity(main));
        assertEquals("Dentist", text(edit, R.id.content_et));
        assertEquals("03/15 Friday", text(edit, R.id.no_repeat_date_tv));

        // A text over the 72-byte limit is cut to it.
        EditText content = edit.findViewById(R.id.content_et);
        // Eighty 'a' characters, made by replacing the NUL characters of new char[80]; each 'a' is
        // one byte, so the 72-byte limit shows as length 72.
        content.setText(new String(new char[80]).replace('\0', 'a'));
        assertEquals(72, content.length());

        // Made weekly on Mondays at nine: the time goes as a time of day.
        content.setText("Swimming");
        // Cell 0 alone gives week 4, Monday, and turns the Once schedule into a weekly one, so the
        // time dialog has no date wheel.
        click(openDays(edit), 0);
        closeSheet(edit);
        chooseTime(edit, null, 9, 0);
        save(edit);
        // Still one schedule under the same id, so the edit was stored in place.
        assertEquals(1, standIn.server.schedules(WATCH).size());
        assertEquals(id, onServer(0).get("scheduleid").getAsString());
        assertSchedule(onServer(0), "Swimming", 1, "09:00:00", 4);
        waitFor("the edit listed", () -> "Monday".equals(rowText(main, 0, R.id.repeat_tv)));

        // A second click on the row opens a new edit screen; its delete row removes the schedule,
        // the screen finishes, and the list shows its empty text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ScheduleEditActivity again = (ScheduleEditActivity) open(nextActivity(main));
        again.findViewById(R.id.del_layout).performClick();
        waitFor("the schedule deleted", again::isFinishing);
        assertEquals(0, standIn.server.schedules(WATCH).size());
        waitFor("the empty list", () -> main.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
    }
}
