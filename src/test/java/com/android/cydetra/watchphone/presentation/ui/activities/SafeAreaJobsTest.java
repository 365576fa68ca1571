/*
 * Tests the safe areas (fences) of one watch bound to one user: listing, adding on the AMap
 * screen, editing on the Google map screen, switching on and off, and batch deletion. Each is
 * checked both in the UI and through SafeAreaRepositoryImpl against the rule's server. saveEarlier
 * and kept go straight through the app's repository to seed and read the server's fences, while
 * openSafeAreas walks the UI from the splash screen to SafeAreaNetActivity. A second group runs
 * the phone-side tasks that store fences locally and turn a watch's position into enter and leave
 * alerts. A last test checks the two region filters on sample points.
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

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.FenceStorageRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.NotifyMsgRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.SafeAreaRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.AddSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.GetSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.domain.task2.FenceNotifyTask;
import com.android.cydetra.watchphone.domain.task2.SaveFencesTask;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;
import com.ec.geo.region.BoundingBoxFilter;
import com.ec.geo.region.GeoPoint;
import com.ec.geo.region.PolygonRegion;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.kyleduo.switchbutton.SwitchButton;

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
import java.util.Arrays;
import java.util.List;

import standin.StandInRule;

/**
 * The safe areas of a watch against the stand-in and the phone's own fence alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaJobsTest {

    private static final String USER = "+15550701";
    private static final String WATCH = "860000000000001";

    /**
     * Seeds the server with one watch, its password and a position. The AMap add test expects the
     * new fence to be centred on this position, and the alert test uses the same coordinates for
     * the watch.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"projectCate\": \"full\", \"devname\": \"Lily\", \"headImage\": \"\","
            + " \"online\": 1, \"latitude\": \"22.543\", \"longitude\": \"113.936\"}]}");

    private String userId;

    @Before
    public void registerBindAndRemember() throws Exception {
        // Keeps the returned user id for the repository models, then calls cancelBind with the
        // watch's password, after which the tests use the watch as this user's. The login is
        // stored last so the splash screen finds it.
        userId = standIn.register(USER, "Mum");
        new WatchRepository(standIn.app).cancelBind(userId, WATCH, "123456");
        standIn.remember(USER);
    }

    /** Launcher → main screen → tab 4 → safe areas, with the map provider chosen in the settings. */
    private SafeAreaNetActivity openSafeAreas(UserSetupInfo.MapTypeEnum map) {
        // The map type is stored for the user before the splash screen runs. AMAP leads to
        // SafeAreaAddAMapNetActivity and GOOGLE to SafeAreaAddGoogleNetActivity later in these
        // tests.
        new UserSetupRepository(standIn.app).setMapType(USER, map);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        main.findViewById(R.id.menu_more).performClick();
        // Idling lets the tab switch finish, so the fence entry of the more tab exists before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fence_layout).performClick();
        SafeAreaNetActivity list = (SafeAreaNetActivity) open(nextActivity(main));
        // Gives the list screen 300 ms of looper time to start loading, then waits until the
        // latest dialog is no longer showing, so the rows are loaded before the test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("the safe areas", () -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** A safe area the user saved earlier (from another phone), through the app's own repository. */
    private void saveEarlier(String name, String flat, String flon, int radius, int flag, int onoff) throws Exception {
        // Coordinates go in as strings with hemisphere letters and come back unchanged. Flag 0
        // lists as the into type and flag 1 as leave. The address is the name plus " Road", which
        // the edit test reads back.
        AddSafeAreaModel fence = new AddSafeAreaModel();
        fence.setUserid(userId);
        fence.setWatchId(WATCH);
        fence.setJpushtoken("");
        fence.setFname(name);
        fence.setFaddress(name + " Road");
        fence.setFlat(flat);
        fence.setFlon(flon);
        fence.setFradius(radius);
        fence.setFlag(flag);
        fence.setOnoff(onoff);
        new SafeAreaRepositoryImpl(standIn.app).addSafeArea(fence);
    }

    /** The safe areas the stand-in keeps for the watch. */
    private List<SafeAreaNetBean> kept() throws Exception {
        // Reads the fences back through the same repository with an empty token, so assertions see
        // what the server keeps rather than what the list shows.
        GetSafeAreaModel query = new GetSafeAreaModel();
        query.setUserid(userId);
        query.setWatchId(WATCH);
        query.setToken("");
        return new SafeAreaRepositoryImpl(standIn.app).getSafeAreas(query);
    }

    private static String rowText(ListView rows, int row, int id) {
        // getChildAt only counts rows that have views, so a row index is valid only while every
        // row fits on screen.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void waitForToast(Activity activity, int text) {
        // String.valueOf turns a missing toast into the text null, so the comparison stays false
        // instead of throwing while the test polls.
        waitFor("toast " + activity.getString(text),
                () -> activity.getString(text).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void safeAreasAreListedWithTypeRadiusAndSwitch() throws Exception {
        // Home is stored with flag 0 and switched on, Park with flag 1 and switched off, so the
        // rows should read into/on and leave/off.
        saveEarlier("Home", "22.543N", "113.936E", 500, 0, 1);
        saveEarlier("Park", "22.55N", "113.95E", 800, 1, 0);
        SafeAreaNetActivity list = openSafeAreas(UserSetupInfo.MapTypeEnum.AMAP);
        ListView rows = list.findViewById(R.id.lv1);
        waitFor("two rows", () -> rows.getChildCount() == 2);

        assertEquals(View.GONE, list.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals("Home", rowText(rows, 0, R.id.name_tv));
        assertEquals(list.getString(R.string.hbx_safe_area_helper_into), rowText(rows, 0, R.id.type_tv));
        // The radius label is the resource text with the metre count appended directly, 500 here.
        assertEquals(list.getString(R.string.hbx_safe_area_radius_desc) + "500", rowText(rows, 0, R.id.radius_tv));
        assertTrue(((SwitchButton) rows.getChildAt(0).findViewById(R.id.enable_tb)).isChecked());
        assertEquals("Park", rowText(rows, 1, R.id.name_tv));
        assertEquals(list.getString(R.string.hbx_safe_area_helper_leave), rowText(rows, 1, R.id.type_tv));
        assertFalse(((SwitchButton) rows.getChildAt(1).findViewById(R.id.enable_tb)).isChecked());
    }

    @Test
    public void newSafeAreaOnTheAMapIsSavedAtTheWatchAndListed() throws Exception {
        SafeAreaNetActivity list = openSafeAreas(UserSetupInfo.MapTypeEnum.AMAP);
        // With no fences the empty layout is visible, and it also serves as the add button.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_layout).getVisibility());
        list.findViewById(R.id.no_data_layout).performClick();
        SafeAreaAddAMapNetActivity add = (SafeAreaAddAMapNetActivity) open(nextActivity(list));
        assertEquals(add.getString(R.string.hbx_safe_area_helper_into), text(add, R.id.notify_type_tv));

        // The notify type picked on the wheel: one row down, to "leave".
        add.findViewById(R.id.notify_type_layout).performClick();
        // Idling lets the picker open before the wheel is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        turnWheel(StandInRule.find(add.getWindow().getDecorView(), LoopView.class), 1);
        add.getWindow().getDecorView().findViewById(R.id.sure_layout).performClick();
        assertEquals(add.getString(R.string.hbx_safe_area_helper_leave), text(add, R.id.notify_type_tv));
        ((EditText) add.findViewById(R.id.name_et)).setText("School");
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sure, 0);

        // Saving is asynchronous: the save toast comes first, then the add screen finishes and the
        // list reloads with one row.
        waitForToast(add, R.string.hbx_common_save_tip_2);
        assertTrue(add.isFinishing());
        ListView rows = list.findViewById(R.id.lv1);
        waitFor("the new row", () -> rows.getChildCount() == 1);
        assertEquals("School", rowText(rows, 0, R.id.name_tv));
        // The new fence takes the seeded watch position as its centre and a 500 m radius the test
        // never set. It has flag 1 from the wheel's leave choice and is switched on.
        SafeAreaNetBean saved = kept().get(0);
        assertEquals("22.543N", saved.getFlat());
        assertEquals("113.936E", saved.getFlon());
        assertEquals(500, saved.getFradius());
        assertEquals(1, saved.getFlag());
        assertEquals(1, saved.getOnoff());
    }

    @Test
    public void safeAreaEditedOnTheGoogleMapKeepsItsPlace() throws Exception {
        // A fence in the southern and western hemispheres, written with S and W, must keep those
        // letters through the edit.
        saveEarlier("Club", "34.6S", "58.4W", 300, 0, 1);
        SafeAreaNetActivity list = openSafeAreas(UserSetupInfo.MapTypeEnum.GOOGLE);
        ListView rows = list.findViewById(R.id.lv1);
        waitFor("the row", () -> rows.getChildCount() == 1);
        // The row click opens the Google edit screen because the map type was set to GOOGLE.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        SafeAreaAddGoogleNetActivity edit = (SafeAreaAddGoogleNetActivity) open(nextActivity(list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Club", text(edit, R.id.name_et));
        assertEquals("Club Road", text(edit, R.id.search_tv));

        // The handle on the circle's edge, held and dragged out to twice the radius.
        Point centre = projection(edit.mapView).toScreenLocation(new LatLng(-34.6, -58.4));
        // Gives pixels per metre at the current zoom. The handle starts 300 m east of the centre,
        // the saved radius, and is dragged to 600 m. At 2 metres per pixel, for example, it moves
        // from 150 to 300 px right of the centre on the same row.
        float perMetre = 1 / edit.getMetersPerPixel();
        touch(edit.mapView, MotionEvent.ACTION_DOWN, (int) (centre.x + 300 * perMetre), centre.y);
        // The touch is held past the long-press timeout, with 100 ms to spare, before the move, so
        // the press counts as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(edit.mapView, MotionEvent.ACTION_MOVE, (int) (centre.x + 600 * perMetre), centre.y);
        touch(edit.mapView, MotionEvent.ACTION_UP, (int) (centre.x + 600 * perMetre), centre.y);
        ((EditText) edit.findViewById(R.id.name_et)).setText("Tennis club");
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sure, 0);

        waitForToast(edit, R.string.hbx_common_save_tip_2);
        waitFor("the renamed row", () -> "Tennis club".equals(rowText(rows, 0, R.id.name_tv)));
        List<SafeAreaNetBean> kept = kept();
        assertEquals(1, kept.size());
        // Centre and hemisphere letters must come back as saved, since only the radius and the
        // name were changed.
        assertEquals("34.6S", kept.get(0).getFlat());
        assertEquals("58.4W", kept.get(0).getFlon());
        // The pixel positions were cast to int, so the radius read back from the drag may drift.
        // It is allowed 2 percent either side of 600, that is 588 to 612.
        assertEquals(600, kept.get(0).getFradius(), 600 * 0.02);
    }

    @Test
    public void switchTurnsASafeAreaOffAndOn() throws Exception {
        saveEarlier("Home", "22.543N", "113.936E", 500, 0, 1);
        SafeAreaNetActivity list = openSafeAreas(UserSetupInfo.MapTypeEnum.AMAP);
        ListView rows = list.findViewById(R.id.lv1);
        waitFor("the row", () -> rows.getChildCount() == 1);
        SwitchButton enable = rows.getChildAt(0).findViewById(R.id.enable_tb);

        // Each click saves at once. The test waits for the toast, then polls the server until
        // onoff flips, and checks that the name and centre were left unchanged.
        enable.performClick();
        waitForToast(list, R.string.hbx_common_save_tip_2);
        waitFor("switched off", () -> kept().get(0).getOnoff() == 0);
        assertEquals("Home", kept().get(0).getFname());
        assertEquals("22.543N", kept().get(0).getFlat());

        // The second save shows the same text, so without this reset the wait would pass at once
        // on the old toast.
        ShadowToast.reset();
        enable.performClick();
        waitForToast(list, R.string.hbx_common_save_tip_2);
        waitFor("switched on", () -> kept().get(0).getOnoff() == 1);
    }

    @Test
    public void severalSafeAreasAreDeletedAtOnce() throws Exception {
        saveEarlier("Home", "22.543N", "113.936E", 500, 0, 1);
        saveEarlier("School", "22.55N", "113.95E", 500, 1, 1);
        saveEarlier("Park", "22.56N", "113.96E", 800, 0, 1);
        SafeAreaNetActivity list = openSafeAreas(UserSetupInfo.MapTypeEnum.AMAP);
        ListView rows = list.findViewById(R.id.lv1);
        waitFor("three rows", () -> rows.getChildCount() == 3);

        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.muti_del, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.multiple_layout).getVisibility());
        rows.getChildAt(0).findViewById(R.id.muti_check_view).performClick();
        rows.getChildAt(2).findViewById(R.id.muti_check_view).performClick();
        // The count label is prefix, count, then suffix. With two rows ticked the count is 2.
        assertEquals(list.getString(R.string.hbx_common_choose_already_1) + "2"
                + list.getString(R.string.hbx_common_choose_already_2), text(list, R.id.mult_select_many_view));
        list.findViewById(R.id.mult_del_batch_sure_view).performClick();

        waitForToast(list, R.string.hbx_common_del_tip_2);
        waitFor("one row left", () -> rows.getChildCount() == 1);
        assertEquals("School", rowText(rows, 0, R.id.name_tv));
        // After the delete, selection mode ends and hides the batch bar, and the server keeps only
        // the unticked fence.
        assertEquals(View.GONE, list.findViewById(R.id.multiple_layout).getVisibility());
        assertEquals(1, kept().size());
    }

    /** A fence as the phone stores it: radius in km, alert on 1 entering or 2 leaving. */
    private static DianZiWeiLanStorage fence(double lat, double lon, int radiusKm, int notifyType, boolean enable) {
        DianZiWeiLanStorage fence = new DianZiWeiLanStorage();
        fence.setLoginUserName(USER);
        fence.setWatchId(WATCH);
        fence.setLatitude(lat);
        fence.setLongitude(lon);
        fence.setRadius(radiusKm);
        fence.setNotifyType(notifyType);
        fence.setEnable(enable);
        return fence;
    }

    @Test
    public void phoneAlertsOnEnteringAndLeavingItsStoredFences() throws Exception {
        // The watch is at 22.543,113.936; the second place is about 30 km away.
        List<DianZiWeiLanStorage> fences = Arrays.asList(
                fence(22.543, 113.936, 1, 1, true),
                fence(22.7, 114.2, 2, 2, true),
                fence(22.7, 114.2, 2, 1, true),
                fence(22.545, 113.936, 1, 2, true),
                fence(22.543, 113.936, 1, 1, false));
        List<Object> saved = new ArrayList<>();
        // SaveFencesTask reports through a callback, so results are collected in a list. The test
        // polls for its single call before running the alert task.
        new SaveFencesTask(fences, new FenceStorageRepositoryImpl()).execute(saved::add);
        waitFor("the fences stored", () -> saved.size() == 1);
        WatchsStorage watch = new WatchsStorage();
        watch.setWatchId(WATCH);
        watch.setDevname("Lily");
        watch.setLatitude("22.543");
        watch.setLongitude("113.936");
        // A second record for the same watch without a position must yield no alert, as the count
        // of two below shows.
        WatchsStorage noPosition = new WatchsStorage();
        noPosition.setWatchId(WATCH);

        List<List<NotifyMsgStorage>> alerts = new ArrayList<>();
        new FenceNotifyTask(USER, Arrays.asList(watch, noPosition), new FenceStorageRepositoryImpl(),
                new NotifyMsgRepositoryImpl()).execute(alerts::add);
        waitFor("the alerts", () -> alerts.size() == 1);

        // Of the five fences only two should fire. The first is centred on the watch with the
        // enter type. The second is about 30 km away with the leave type, so it fires because the
        // watch is outside it. The third is also far off but alerts on entering; the fourth is
        // about 220 m from the watch, inside its 1 km, on leave; the fifth is disabled. The enter
        // alert comes first with type 5, the leave alert second with type 6.
        List<NotifyMsgStorage> found = alerts.get(0);
        assertEquals(2, found.size());
        assertEquals(5, found.get(0).getType());
        // Each message is the device name, then the alert time in brackets, then the into or leave
        // text.
        assertEquals("Lily(" + found.get(0).getTime() + ")" + standIn.app.getString(R.string.hbx_notify_msg_helper_into_fence),
                found.get(0).getMsg());
        assertEquals(6, found.get(1).getType());
        assertEquals("Lily(" + found.get(1).getTime() + ")" + standIn.app.getString(R.string.hbx_notify_msg_helper_leave_fence),
                found.get(1).getMsg());
        // The same two alerts must also be stored in the database for this user and watch.
        assertEquals(2, DatabaseProvider.getDb().selector(NotifyMsgStorage.class)
                .where("loginUserName", "=", USER).and("watchId", "=", WATCH).findAll().size());
    }

    @Test
    public void regionsTellMainlandPointsFromOthers() {
        // Both filters are given the same points: the polygon accepts Beijing and Taipei but not
        // Tokyo or null, while the bounding boxes accept only Beijing.
        PolygonRegion polygons = new PolygonRegion();
        BoundingBoxFilter boxes = new BoundingBoxFilter();
        GeoPoint beijing = new GeoPoint(39.9, 116.4);
        GeoPoint taipei = new GeoPoint(25.03, 121.56);
        GeoPoint tokyo = new GeoPoint(35.68, 139.69);
        assertTrue(polygons.containsPoint(beijing));
        assertTrue(polygons.containsPoint(taipei));
        assertFalse(polygons.containsPoint(tokyo));
        assertFalse(polygons.containsPoint(null));
        assertTrue(boxes.isInRegion(beijing));
        assertFalse(boxes.isInRegion(taipei));
        assertFalse(boxes.isInRegion(tokyo));
    }

    private static Projection projection(MapView view) {
        // getMapAsync hands over the map through a callback, so the map is kept in a one-element
        // array the lambda can write to. The looper is idled so the callback has run before the
        // projection is read.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0].getProjection();
    }

    private static void touch(View view, int action, int x, int y) {
        // Each event uses the current uptime as both its down time and its event time, with no
        // meta state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
