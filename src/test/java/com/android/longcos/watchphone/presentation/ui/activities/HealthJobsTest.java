/*
 * Drives the phone app's fourth-tab health screens (heart rate, steps, sleep and blood oxygen)
 * under Robolectric against the StandInRule's server, and checks the rules behind them. Each test
 * starts from the account set up in the @Before method. Most tests enter through tab4, which runs
 * launcher, main screen and tab click to reach a screen's Intent. Helpers then pump the main
 * looper and poll with waitFor until views fill in. The measuring tests also run the push services
 * through startPushServices or post events straight onto the EventBus; closes collects their
 * shutdown actions, which run in the @After method.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.HeartRateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.GetHeartRateDetailModel;
import com.android.cydetra.watchphone.lyutils.HeartRateHelper;
import com.android.cydetra.watchphone.lyutils.SportStepHelper;
import com.android.cydetra.watchphone.presentation.ui.activities.HeartRateMeasureActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.HeartRateNewActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.longcos.watchphone.presentation.ui.event.MeasureHeartRateOKEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateDayFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateMeasureResultFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateMonthFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateWeekFragment;
import com.cydetra.business.common.base.App;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.android.longcos.watchphone.presentation.ui.fragment.SportStepItemFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.SportStepTypeFragment;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.service.CydeTraPushService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRule;

/**
 * Health jobs from tab 4 against the stand-in (heart rate, steps, sleep, blood oxygen) and the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    /**
     * Phone number of the account that every test except the measuring one for the second watch
     * runs as.
     */
    private static final String USER = "+15550901";
    private static final String LILY = "860000000000001";
    /**
     * Second watch with no readings, never bound to USER, so it serves both the empty-measurement
     * test and the ownership check.
     */
    private static final String QUIET = "860000000000002";
    /**
     * ISO date of the day the class loads; the seeded times and the expected row time "TODAY
     * 20:00" are built from it.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Seeds today's rates 64, 80 and 99 plus a 150 from 40 days ago; the day, week and month lists
     * all expect only today's three, since 40 days ago lies before both this Sunday-based week and
     * this calendar month. Steps are 1400 today and 700 a week ago; the 9000 of 40 days ago
     * likewise falls outside every page shown.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + LILY + "\","
            + " \"pwd\": \"123456\", \"phoneIMS\": \"+15550300\", \"projectCate\": \"full\", \"devname\": \"Lily\","
            + " \"headImage\": \"\", \"online\": 1,"
            + " \"heartRates\": {\"" + TODAY + " 08:00\": 64, \"" + TODAY + " 12:30\": 80, \"" + TODAY + " 20:00\": 99,"
            + " \"" + LocalDate.now().minusDays(40) + " 09:00\": 150},"
            + " \"steps\": {\"" + LocalDate.now().minusDays(40) + "\": 9000, \"" + LocalDate.now().minusDays(7) + "\": 700, \"" + TODAY + "\": 1400}},"
            + " {\"watchId\": \"" + QUIET + "\", \"pwd\": \"111111\", \"projectCate\": \"full\", \"headImage\": \"\", \"online\": 1}]}");

    private final List<Runnable> closes = new ArrayList<>();

    @Before
    public void registerBindAndRemember() throws Exception {
        // The registered account is bound to the first watch with its password; the test for the
        // second watch repeats this pairing with another account, after which its screens work on
        // that watch.
        new WatchRepository(standIn.app).cancelBind(standIn.register(USER, "Dad"), LILY, "123456");
        standIn.remember(USER);
    }

    /** Launcher → main screen → tab 4 → the row: the screen it starts. */
    private Intent tab4(int row) {
        // The splash screen starts the main screen, so open(nextActivity(splash)) follows that
        // chain instead of building Main2Activity directly.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        // Tab 4's rows are clicked only once the app has a current watch; before that the screens
        // would have no watch to load.
        waitFor("the watch on the home screen", () -> App.getInstance().getCurrentWatch() != null);
        main.findViewById(R.id.menu_more).performClick();
        // Idling lets the tab switch from the menu_more click run before the row inside it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        // Returns the Intent the row started, unlaunched, so callers can build it with a
        // controller or open it.
        return nextActivity(main);
    }

    private static String text(View root, int id) {
        // Reads a TextView by id under any root, which lets list rows and fragment views be
        // checked as well as whole screens.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // The decor view is the window's root, so ids anywhere on the activity's screen are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void heartRateHistoryByDayWeekAndMonth() {
        ActivityController<HeartRateNewActivity> controller =
                Robolectric.buildActivity(HeartRateNewActivity.class, tab4(R.id.heart_rate_layout)).setup();
        HeartRateNewActivity screen = controller.get();
        // Day page: header plus today's three readings (see assertReadings).
        assertReadings(screen, HeartRateDayFragment.TAG);

        // Turned to landscape, the screen (which handles the change itself) shows the day's chart.
        rotate(controller, "+land", Configuration.ORIENTATION_LANDSCAPE);
        // The landscape container is shown only while rotated; the return to portrait hides it
        // again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.land_container_layout).getVisibility());
        LineData land = ((LineChart) screen.findViewById(R.id.land_container_layout).findViewById(R.id.chart)).getData();
        // Three data sets; the entry at index 2 of set 1 is 99, the value of today's third and
        // latest reading.
        assertEquals(3, land.getDataSetCount());
        assertEquals(99f, land.getDataSetByIndex(1).getEntryForIndex(2).getY(), 0f);
        rotate(controller, "+port", Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.GONE, screen.findViewById(R.id.land_container_layout).getVisibility());

        // The popup's week, then month: today's readings again, the month's without the one 40 days ago.
        choosePeriod(screen, R.id.week_view);
        // Week and month show the same four rows and 64/81/99, because the only other reading is
        // 40 days old.
        assertReadings(screen, HeartRateWeekFragment.TAG);
        choosePeriod(screen, R.id.month_view);
        assertReadings(screen, HeartRateMonthFragment.TAG);
    }

    private void choosePeriod(HeartRateNewActivity screen, int period) {
        screen.findViewById(R.id.toolbar_menu_choose_view).performClick();
        // The period choices live in a popup, so the view is found through the application's
        // latest popup window, not the activity.
        shadowOf(standIn.app).getLatestPopupWindow().getContentView().findViewById(period).performClick();
    }

    /**
     * The push service the splash screen starts and binds, and the message service the main
     * screen starts, as Android creates them (closed after the test).
     */
    private void startPushServices(Runnable startMain) {
        // The push service is bound before startMain runs and the services are started after it,
        // the order in which splash and main screen create them.
        CydeTraPushService push = standIn.bindPushService(closes);
        startMain.run();
        standIn.startServices(push, closes);
    }

    @After
    public void closeServices() {
        // Runs every shutdown action that startPushServices registered, so services do not outlive
        // the test.
        for (Runnable close : closes) {
            close.run();
        }
    }

    /** The heart-rate screen's measure button: the measuring screen it opens, once the watch took the request. */
    private HeartRateMeasureActivity measure(HeartRateNewActivity history) {
        // The measure button starts the measuring screen; open() then launches it from the Intent
        // the history screen fired.
        history.findViewById(R.id.start_measure_view).performClick();
        HeartRateMeasureActivity screen = (HeartRateMeasureActivity) open(nextActivity(history));
        View heart = screen.findViewById(R.id.heart_anim_view);
        // The heart view's private animator field is read by reflection; it is polled until set,
        // and only then is the screen handed back.
        waitFor("the heart to beat", () -> ReflectionHelpers.getField(heart, "animator") != null);
        return screen;
    }

    @Test
    public void measuringNowShowsTheWatchsPushedReading() {
        // One-slot array so the lambda passed to startPushServices can hand out the Intent tab4
        // returns.
        Intent[] heartRate = new Intent[1];
        startPushServices(() -> heartRate[0] = tab4(R.id.heart_rate_layout));
        // The measure tests need HeartRateNewActivity launched for real, because its start button
        // fires the measuring Intent.
        HeartRateMeasureActivity screen = measure((HeartRateNewActivity) open(heartRate[0]));

        // The watch measures its latest rate again: pushed as a reading, then the end.
        waitFor("the pushed reading", () -> "99".equals(text(screen, R.id.data_view)));
        // Once the reading is shown, the progress ring has to run out before the result fragment
        // is added.
        finishProgress(screen);
        waitFor("the result", () -> screen.getSupportFragmentManager().findFragmentByTag(HeartRateMeasureResultFragment.TAG) != null);
        // A single pushed reading of 99 makes lowest, average and highest all 99.
        assertEquals("99", text(screen, R.id.low_view));
        assertEquals("99", text(screen, R.id.average_view));
        assertEquals("99", text(screen, R.id.great_view));
        // Passes once the server's pending push list for USER is empty.
        waitFor("the pushes acknowledged", () -> standIn.server.push().pending(USER).isEmpty());
    }

    @Test
    public void measuringWithoutAResultInTimeOrStoppedAsksToTryAgain() throws Exception {
        // Mum's watch has measured nothing.
        new WatchRepository(standIn.app).cancelBind(standIn.register("+15550902", "Mum"), QUIET, "111111");
        standIn.remember("+15550902");
        HeartRateNewActivity history = (HeartRateNewActivity) open(tab4(R.id.heart_rate_layout));
        String tryAgain = history.getString(R.string.hbx_heart_rate_get_no_data_2);

        HeartRateMeasureActivity waited = measure(history);
        // The main looper's clock is moved 67 seconds ahead with no reading arriving, so the
        // screen gives up and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(67));
        waitFor("the measurement given up", waited::isFinishing);
        assertEquals(tryAgain, ShadowToast.getTextOfLatestToast());

        // Clearing toasts keeps the first run's message from satisfying the check after the stop.
        ShadowToast.reset();
        HeartRateMeasureActivity stopped = measure(history);
        stopped.findViewById(R.id.stop_view).performClick();
        // Polls the server's stop count for the empty watch until the stop button's request
        // arrives, exactly once.
        waitFor("the stop sent", () -> standIn.server.heartRateStops(QUIET) == 1);
        finishProgress(stopped);
        // A stopped measurement ends like a timed-out one: the screen finishes and the same
        // try-again toast shows.
        waitFor("the measurement stopped", stopped::isFinishing);
        assertEquals(tryAgain, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMeasurementsResultShowsItsLowestAverageAndHighestRate() {
        HeartRateMeasureActivity screen = measure((HeartRateNewActivity) open(tab4(R.id.heart_rate_layout)));
        ArrayList<HeartRateStorage> readings = new ArrayList<>();
        // Three readings out of order: lowest 60, average (80 + 60 + 100) / 3 = 80, highest 100.
        for (int rate : new int[] {80, 60, 100}) {
            HeartRateStorage reading = new HeartRateStorage();
            reading.setHeartRate(rate);
            reading.setCalcTime(Instant.now().getEpochSecond());
            readings.add(reading);
        }
        // Posted straight onto the default EventBus, so no push service is needed to deliver the
        // result.
        EventBus.getDefault().post(new MeasureHeartRateOKEvent(readings));
        waitFor("the result", () -> screen.getSupportFragmentManager().findFragmentByTag(HeartRateMeasureResultFragment.TAG) != null);
        assertEquals("60", text(screen, R.id.low_view));
        assertEquals("80", text(screen, R.id.average_view));
        assertEquals("100", text(screen, R.id.great_view));
    }

    @Test
    public void stepHistoryByWeekAndMonth() {
        SportStepActivity screen = (SportStepActivity) open(tab4(R.id.step_layout));
        // This week holds only today's 1400 steps, average "1400", "2.0" km, one bar; the day
        // seven days ago is always before this week's Sunday.
        assertSteps(screen, "1400", "2.0", 1400f);
        // The week before: the day a week ago.
        visiblePage(screen).getView().findViewById(R.id.previous_view).performClick();
        assertSteps(screen, "700", "1.0", 700f);

        screen.findViewById(R.id.choose_type_month).performClick();
        // Whether a week ago falls in this month decides the month page; seven days can only cross
        // one month boundary.
        if (LocalDate.now().minusDays(7).getMonthValue() == LocalDate.now().getMonthValue()) {
            // Same month: average (700 + 1400) / 2 = 1050, km 1.0 + 2.0 = 3.0, bars in day order.
            assertSteps(screen, "1050", "3.0", 700f, 1400f);
        } else {
            // A week ago lies in last month, so this month shows only today's steps.
            assertSteps(screen, "1400", "2.0", 1400f);
        }
    }

    @Test
    public void sleepShowsTheDayAndTheMonthAsTheCodeMakesThem() {
        Activity screen = open(tab4(R.id.sleep_layout));
        LineChart day = screen.findViewById(R.id.day_chart);
        waitFor("the sleep charts", () -> day.getData() != null);
        // Twelve hourly samples today: above 80 is deep sleep, above 60 light (deep included).
        int deep = 0;
        int light = 0;
        // Counts hours from the chart's own samples rather than fixed values, since the expected
        // times are derived from whatever the screen drew.
        for (int hour = 0; hour < 12; hour++) {
            float sample = day.getData().getDataSetByIndex(0).getEntryForIndex(hour).getY();
            deep += sample > 80 ? 1 : 0;
            light += sample > 60 ? 1 : 0;
        }
        assertEquals(12, day.getData().getDataSetByIndex(0).getEntryCount());
        // Hours of deep sleep with zero minutes, formatted through the same string resource the
        // screen uses.
        assertEquals(screen.getString(R.string.hbx_sleep_time_time_formal, deep, 0), text(screen, R.id.day_deep_sleep_time_view));
        // Because light counts every sample above 60, deep samples are counted in it too.
        assertEquals(screen.getString(R.string.hbx_sleep_time_time_formal, light, 0), text(screen, R.id.day_sleep_time_view));
        LineData month = ((LineChart) screen.findViewById(R.id.month_chart)).getData();
        assertEquals(LocalDate.now().lengthOfMonth(), month.getDataSetByIndex(0).getEntryCount());
        // The month chart has one entry per day of the month; today's entry sits at dayOfMonth - 1
        // (the 15th is index 14) and equals today's deep hours.
        assertEquals(deep, month.getDataSetByIndex(0).getEntryForIndex(LocalDate.now().getDayOfMonth() - 1).getY(), 0f);
    }

    @Test
    public void bloodOxygenShowsItsValuesAverageAndTip() {
        Activity screen = open(tab4(R.id.blood_oxygen_layout));
        LineChart chart = screen.findViewById(R.id.day_chart);
        waitFor("the blood oxygen chart", () -> chart.getData() != null);
        int total = 0;
        // Each of the 14 values must lie in [85, 100); their integer sum feeds the average.
        for (int i = 0; i < 14; i++) {
            float value = chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
            assertTrue(value >= 85 && value < 100);
            total += (int) value;
        }
        assertEquals(14, chart.getData().getDataSetByIndex(0).getEntryCount());
        // Integer division truncates the average: a total of 1274 gives 91.
        assertEquals(screen.getString(R.string.hbx_blood_oxygen_average_num, total / 14), text(screen, R.id.average_blood_oxygen_num_view));
        // An average above 90 selects tip4, otherwise tip2; 90 itself gets tip2.
        assertEquals(screen.getString(total / 14 > 90 ? R.string.hbx_blood_oxygen_tip4 : R.string.hbx_blood_oxygen_tip2),
                text(screen, R.id.tip_view));
    }

    @Test
    public void heartRateRecordsPagedAroundATimeAndInDetail() throws Exception {
        HeartRateRepositoryImpl repository = new HeartRateRepositoryImpl(standIn.app);
        // The server's account JSON gives the user id the repository calls need.
        String userId = standIn.server.account(USER).get("userid").getAsString();
        long morning = seconds(TODAY + "T08:00");

        // Records before 12:30 today: today's 64 and the older 150, listed as [150, 64].
        assertEquals(Arrays.asList(150, 64), rates(repository.getHeartRatesBefore(userId, LILY, seconds(TODAY + "T12:30"))));
        assertEquals(Arrays.asList(80, 99), rates(repository.getHeartRatesAfter(userId, LILY, morning)));
        // 16200 seconds is 4.5 hours, 08:00 to 12:30, so the first record after the morning is the
        // 12:30 one.
        assertEquals(morning + 16200, repository.getHeartRatesAfter(userId, LILY, morning).get(0).getCalcTime());
        GetHeartRateDetailModel detail = new GetHeartRateDetailModel();
        detail.setUserid(userId);
        detail.setWatchId(LILY);
        detail.setUpDatetime(morning);
        detail.setStart(1);
        detail.setNum(1);
        // A detail request from the morning time with start 1 and num 1 returns the single reading
        // 80.
        assertEquals(Arrays.asList(80), rates(repository.getHeartRateDetails(detail)));
        // Only the user's own watches answer.
        try {
            // The second watch is not bound to USER, so the call must throw IOException; fail()
            // runs only if it returns.
            repository.getHeartRatesAfter(userId, QUIET, morning);
            fail();
        } catch (IOException expected) {
        }
    }

    private static long seconds(String localTime) {
        // Reads an ISO local date-time in the JVM's default zone, matching how the seeded times
        // are written.
        return LocalDateTime.parse(localTime).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static List<Integer> rates(List<HeartRateStorage> records) {
        List<Integer> rates = new ArrayList<>();
        for (HeartRateStorage record : records) {
            // Keeps record order, so comparisons check order as well as values.
            rates.add(record.getHeartRate());
        }
        return rates;
    }

    /** Rules: the step pages, weeks from Sunday and months from the 1st, the latest up to now. */
    @Test
    public void stepPagesRunFromSundayAndTheFirst() {
        List<SportStepHelper.StepData> weeks = SportStepHelper.getWeekData(3);
        List<SportStepHelper.StepData> months = SportStepHelper.getMonthData(2);
        LocalDate today = LocalDate.now();
        // ISO day numbers run Monday 1 to Sunday 7, so % 7 gives 0 on Sunday; on a Wednesday (3)
        // this steps back three days to Sunday.
        LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
        assertEquals(3, weeks.size());
        // The latest week page runs from this Sunday up to today, not to Saturday.
        assertEquals(sunday, date(weeks.get(2).getBeginTime()));
        assertEquals(today, date(weeks.get(2).getEndTime()));
        // The oldest of three weeks starts two Sundays back and ends on the Saturday before last
        // Sunday (sunday - 8).
        assertEquals(sunday.minusDays(14), date(weeks.get(0).getBeginTime()));
        assertEquals(sunday.minusDays(8), date(weeks.get(0).getEndTime()));
        assertEquals(today.withDayOfMonth(1), date(months.get(1).getBeginTime()));
        assertEquals(today.minusMonths(1).withDayOfMonth(1), date(months.get(0).getBeginTime()));
        // Last month's page ends the day before this month's 1st.
        assertEquals(today.withDayOfMonth(1).minusDays(1), date(months.get(0).getEndTime()));
        // getMonth is zero-based: with today in March the previous month is February, value 2, so
        // 1 is expected.
        assertEquals(today.minusMonths(1).getMonthValue() - 1, months.get(0).getMonth());
    }

    private static LocalDate date(long seconds) {
        // Converts epoch seconds back to a local date in the default zone, the inverse of
        // seconds().
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Rules: a heart rate's status, normal from 60 to 100. */
    @Test
    public void heartRateStatusPerValue() {
        HeartRateHelper helper = new HeartRateHelper(standIn.app);
        // Anything below 60, even 59.9, is LOW; 60 and 100 themselves are NORMAL; just above 100
        // is HIGH.
        assertEquals(HeartRateHelper.Type.LOW, helper.getStatus(59.9f));
        assertEquals(HeartRateHelper.Type.NORMAL, helper.getStatus(60));
        assertEquals(HeartRateHelper.Type.NORMAL, helper.getStatus(100));
        assertEquals(HeartRateHelper.Type.HIGH, helper.getStatus(100.5f));
        assertEquals(standIn.app.getString(R.string.hbx_heart_rate_status_high), helper.getStatusText(150));
    }

    private static Fragment visiblePage(SportStepActivity screen) {
        for (Fragment type : screen.getSupportFragmentManager().getFragments()) {
            // Week and month pages are both SportStepTypeFragments; the one not hidden is the page
            // on screen.
            if (type instanceof SportStepTypeFragment && !type.isHidden()) {
                return type;
            }
        }
        throw new AssertionError("no week or month shown");
    }

    /** The shown week's or month's average steps, kilometres and bars, one per day with steps. */
    private static void assertSteps(SportStepActivity screen, String average, String km, Float... bars) {
        // Idling first lets a pending page switch or click finish before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment type = visiblePage(screen);
        int current = ((ViewPager) type.getView().findViewById(R.id.top_vp)).getCurrentItem();
        Fragment page = null;
        for (Fragment item : type.getChildFragmentManager().getFragments()) {
            // The child fragment whose ARG_POSITION matches the pager's current item is the page
            // on screen; the pager can keep neighbouring pages too.
            if (item.getArguments().getInt(SportStepItemFragment.ARG_POSITION) == current) {
                page = item;
            }
        }
        BarChart chart = page.getView().findViewById(R.id.bar_chart);
        // Waits for both the chart data and the average text, as they may fill in at different
        // times.
        waitFor("the steps", () -> chart.getData() != null && average.equals(text(type.getView(), R.id.day_average_tv)));
        assertEquals(km, text(type.getView(), R.id.total_km_tv));
        List<Float> shown = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            shown.add(chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY());
        }
        // Varargs bars become a list, so count, order and values are all compared.
        assertEquals(Arrays.asList(bars), shown);
    }

    /** The measurement has ended: its progress ring shows and runs to its end. */
    private static void finishProgress(Activity screen) {
        waitFor("the progress ring", () -> screen.findViewById(R.id.success_progress_view).getVisibility() == View.VISIBLE);
        // Ten seconds of main-looper time are enough for the ring to run out in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static void rotate(ActivityController<?> controller, String qualifier, int orientation) {
        // Qualifiers change which resources load; the orientation field must also be set for the
        // activity's configuration-change callback.
        RuntimeEnvironment.setQualifiers(qualifier);
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        // Delivers the change to the existing controller, so callers keep the same screen
        // reference.
        controller.configurationChange(config);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The period's list: the chart header with lowest, average and highest, then today's three readings. */
    private static void assertReadings(HeartRateNewActivity screen, String tag) {
        // Idling first lets a period change from the popup take effect before the fragment is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View page = screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
        RecyclerView list = page.findViewById(R.id.record_rv1);
        // Four items: the header row and today's three readings; the 150 reading is never among
        // them.
        waitFor("the readings of " + tag, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("64", text(list, R.id.low_view));
        // (64 + 80 + 99) / 3 = 243 / 3 = 81.
        assertEquals("81", text(list, R.id.average_view));
        assertEquals("99", text(list, R.id.great_view));
        // Child 1 is the first reading after the header, and it is the latest one, 20:00, so
        // readings run newest first.
        assertEquals(TODAY + " 20:00", text(list.getChildAt(1), R.id.time_view));
    }
}
