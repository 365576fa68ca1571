/*
 * Drives the watch app's home tab under Robolectric against the rule's local server. The server is
 * seeded with three watches, and the setup binds two of them to a registered, remembered user.
 * Each test enters through startHome, which goes from the splash screen to Main2Activity's
 * MenuDeviceFragment once its pager has pages. The tests then act through real clicks and through
 * the intents that StandInRule.open opens. Helpers read the toolbar title, list rows, the add
 * screen's watch-ID tab and a page's step ring, and frame builds a camera preview image holding a
 * QR code.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.cydetra.watchphone.presentation.ui.activities.WatchAddInputPassActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SplashActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchDeviceAddActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchesDeviceListActivity;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.lib.camera.CameraManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import standin.StandInRule;

/**
 * The watch jobs of the home tab: my watches, the list, adding a watch by its id or QR code and
 * the watch card; the user has bound two of the stand-in's three watches.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHomeJobsTest {

    /**
     * USER is both the phone the account registers under and the key under which the app stores
     * the current watch id, as the getPref assertions show.
     */
    private static final String USER = "+15550601";
    private static final String LILY = "860000000000001";
    private static final String SECOND = "860000000000002";
    private static final String NEW = "860000000000003";

    /**
     * The seed holds three watches. LILY is named, in the "full" category and online, with 1234
     * steps keyed by today's date so the card counts them as today's. SECOND has an empty name and
     * is offline. NEW has no name, is online and stays unbound until a test binds it.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": ["
            + "{\"watchId\": \"" + LILY + "\", \"pwd\": \"123456\", \"projectCate\": \"full\", \"devname\": \"Lily\","
            + " \"headImage\": \"\", \"online\": 1, \"steps\": {\"" + LocalDate.now() + "\": 1234}},"
            + "{\"watchId\": \"" + SECOND + "\", \"pwd\": \"654321\", \"devname\": \"\", \"headImage\": \"\", \"online\": 0},"
            + "{\"watchId\": \"" + NEW + "\", \"pwd\": \"111111\", \"headImage\": \"\", \"online\": 1}]}");

    private String userId;

    /**
     * Binds LILY and SECOND through the repository call named cancelBind, given each watch's seed
     * password; the home then shows two pages, which shows both are bound. It then stores the
     * login so the splash screen signs in on its own.
     */
    @Before
    public void registerBindAndRemember() throws Exception {
        userId = standIn.register(USER, "Dad");
        WatchRepository watches = new WatchRepository(standIn.app);
        watches.cancelBind(userId, LILY, "123456");
        watches.cancelBind(userId, SECOND, "654321");
        standIn.remember(USER);
    }

    private MenuDeviceFragment startHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        MenuDeviceFragment home = (MenuDeviceFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MenuDeviceFragment.TAG);
        // Advancing the main looper's clock by 300 ms runs messages posted with delays up to that
        // long. The wait then polls until the pager has a page, because the watch list arrives
        // from a background job.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("the watch pages", () -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 0);
        return home;
    }

    /**
     * The toolbar title shows the current watch's name, or its id when the name is empty, as
     * SECOND's case shows.
     */
    private static String title(MenuDeviceFragment home) {
        return ((TextView) home.getView().findViewById(R.id.toolbar_title_tv)).getText().toString();
    }

    @Test
    public void homeShowsMyWatchesSwitchesAndRefreshes() throws Exception {
        MenuDeviceFragment home = startHome();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.top_vp);

        // There is one page per bound watch, and the first is LILY, so its name is the title and
        // the manager icon is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Lily", title(home));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.toolbar_manager_iv).getVisibility());

        // Paging to the second watch makes it current both in memory and in the preference stored
        // under the user's phone. Because its name is empty, the title falls back to its id.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SECOND, App.getInstance().getCurrentWatch().getWatchId());
        assertEquals(SECOND, App.getInstance().getPref(USER));
        assertEquals(SECOND, title(home));

        // The user binds a third watch elsewhere; the pull fetches the list again.
        new WatchRepository(standIn.app).cancelBind(userId, NEW, "111111");
        // After the pull the pager grows to three pages while SECOND stays current, so a refresh
        // keeps the user's choice instead of returning to the first page.
        pullToRefresh((SwipeRefreshLayout) home.getView().findViewById(R.id.swipe_refresh_layout));
        waitFor("the third watch", () -> pager.getAdapter().getCount() == 3);
        assertEquals(SECOND, title(home));
    }

    @Test
    public void watchListChoosesTheCurrentWatch() {
        MenuDeviceFragment home = startHome();
        // The right-hand button opens the watch list screen, whose rows fill in asynchronously,
        // hence the wait for two child rows.
        home.getView().findViewById(R.id.home_right_btn_layout).performClick();
        Activity list = open(nextActivity(home.getActivity()));
        ListView rows = (ListView) list.findViewById(R.id.lv1);
        waitFor("the watch list", () -> rows.getChildCount() == 2);

        assertEquals("Lily", rowText(rows, 0, R.id.nickname_tv));
        // The category text follows the seed's projectCate: LILY, seeded as "full", gets the first
        // category string, and SECOND, seeded without one, gets the second.
        assertEquals(list.getString(R.string.hbx_manger_watches_device_category1), rowText(rows, 0, R.id.category_tv));
        assertEquals(SECOND, rowText(rows, 1, R.id.nickname_tv));
        assertEquals(list.getString(R.string.hbx_manger_watches_device_category2), rowText(rows, 1, R.id.category_tv));

        // Choosing SECOND's row makes it current, moves it to the list's top row and changes the
        // home title, so both screens read the same App current watch.
        rows.getChildAt(1).findViewById(R.id.change_dev_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SECOND, App.getInstance().getCurrentWatch().getWatchId());
        assertEquals(SECOND, App.getInstance().getPref(USER));
        assertEquals(SECOND, rowText(rows, 0, R.id.nickname_tv));
        assertEquals(SECOND, title(home));
    }

    /**
     * Row indexes count the ListView's child views, which are only the visible rows; both rows fit
     * on screen here.
     */
    private static String rowText(ListView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The add-watch screen from the home tab's "+", on its "watch ID" tab. */
    private View watchIdTab(MenuDeviceFragment home) {
        // The toolbar's plus starts the add screen, and switching to the watch-ID tab must leave
        // only that tab's fragment visible.
        home.getView().findViewById(R.id.toolbar_menu_add).performClick();
        Activity add = open(nextActivity(home.getActivity()));
        add.findViewById(R.id.add_tab_watchid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager pages = ((WatchDeviceAddActivity) add).getSupportFragmentManager();
        for (Fragment page : pages.getFragments()) {
            // Each fragment is expected to be visible exactly when its tag is the watch-ID tag;
            // the tag is the failure message, so a wrongly shown page names itself.
            assertEquals(page.getTag(), WatchDeviceAddWatchIdFragment.TAG.equals(page.getTag()), page.isVisible());
        }
        return pages.findFragmentByTag(WatchDeviceAddWatchIdFragment.TAG).getView();
    }

    @Test
    public void typedWatchIdIsCheckedAndOpensThePasswordScreen() {
        View tab = watchIdTab(startHome());
        ((EditText) tab.findViewById(R.id.watch_id_et)).setText(NEW);
        // No account administers NEW in this test, so the check's bean carries an empty phone to
        // the password screen, beside the typed id.
        tab.findViewById(R.id.add_view).performClick();

        Intent pass = nextActivity((Activity) tab.getContext());
        assertEquals(WatchAddInputPassActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals(NEW, pass.getStringExtra(WatchAddInputPassActivity.EXTRA_WATCH_ID));
        assertEquals("", ((CheckWatchBean) pass.getSerializableExtra(WatchAddInputPassActivity.EXTRA_BEAN)).getPhone());
    }

    @Test
    public void emptyOrAlreadyBoundWatchIdIsNotChecked() {
        View tab = watchIdTab(startHome());
        Activity add = (Activity) tab.getContext();

        // An empty field and SECOND, already bound to this user, each show only a toast, and after
        // idling the add screen has started no other screen.
        tab.findViewById(R.id.add_view).performClick();
        assertEquals(add.getString(R.string.hbx_watch_add_hand_input_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) tab.findViewById(R.id.watch_id_et)).setText(SECOND);
        tab.findViewById(R.id.add_view).performClick();
        assertEquals(add.getString(R.string.hbx_watch_add_already_have), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void scannedQrCodeIsCheckedAndOpensThePasswordScreen() throws Exception {
        // Mum administers the new watch: the check answers her phone.
        new WatchRepository(standIn.app).cancelBind(standIn.register("+15550602", "Mum"), NEW, "111111");
        MenuDeviceFragment home = startHome();
        home.getView().findViewById(R.id.toolbar_menu_add).performClick();
        Activity add = open(nextActivity(home.getActivity()));
        // Tapping scan starts the capture screen and finishes the add screen. The camera
        // permission is granted before the capture screen opens, and its camera is then read from
        // CameraManager.
        add.findViewById(R.id.scan_view).performClick();
        Intent scan = nextActivity(add);
        assertTrue(add.isFinishing());
        shadowOf(standIn.app).grantPermissions(Manifest.permission.CAMERA);
        Activity capture = open(scan);

        // The back camera's next preview frame shows the watch's QR code.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the frame's 320 by 240, so the decoder reads the bytes with
        // the same dimensions that frame used.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        // One frame through the shadow camera's preview callback is enough: the decoded id leads
        // to the password screen with the second account's phone, and the capture screen finishes.
        shadowOf(camera).invokePreviewCallback(frame(NEW, 320, 240));

        Intent pass = nextActivity(capture);
        assertEquals(WatchAddInputPassActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals(NEW, pass.getStringExtra(WatchAddInputPassActivity.EXTRA_WATCH_ID));
        assertEquals("+15550602", ((CheckWatchBean) pass.getSerializableExtra(WatchAddInputPassActivity.EXTRA_BEAN)).getPhone());
        assertTrue(capture.isFinishing());
    }

    /** A preview frame (NV21) of the text's QR code, black on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The writer renders the code at the given width and height, with a light margin around
        // it.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full-size luminance plane followed by interleaved chroma at half size each
        // way, so 320 by 240 takes 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // The value 128 is neutral chroma, which leaves the image grey-scale; the luminance bytes
        // are overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luminance plane is written, row by row: a dark module becomes 0 and a
                // light one 255. (byte) 255 is stored as -1, which reads back as unsigned 255.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void watchCardShowsTodaysStepsOnlineStateAndAsksForThePosition() {
        MenuDeviceFragment home = startHome();
        // The ring is read once the home has asked the server for LILY's position, after a further
        // second of looper time lets delayed main-thread work run.
        waitFor("the position request", () -> standIn.server.positionRequests(LILY) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View lily = card(home, LILY);
        // progress 1234 is the seed's step count under today's date, and max 3000 is the target,
        // which targetText repeats after its label.
        waitFor("today's steps against the target", () -> ReflectionHelpers.<Integer>getField(lily, "progress") == 1234
                && ReflectionHelpers.<Integer>getField(lily, "max") == 3000);
        assertEquals(home.getString(R.string.hbx_step_count_record_target_now) + "3000",
                ReflectionHelpers.getField(lily, "targetText"));
        // nameText carries the online state rather than a name: LILY is seeded with online 1 and
        // SECOND with online 0.
        assertEquals(home.getString(R.string.hbx_online), ReflectionHelpers.getField(lily, "nameText"));
        assertEquals(home.getString(R.string.hbx_not_online),
                ReflectionHelpers.getField(card(home, SECOND), "nameText"));
    }

    /** The step ring of the watch's page. */
    private static View card(MenuDeviceFragment home, String watchId) {
        // Pages are the home fragment's child fragments, each given its watch under "watch_obj".
        // The first item page with the id wins, and no match fails the test.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            WatchsStorage watch = (WatchsStorage) page.getArguments().getSerializable("watch_obj");
            if (page instanceof MenuDeviceItemFragment && watchId.equals(watch.getWatchId())) {
                return page.getView().findViewById(R.id.step_count_bar);
            }
        }
        throw new AssertionError("no page of " + watchId);
    }

    /**
     * A pull on the layout: its spinner comes down and it tells its listener (the spinner's
     * animation ends in a drawn frame, which Robolectric does not draw, so the listener is told here).
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // The spinner is set before the listener runs so that finishing the refresh has a spinner
        // to stop. The listener comes from the layout's private field.
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // Two seconds of looper time let the refetch return; the spinner being off afterwards
        // shows that the refresh completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(layout.isRefreshing());
    }
}
