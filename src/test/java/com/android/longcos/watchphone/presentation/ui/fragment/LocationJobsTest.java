/*
 * Robolectric tests that drive the watch app's location features from login to screen: calling the
 * current watch, the location tab's markers on AMap and Google maps, locate-now, the day-track
 * screens, the older single-watch map fragments and SpeedChecker. Each test starts with USER
 * registered and LILY and TOM bound, then launches through SplashActivity with the chosen map
 * type. Nearly every step then polls with waitFor while the main looper idles. Screen text and
 * marker positions are checked against the positions seeded in the rule's server, and private
 * fields are read with ReflectionHelpers. On AMap, markers, lines and click listeners are found by
 * walking the map delegate's object graph.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.lyutils.SpeedChecker;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.cydetra.watchphone.presentation.ui.activities.MapTrackAMapActivity;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuLocationAMapFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuWatchLocationAMapFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuWatchLocationGoogleFragment;
import com.android.longcos.watchphone.presentation.ui.activities.MapTrackGoogleActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;
import com.ec.a.format.CoordinateTransform;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInRule;

/**
 * Calling the watch, the watches on the map, locating them now and a day's track, and
 * the older single-watch map screens, on AMap and Google maps; the user has bound two of the
 * stand-in's watches, whose seeded positions the screens show. Nothing leaves this machine: web
 * addresses other than the stand-in's are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * Serves as the login for register and remember, and as the key under which the map type and
     * the chosen watch are stored.
     */
    private static final String USER = "+15550701";
    /**
     * A 15-digit id seeded online; the tests expect this watch to be current when nothing else is
     * chosen.
     */
    private static final String LILY = "860000000000001";
    /** An id of 14 digits: the app texts such a watch when it is offline. */
    private static final String TOM = "86000000000002";
    /**
     * Seeded with no phone number and no positions; only the call test binds it, as the third
     * pager page.
     */
    private static final String NO_SIM = "860000000000003";
    /**
     * Uses the JVM's default date and zone, the same zone that seconds() and time() use.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The day before, except on the 1st, when it is the 2nd; it always stays in the same month, so
     * the date picker's third wheel only moves one row, up or down.
     */
    private static final LocalDate OTHER_DAY = TODAY.getDayOfMonth() > 1 ? TODAY.minusDays(1) : TODAY.plusDays(1);
    /** Lily's points of today, from 08:00 every 15 minutes: latitude, longitude, battery. */
    private static final double[][] LILY_TODAY = {
            {22.5400, 114.0500, 90}, {22.5430, 114.0530, 85}, {22.5460, 114.0560, 80}, {22.5490, 114.0590, 75}};

    /**
     * Seeds three watches, each with its positions keyed by ISO date: LILY has four points today
     * and two on OTHER_DAY, TOM (offline) has one point today at 09:00, and NO_SIM has none.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": ["
            + "{\"watchId\": \"" + LILY + "\", \"pwd\": \"123456\", \"phoneIMS\": \"+15550300\", \"projectCate\": \"full\","
            + " \"devname\": \"Lily\", \"headImage\": \"\", \"online\": 1, \"positions\": {"
            + "\"" + TODAY + "\": [" + point("08:00", LILY_TODAY[0]) + "," + point("08:15", LILY_TODAY[1]) + ","
            + point("08:30", LILY_TODAY[2]) + "," + point("08:45", LILY_TODAY[3]) + "],"
            + "\"" + OTHER_DAY + "\": [" + point("10:00", new double[]{22.6000, 114.1000, 60}) + ","
            + point("10:20", new double[]{22.6040, 114.1040, 55}) + "]}},"
            + "{\"watchId\": \"" + TOM + "\", \"pwd\": \"654321\", \"phoneIMS\": \"+15550302\", \"devname\": \"Tom\","
            + " \"headImage\": \"\", \"online\": 0, \"positions\": {\"" + TODAY + "\": ["
            + point("09:00", new double[]{22.5600, 114.0700, 35}) + "]}},"
            + "{\"watchId\": \"" + NO_SIM + "\", \"pwd\": \"111111\", \"devname\": \"Max\", \"headImage\": \"\", \"online\": 1}]}");

    /**
     * The id returned by register, needed to bind watches to this user.
     */
    private String userId;

    /**
     * Builds one JSON position. Locale.US keeps the decimal point a dot, and the battery is
     * truncated to an int: {22.5400, 114.0500, 90} gives latitude 22.5400, longitude 114.0500,
     * electricity 90.
     */
    private static String point(String time, double[] p) {
        return String.format(java.util.Locale.US, "{\"time\": \"%s\", \"latitude\": %.4f, \"longitude\": %.4f,"
                + " \"electricity\": %d, \"gpsQuality\": 1}", time, p[0], p[1], (int) p[2]);
    }

    @Before
    public void registerBindAndRemember() throws Exception {
        // Registration must come first, because binding needs the returned userId.
        userId = standIn.register(USER, "Dad");
        // Calling cancelBind with each watch's password leaves LILY and TOM on this user, as the
        // later waits for two markers expect.
        WatchRepository watches = new WatchRepository(standIn.app);
        watches.cancelBind(userId, LILY, "123456");
        watches.cancelBind(userId, TOM, "654321");
        // Remembers the login so that the splash screen leads on to the main screen.
        standIn.remember(USER);
        // Granted up front, since the tests locate, call and text.
        shadowOf(standIn.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
    }

    /**
     * The map type is stored for USER before the splash screen starts, so the main screen builds
     * the AMap or Google fragments from it; the next activity the splash starts is opened and
     * cast.
     */
    private Main2Activity launch(UserSetupInfo.MapTypeEnum map) {
        new UserSetupRepository(standIn.app).setMapType(USER, map);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return (Main2Activity) open(nextActivity(splash));
    }

    /** The location tab's map, once it shows both watches. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T locationTab(Main2Activity main, Class<T> type, String markersField) {
        // Opening the tab is asynchronous, so this polls. The map is the tab's child fragment in
        // container_layout, and it is accepted only once it has the asked type and its marker map
        // (read by field name) holds one entry per bound watch. The one-slot array lets the lambda
        // hand the fragment back.
        main.findViewById(R.id.menu_location).performClick();
        final Fragment[] map = new Fragment[1];
        waitFor("the map with both watches", () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MenuLocationFragment.TAG);
            map[0] = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container_layout);
            return type.isInstance(map[0]) && ((Map<String, ?>) ReflectionHelpers.getField(map[0], markersField)).size() == 2;
        });
        return (T) map[0];
    }

    /**
     * Returns the text of a TextView found under root by id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Epoch seconds in the default zone, in the layout the screens use for report times; for
     * example time(seconds(TODAY, "08:45")) gives TODAY followed by 08:45:00.
     */
    private static String time(long seconds) {
        return DateFormatUtils.format(seconds * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The inverse of time(): epoch seconds of a HH:mm time on the given day, in the default zone.
     */
    private static long seconds(LocalDate day, String time) {
        return day.atTime(java.time.LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Scans the server's watch list for USER and fails the test with the id if the watch is
     * missing.
     */
    private JsonObject watchOnServer(String watchId) {
        for (com.google.gson.JsonElement watch : standIn.server.watches(USER)) {
            if (watch.getAsJsonObject().get("watchId").getAsString().equals(watchId)) {
                return watch.getAsJsonObject();
            }
        }
        throw new AssertionError(watchId);
    }

    /** Whether the watch has reported since its latest seeded point, at that time today. */
    private boolean reported(String watchId, String seededLatest) {
        // A watch counts as having reported when its calcTime differs from its seeded latest
        // point; any new report moves calcTime.
        return watchOnServer(watchId).get("calcTime").getAsLong() != seconds(TODAY, seededLatest);
    }

    /** Confirms the question the screen asks. */
    private static void confirm() {
        // Scans every dialog shown so far and keeps the last one that is an AlertDialog still
        // showing, then presses its positive button. The idle lets work posted by the click run
        // before the caller goes on.
        AlertDialog[] question = new AlertDialog[1];
        waitFor("the question", () -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    question[0] = (AlertDialog) dialog;
                }
            }
            return question[0] != null;
        });
        question[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callTheWatchFromTheHomeTabOrTellItHasNoSim() throws IOException {
        // Binding NO_SIM here gives the pager three pages, the third being the watch with no
        // number.
        new WatchRepository(standIn.app).cancelBind(userId, NO_SIM, "111111");
        Main2Activity main = launch(UserSetupInfo.MapTypeEnum.AMAP);
        MenuDeviceFragment home = (MenuDeviceFragment) main.getSupportFragmentManager().findFragmentByTag(MenuDeviceFragment.TAG);
        // Lets the home tab set up its pager before the poll checks the page count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("the watch pages", () -> home.pagerAdapter != null && home.pagerAdapter.getCount() == 3);

        // The first page is LILY, so the confirmed call dials LILY's seeded phoneIMS.
        main.findViewById(R.id.home_phone_call_layout).performClick();
        confirm();
        Intent call = nextActivity(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550300", call.getDataString());

        ((ViewPager) main.findViewById(R.id.top_vp)).setCurrentItem(2);
        // Moving the pager to index 2 makes NO_SIM the current watch. A call is then refused with
        // a toast, and no activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(NO_SIM, App.getInstance().getCurrentWatch().getWatchId());
        main.findViewById(R.id.home_phone_call_layout).performClick();
        assertEquals(main.getString(R.string.hbx_more_item_phone_call_1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void amapShowsEachWatchAtItsLastPositionAndAMarkerChangesTheWatch() {
        // AMap markers sit at the seeds converted from WGS-84 to GCJ-02 by CoordinateTransform, so
        // the expected values go through the same conversion and are compared within 1e-9.
        MenuWatchLocationAMapFragment map = locationTab(launch(UserSetupInfo.MapTypeEnum.AMAP),
                MenuWatchLocationAMapFragment.class, "markerByWatchId");
        Map<String, com.amap.api.maps.model.Marker> markers = ReflectionHelpers.getField(map, "markerByWatchId");
        double[] lily = CoordinateTransform.wgs84ToGcj02(LILY_TODAY[3][0], LILY_TODAY[3][1]);
        assertEquals(lily[0], markers.get(LILY).getPosition().latitude, 1e-9);
        assertEquals(lily[1], markers.get(LILY).getPosition().longitude, 1e-9);
        double[] tom = CoordinateTransform.wgs84ToGcj02(22.5600, 114.0700);
        assertEquals(tom[0], markers.get(TOM).getPosition().latitude, 1e-9);
        assertEquals("Lily", text(map.getView(), R.id.nickname_view));
        assertEquals(time(seconds(TODAY, "08:45")), text(map.getView(), R.id.time_view));

        // Tapping TOM's marker makes TOM current, stores it as USER's chosen watch, and shows
        // TOM's 09:00 report.
        tapAMapMarker(ReflectionHelpers.getField(map, "aMap"), markers.get(TOM));
        assertEquals(TOM, App.getInstance().getCurrentWatch().getWatchId());
        assertEquals(TOM, App.getInstance().getPref(USER));
        assertEquals("Tom", text(map.getView(), R.id.nickname_view));
        assertEquals(time(seconds(TODAY, "09:00")), text(map.getView(), R.id.time_view));
    }

    @Test
    public void theMapLoadsWatchesThatArriveAfterItOpenedWithNone() {
        // Checks that the map still fills in when the watch list is empty at the moment the
        // location tab opens.
        Main2Activity main = launch(UserSetupInfo.MapTypeEnum.AMAP);
        // Waits for the real list first, so that it can be put back later.
        waitFor("the watch list", () -> App.getInstance().getWatchList() != null && App.getInstance().getWatchList().size() == 2);
        List<WatchsStorage> watches = App.getInstance().getWatchList();
        // Emptying the list before the tab opens makes the map show no_watch_layout.
        App.getInstance().setWatchList(new ArrayList<>());
        main.findViewById(R.id.menu_location).performClick();
        waitFor("no watch", () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MenuLocationFragment.TAG);
            Fragment map = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container_layout);
            return map != null && map.getView() != null
                    && map.getView().findViewById(R.id.no_watch_layout).getVisibility() == View.VISIBLE;
        });

        // Restores the list and goes to the device tab; locationTab then opens the location tab
        // again and waits for the two markers.
        App.getInstance().setWatchList(watches);
        main.findViewById(R.id.menu_device).performClick();
        locationTab(main, MenuWatchLocationAMapFragment.class, "markerByWatchId");
    }

    @Test
    public void googleMapShowsEachWatchAtItsLastPositionAndAMarkerChangesTheWatch() {
        // The Google map takes the seeds as they are, so no coordinate conversion is expected.
        MenuWatchLocationGoogleFragment map = locationTab(launch(UserSetupInfo.MapTypeEnum.GOOGLE),
                MenuWatchLocationGoogleFragment.class, "markersByWatchId");
        Map<String, Marker> markers = ReflectionHelpers.getField(map, "markersByWatchId");
        assertEquals(new LatLng(LILY_TODAY[3][0], LILY_TODAY[3][1]), markers.get(LILY).getPosition());
        assertEquals(new LatLng(22.5600, 114.0700), markers.get(TOM).getPosition());
        assertEquals("Lily", text(map.getView(), R.id.nickname_view));
        assertEquals(time(seconds(TODAY, "08:45")), text(map.getView(), R.id.time_view));

        // The tap lands at the pixel the map's projection gives for TOM's marker, as a finger
        // would.
        tapGoogleMap(map.getView().findViewById(R.id.map_view), markers.get(TOM).getPosition());
        assertEquals(TOM, App.getInstance().getCurrentWatch().getWatchId());
        assertEquals("Tom", text(map.getView(), R.id.nickname_view));
        assertEquals(time(seconds(TODAY, "09:00")), text(map.getView(), R.id.time_view));
        // The address lookup was refused: nothing off this machine answers here.
        assertEquals("", text(map.getView(), R.id.addr_view));
    }

    @Test
    public void locateNowTextsTheOfflineWatchAsksEveryWatchAndRefreshesTheMarkers() throws Exception {
        // Stores TOM as USER's chosen watch before launch, so TOM is current when the map opens.
        App.getInstance().setPref(USER, TOM);
        // Registers an SMS service so that the offline watch can be texted.
        phoneSendsTexts();
        MenuWatchLocationAMapFragment map = locationTab(launch(UserSetupInfo.MapTypeEnum.AMAP),
                MenuWatchLocationAMapFragment.class, "markerByWatchId");
        assertEquals("Tom", text(map.getView(), R.id.nickname_view));

        // map_normal_view is the locate-now button; the question it raises must be confirmed
        // before anything is sent.
        map.getView().findViewById(R.id.map_normal_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        SmsManager sms = SmsManager.getDefault();
        // TOM is offline with a 14-digit id, so the app texts TOM's seeded phoneIMS.
        assertEquals("+15550302", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(sms).getLastSentTextMessageParams().getText().startsWith("\u3010\u3011generalcmd,SetModeToEmergency,"));
        // Both watches are asked, not just the current one.
        waitFor("both watches asked", () -> reported(LILY, "08:45") && reported(TOM, "09:00"));

        // A minute later the app fetches the watches again: Tom's marker shows the new report.
        long reported = watchOnServer(TOM).get("calcTime").getAsLong();
        // Lets app time pass in one-second steps until the panel shows the time of TOM's new
        // report.
        passing("the new report shown", Duration.ofSeconds(1), () -> time(reported).equals(text(map.getView(), R.id.time_view)));
    }

    @Test
    public void locateNowOnTheGoogleMapSendsNoTextToAnOnlineWatch() {
        MenuWatchLocationGoogleFragment map = locationTab(launch(UserSetupInfo.MapTypeEnum.GOOGLE),
                MenuWatchLocationGoogleFragment.class, "markersByWatchId");

        // LILY is current and online, so this locate sends no text.
        map.getView().findViewById(R.id.map_normal_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lily's model asks before each locate that texts an offline watch.
        confirm();
        // Both watches still report after the one confirmation.
        waitFor("both watches asked", () -> reported(LILY, "08:45") && reported(TOM, "09:00"));
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        long reported = watchOnServer(LILY).get("calcTime").getAsLong();
        // Waits until the panel shows LILY's new report time; the marker is then expected to stay
        // at the seeded 08:45 position.
        passing("the new report shown", Duration.ofSeconds(1), () -> time(reported).equals(text(map.getView(), R.id.time_view)));
        Map<String, Marker> markers = ReflectionHelpers.getField(map, "markersByWatchId");
        assertEquals(new LatLng(LILY_TODAY[3][0], LILY_TODAY[3][1]), markers.get(LILY).getPosition());
    }

    @Test
    public void amapTrackDrawsTheDaysPointsAndStepsThroughThem() {
        Main2Activity main = launch(UserSetupInfo.MapTypeEnum.AMAP);
        locationTab(main, MenuWatchLocationAMapFragment.class, "markerByWatchId");
        // toolbar_menu_guiji opens the AMap track screen for the current watch, LILY.
        main.findViewById(R.id.toolbar_menu_guiji).performClick();
        MapTrackAMapActivity track = (MapTrackAMapActivity) open(nextActivity(main));
        List<com.amap.api.maps.model.Marker> markers = ReflectionHelpers.getField(track, "markers");
        // Four markers, one per point seeded for today, in time order, each at its GCJ-02
        // position.
        waitFor("the day's points", () -> markers.size() == 4);
        for (int i = 0; i < 4; i++) {
            double[] expected = CoordinateTransform.wgs84ToGcj02(LILY_TODAY[i][0], LILY_TODAY[i][1]);
            assertEquals(expected[0], markers.get(i).getPosition().latitude, 1e-9);
        }
        // The title shows the ISO date followed by the app's "today" string.
        assertEquals(TODAY + track.getString(R.string.hbx_map_track_today), text(track.getWindow().getDecorView(), R.id.time_tv));
        List<com.amap.api.maps.model.Polyline> lines = onAMap(ReflectionHelpers.getField(track, "aMap"),
                com.amap.api.maps.model.Polyline.class);
        // Four points give three segments. Each segment must start at one marker and end at the
        // next one in the list, which markerAt and the index check verify.
        assertEquals(3, lines.size());
        for (com.amap.api.maps.model.Polyline line : lines) {
            int from = markers.indexOf(markerAt(markers, line.getPoints().get(0)));
            assertEquals(markers.get(from + 1).getPosition(), line.getPoints().get(1));
        }

        // Tapping the second marker opens the bottom panel on 08:15 with battery 85; next_view
        // moves it to 08:30 and battery 80.
        tapAMapMarker(ReflectionHelpers.getField(track, "aMap"), markers.get(1));
        View panel = track.findViewById(R.id.bottom_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(time(seconds(TODAY, "08:15")), text(panel, R.id.bottom_time_view));
        assertEquals(85, batteryLevel(panel));
        panel.findViewById(R.id.next_view).performClick();
        assertEquals(time(seconds(TODAY, "08:30")), text(panel, R.id.bottom_time_view));
        assertEquals(80, batteryLevel(panel));
    }

    @Test
    public void googleTrackDrawsTheDaysLineStepsThroughItAndShowsAnotherDay() {
        Main2Activity main = launch(UserSetupInfo.MapTypeEnum.GOOGLE);
        // The Google track is reached from the more tab's map_track_layout rather than the
        // toolbar.
        main.findViewById(R.id.menu_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.map_track_layout).performClick();
        MapTrackGoogleActivity track = (MapTrackGoogleActivity) open(nextActivity(main));
        // The line is drawn as time passes, so app time is advanced in 200 ms steps until all four
        // points are on it.
        passing("the day's line", Duration.ofMillis(200), () -> linePoints(track).size() == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(new LatLng(LILY_TODAY[i][0], LILY_TODAY[i][1]), linePoints(track).get(i));
        }

        List<Marker> markers = ReflectionHelpers.getField(track, "markers");
        // Tapping the third marker shows 08:30 with battery 80; previous_view steps back to 08:15
        // and battery 85.
        tapGoogleMap(track.findViewById(R.id.map_view), markers.get(2).getPosition());
        View panel = track.findViewById(R.id.bottom_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(time(seconds(TODAY, "08:30")), text(panel, R.id.bottom_time_view));
        assertEquals(80, batteryLevel(panel));
        panel.findViewById(R.id.previous_view).performClick();
        assertEquals(time(seconds(TODAY, "08:15")), text(panel, R.id.bottom_time_view));
        assertEquals(85, batteryLevel(panel));

        // Another day: its wheel moved by one row.
        track.findViewById(R.id.toolbar_menu_choose_date).performClick();
        // Lets the date picker show before its wheels are gathered.
        shadowOf(Looper.getMainLooper()).idle();
        List<LoopView> wheels = new ArrayList<>();
        collect(track.getWindow().getDecorView(), LoopView.class, wheels);
        // Views are gathered depth-first, so index 2 is the third wheel in the picker; it turns -1
        // for the day before and +1 for the day after.
        turnWheel(wheels.get(2), OTHER_DAY.isBefore(TODAY) ? -1 : 1);
        track.getWindow().getDecorView().findViewById(R.id.sure_layout).performClick();
        // OTHER_DAY has two seeded points, beginning at (22.6000, 114.1000), and the title then
        // shows the bare date.
        passing("the other day's line", Duration.ofMillis(200), () -> linePoints(track).size() == 2);
        assertEquals(new LatLng(22.6000, 114.1000), linePoints(track).get(0));
        assertEquals(OTHER_DAY.toString(), text(track.getWindow().getDecorView(), R.id.time_tv));
    }

    @Test
    public void olderAMapScreenShowsTheCurrentWatchAndLocatesItNow() {
        // The location tab is opened first so that the watch list is loaded before the older
        // fragment is added.
        Main2Activity main = launch(UserSetupInfo.MapTypeEnum.AMAP);
        locationTab(main, MenuWatchLocationAMapFragment.class, "markerByWatchId");
        // No screen of the app opens it: the main screen hosts it here.
        MenuLocationAMapFragment older = new MenuLocationAMapFragment();
        // commitNow attaches the fragment at once, so its view exists when the waits begin.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the latest position", () -> time(seconds(TODAY, "08:45")).equals(text(older.getView(), R.id.time_view)));
        // The first poll and the home's refresh both ask: neither answer may come after the new one.
        waitForJobs();
        // The single marker is at the current watch LILY's latest point, converted to GCJ-02.
        com.amap.api.maps.model.Marker marker = ReflectionHelpers.getField(older, "locationMarker");
        double[] lily = CoordinateTransform.wgs84ToGcj02(LILY_TODAY[3][0], LILY_TODAY[3][1]);
        assertEquals(lily[0], marker.getPosition().latitude, 1e-9);

        // Locate-now here asks only the current watch: LILY reports, and TOM's calcTime stays at
        // its seed.
        older.getView().findViewById(R.id.map_normal_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        waitFor("Lily asked", () -> reported(LILY, "08:45"));
        long reported = watchOnServer(LILY).get("calcTime").getAsLong();
        waitFor("the new report shown", () -> time(reported).equals(text(older.getView(), R.id.time_view)));
        assertFalse(reported(TOM, "09:00"));
    }

    @Test
    public void olderGoogleScreenShowsTheCurrentWatchInItsWindow() {
        Main2Activity main = launch(UserSetupInfo.MapTypeEnum.GOOGLE);
        MenuLocationGoogleFragment older = new MenuLocationGoogleFragment();
        // Added straight into the activity's content view; the idle lets it load LILY's latest
        // position.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the latest position", () -> time(seconds(TODAY, "08:45")).equals(text(older.getView(), R.id.time_view)));
        Marker marker = ReflectionHelpers.getField(older, "marker");
        assertEquals(new LatLng(LILY_TODAY[3][0], LILY_TODAY[3][1]), marker.getPosition());

        // Tapping the marker opens its info window. That window's root view, read from the private
        // locationWindow, shows the same 08:45 time and an empty address.
        tapGoogleMap(older.getView().findViewById(R.id.map_view), marker.getPosition());
        assertTrue(marker.isInfoWindowShown());
        View window = ReflectionHelpers.getField(ReflectionHelpers.getField(older, "locationWindow"), "root");
        assertEquals(time(seconds(TODAY, "08:45")), text(window, R.id.time_view));
        assertEquals("", text(window, R.id.addr_view));
    }

    @Test
    public void speedCheckerCallsAMoveTooFastOnlyWithinItsTimeWindow() {
        // 0.02° of latitude is about 2224 m; the limit is 60 km/h, 1000 m a minute.
        assertTrue(SpeedChecker.isTooFast(60000, 0, 120, 22.50, 114.05, 22.52, 114.05));
        // 2224 m over 120 s is about 1112 m a minute, so too fast; over 180 s it is about 741 m a
        // minute, so not.
        assertFalse(SpeedChecker.isTooFast(60000, 0, 180, 22.50, 114.05, 22.52, 114.05));
        // Ten minutes or more apart is never too fast; no time at all always is.
        assertFalse(SpeedChecker.isTooFast(60000, 0, 600, 22.50, 114.05, 23.50, 114.05));
        // Equal times count as too fast even for a move of about 11 m.
        assertTrue(SpeedChecker.isTooFast(60000, 60, 60, 22.50, 114.05, 22.5001, 114.05));
        // With a last argument of 30, points 1500 s (25 minutes) apart are too fast, where without
        // it 600 s apart was not.
        assertTrue(SpeedChecker.isTooFast(60000, 0, 1500, 22.50, 114.05, 23.50, 114.05, 30));
    }

    /** The phone's SMS service, which the app's SmsManager asks for the subscription to text from. */
    private static void phoneSendsTexts() throws ClassNotFoundException {
        // Implements the hidden ISms interface with a dynamic proxy: asBinder returns one Binder,
        // methods returning int give 1, boolean gives false, and all others give null. The proxy
        // is registered with the service manager as "isms".
        Class<?> sms = Class.forName("com.android.internal.telephony.ISms");
        android.os.Binder binder = new android.os.Binder();
        Object service = java.lang.reflect.Proxy.newProxyInstance(sms.getClassLoader(), new Class<?>[]{sms},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : null);
        ShadowServiceManager.addBinderService("isms", sms.asSubclass(android.os.IInterface.class), (android.os.IInterface) service);
    }

    /** Waits while the app's time passes by steps (the track plays a point every 200 ms). */
    private static void passing(String what, Duration step, java.util.concurrent.Callable<Boolean> condition) {
        // Each poll first advances the main looper by one step, so timed work such as the track's
        // playback can go on between checks.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.call();
        });
    }

    private static int batteryLevel(View panel) {
        // Reads the private progress field of the panel's battery view.
        return ReflectionHelpers.getField(panel.findViewById(R.id.battery_view), "progress");
    }

    private static List<LatLng> linePoints(MapTrackGoogleActivity track) {
        Polyline line = ReflectionHelpers.getField(track, "polyline");
        // The polyline is null until the first point is drawn; an empty list lets the size checks
        // fail and retry.
        return line == null ? Collections.<LatLng>emptyList() : line.getPoints();
    }

    /** A tap on the Google map view where the point is. */
    private static void tapGoogleMap(MapView view, LatLng point) {
        // The view's private map supplies the projection that turns the point into a pixel.
        GoogleMap map = ReflectionHelpers.getField(view, "map");
        Point pixel = map.getProjection().toScreenLocation(point);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same pixel, 50 ms apart, followed by an idle so the click's work
        // runs.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pixel.x, pixel.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on an AMap marker: AMap hit-tests taps in its native renderer, which does not run
     * here, so the marker goes to the click listeners the screen gave the map, as the map does.
     */
    private static void tapAMapMarker(AMap map, com.amap.api.maps.model.Marker marker) {
        // Fails if the screen set no marker listener, so a tap is never lost without notice; every
        // listener found gets the marker.
        List<AMap.OnMarkerClickListener> listeners = onAMap(map, AMap.OnMarkerClickListener.class);
        assertFalse(listeners.isEmpty());
        for (AMap.OnMarkerClickListener listener : listeners) {
            listener.onMarkerClick(marker);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What of the type the AMap holds: its listeners, markers and lines. */
    private static <T> List<T> onAMap(AMap map, Class<T> type) {
        // Starts at the AMap's mapDelegate field. The IdentityHashMap marks visited objects by
        // identity, so two equal but separate objects are each searched.
        List<T> found = new ArrayList<>();
        collect(ReflectionHelpers.getField(map, "mapDelegate"), type, found, new IdentityHashMap<>(), 0);
        return found;
    }

    private static <T> void collect(Object node, Class<T> type, List<T> found, Map<Object, Boolean> seen, int depth) {
        // Stops at null, at a depth over 6, or at an object already seen, so cycles in the graph
        // end.
        if (node == null || depth > 6 || seen.put(node, true) != null) {
            return;
        }
        // A match is added and not searched any further.
        if (type.isInstance(node)) {
            found.add(type.cast(node));
            return;
        }
        // Maps are searched by their values and collections by their elements.
        Collection<?> items = node instanceof Map ? ((Map<?, ?>) node).values()
                : node instanceof Collection ? (Collection<?>) node : null;
        if (items != null) {
            for (Object item : items) {
                collect(item, type, found, seen, depth + 1);
            }
            return;
        }
        // Other objects are searched through their non-static, non-primitive fields, walking up
        // superclasses only while the class is under com.amap.; objects of any other class end the
        // search at this point.
        for (Class<?> owner = node.getClass(); owner.getName().startsWith("com.amap."); owner = owner.getSuperclass()) {
            for (Field field : owner.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    try {
                        collect(field.get(node), type, found, seen, depth + 1);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /**
     * Finds the marker whose position exactly equals the point, and fails the test if none does.
     */
    private static com.amap.api.maps.model.Marker markerAt(List<com.amap.api.maps.model.Marker> markers,
                                                           com.amap.api.maps.model.LatLng point) {
        for (com.amap.api.maps.model.Marker marker : markers) {
            if (marker.getPosition().equals(point)) {
                return marker;
            }
        }
        throw new AssertionError(point);
    }

    /**
     * Depth-first and in pre-order, so matches come out in layout order, which fixes which wheel
     * is third.
     */
    private static <T extends View> void collect(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }
}
