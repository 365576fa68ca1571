/*
 * Drives the watch profile screen, WatchInfoActivity, from the main screen against seeded watches,
 * and checks each edit on screen and in the watch record on standIn.server. The rule seeds a
 * full-model watch (WATCH) and a basic-model one (BASIC). Before each test, USER is registered,
 * bound to WATCH and remembered, so openMain lands on Main2Activity with a current watch.
 * openWatchProfile opens the profile from the home screen, and sheet reads bottom sheets from the
 * window's decor view. Tests that need another user or BASIC bind them before opening the main
 * screen.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.longcos.watchphone.presentation.ui.event.GetTargetStepCountEvent;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRule;
import standin.StandInServer;

/**
 * The watch profile from the launcher against the stand-in: avatar, nickname and sex, the
 * watch ID as a QR code, the daily step target and unbinding; only the admin
 * changes sex or phone.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchProfileJobsTest {

    /**
     * The account that binds WATCH first and so becomes its admin.
     */
    private static final String USER = "+15550401";
    /**
     * The full-model watch: nickname Lily, devsex 2 (shown as female), password 123456.
     */
    private static final String WATCH = "860000000000001";
    /**
     * The basic-model watch, password 654321; only stepTargetRowFollowsTheModelOfTheWatchShown
     * binds it.
     */
    private static final String BASIC = "860000000000002";

    /**
     * projectCate differs between the two watches; the step-target test shows that row for full
     * and hides it for basic.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"phoneIMS\": \"+15550300\", \"projectCate\": \"full\", \"devname\": \"Lily\","
            + " \"devsex\": \"2\", \"headImage\": \"\", \"online\": 1, \"electricity\": 80},"
            + " {\"watchId\": \"" + BASIC + "\", \"pwd\": \"654321\", \"projectCate\": \"basic\", \"headImage\": \"\"}]}");

    @Before
    public void registerBindAndRemember() throws Exception {
        registerAndBind(USER);
    }

    /** Registers the user, binds the watch (the first to bind is its admin) and stores the login. */
    private void registerAndBind(String phone) throws Exception {
        // The user id that register returns goes into cancelBind with the watch id and its
        // password; the login of the last phone passed here is the one the launcher uses.
        new WatchRepository(standIn.app).cancelBind(standIn.register(phone, "Mum"), WATCH, "123456");
        standIn.remember(phone);
    }

    /** Launcher → main screen (stored login). */
    private Main2Activity openMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        // Waits for a current watch, so the profile is never opened before the home screen has
        // one.
        waitFor("the watch on the home screen", () -> App.getInstance().getCurrentWatch() != null);
        return main;
    }

    /** Tab 1's watch avatar. */
    private static WatchInfoActivity openWatchProfile(Main2Activity main) {
        // The home screen's left button opens the current watch's profile.
        main.findViewById(R.id.home_left_btn_layout).performClick();
        return (WatchInfoActivity) open(nextActivity(main));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The bottom sheet's views, shown over the screen. */
    private static <T extends View> T sheet(Activity activity, int id) {
        // Bottom sheets are not in the activity's content, so the lookup starts at the window's
        // decor view.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private JsonObject watchOnServer() {
        // USER's first watch on the server, which is WATCH in the tests that call this.
        return standIn.server.watches(USER).get(0).getAsJsonObject();
    }

    @Test
    public void avatarNicknameAndSexAreSavedToTheWatch() throws Exception {
        WatchInfoActivity profile = openWatchProfile(openMain());
        assertEquals("Lily", text(profile, R.id.nickname_tv));
        assertEquals(profile.getString(R.string.hbx_manger_watches_info_female), text(profile, R.id.sex_tv));

        profile.findViewById(R.id.avatar_layout).performClick();
        Intent choose = nextActivity(profile);
        Activity chooser = open(choose);
        chooser.findViewById(R.id.imageview_head_2).performClick();
        // The chooser finishes with the picked path, which is then handed back to the profile by
        // hand.
        assertTrue(chooser.isFinishing());
        shadowOf(profile).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        String avatar = shadowOf(chooser).getResultIntent().getStringExtra("FILE_PATH");

        // Typed a key at a time, the nickname stops at 18 UTF-8 bytes: six 3-byte characters.
        profile.findViewById(R.id.nickname_layout).performClick();
        Activity nickname = open(nextActivity(profile));
        EditText field = nickname.findViewById(R.id.nickname_et);
        field.setText("");
        // Seven 3-byte characters are typed one at a time at the cursor; the seventh would make 21
        // bytes, over 18, so it is dropped and six remain.
        for (char c : "\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e\u5c0f".toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
        assertEquals("\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e", field.getText().toString());
        ((Toolbar) nickname.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sure, 0);
        assertEquals("\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e", text(profile, R.id.nickname_tv));

        profile.findViewById(R.id.sex_layout).performClick();
        ListView sexes = sheet(profile, R.id.lv1);
        // Row 0 is the one shown as male; sure_layout confirms the choice.
        sexes.performItemClick(sexes.getChildAt(0), 0, 0);
        sheet(profile, R.id.sure_layout).performClick();
        assertEquals(profile.getString(R.string.hbx_manger_watches_info_male), text(profile, R.id.sex_tv));

        profile.findViewById(R.id.toolbar_menu_sure).performClick();
        // The profile finishes only after the save, so the server is read after it.
        waitFor("the profile saved", profile::isFinishing);
        assertEquals(profile.getString(R.string.hbx_manger_watches_info_tip4), ShadowToast.getTextOfLatestToast());
        JsonObject watch = watchOnServer();
        assertEquals("\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e", watch.get("devname").getAsString());
        // Male is stored as devsex 1, against 2 for female in the seed.
        assertEquals("1", watch.get("devsex").getAsString());
        // The uploaded avatar must be byte-for-byte the picked file.
        try (InputStream stored = new URL(standIn.server.httpAddress() + "/watch-media/"
                + watch.get("headImage").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(avatar).toPath()), StandInServer.readAll(stored));
        }
    }

    @Test
    public void onlyTheAdminMayChangeSexOrPhone() throws Exception {
        // A second user binds the same watch after USER, so it is not the admin, and its login is
        // the one the launcher uses.
        registerAndBind("+15550402");
        WatchInfoActivity profile = openWatchProfile(openMain());
        for (int row : new int[]{R.id.sex_layout, R.id.phone_layout}) {
            // Reset for each row, so each row's check sees only its own toast.
            ShadowToast.reset();
            profile.findViewById(row).performClick();
            assertEquals(profile.getString(R.string.hbx_common_all_no_auth), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(profile.getString(R.string.hbx_manger_watches_info_female), text(profile, R.id.sex_tv));
        // Neither row started another screen, so the phone editor never opened.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void watchIdIsShownAsADecodableQrCode() throws Exception {
        WatchInfoActivity profile = openWatchProfile(openMain());
        profile.findViewById(R.id.watchid_layout).performClick();
        Activity qr = open(nextActivity(profile));

        assertEquals(WATCH, text(qr, R.id.qrcode_tv));
        // The QR image must be a BitmapDrawable; its pixels are decoded with ZXing, and the
        // content must be the watch ID itself.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_view)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(WATCH, new QRCodeReader().decode(binary).getText());
    }

    /** What the watch card is told when a step target is saved. */
    public static class StepTargets {
        /**
         * Collects the watchId of each GetTargetStepCountEvent delivered while registered.
         */
        final List<String> watchIds = new ArrayList<>();

        @Subscribe
        public void onEvent(GetTargetStepCountEvent event) {
            watchIds.add(event.watchId);
        }
    }

    @Test
    public void stepTargetChosenOnTheWheelIsStoredAndShownNextTime() {
        Main2Activity main = openMain();
        WatchInfoActivity profile = openWatchProfile(main);
        // 3000 is the target shown before any has been set.
        waitFor("the default target", () -> "3000".equals(text(profile, R.id.target_step_tv)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.target_step_layout).getVisibility());
        StepTargets targets = new StepTargets();
        // Registered only around this change, so the list holds only the event from this save.
        EventBus.getDefault().register(targets);

        profile.findViewById(R.id.target_step_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel sits in the sheet, so it is found from the window's views.
        LoopView wheel = StandInRule.find(profile.getWindow().getDecorView(), LoopView.class);
        // Dragged up by two of its seven rows: 3000 → 5000.
        StandInRule.turnWheel(wheel, 2);
        sheet(profile, R.id.sure_layout).performClick();

        waitFor("the new target shown", () -> "5000".equals(text(profile, R.id.target_step_tv)));
        EventBus.getDefault().unregister(targets);
        // Exactly one event was posted, for WATCH.
        assertEquals(java.util.Collections.singletonList(WATCH), targets.watchIds);
        // The profile is closed and opened again from main, so the target has to be read back from
        // storage.
        profile.finish();
        WatchInfoActivity again = openWatchProfile(main);
        waitFor("the stored target", () -> "5000".equals(text(again, R.id.target_step_tv)));
    }

    @Test
    public void stepTargetRowFollowsTheModelOfTheWatchShown() throws Exception {
        // Binds BASIC to USER as well, using the user id the server holds, so the account has two
        // watches.
        new WatchRepository(standIn.app).cancelBind(standIn.server.account(USER).get("userid").getAsString(), BASIC, "654321");
        Main2Activity main = openMain();
        main.findViewById(R.id.home_right_btn_layout).performClick();
        Activity list = open(nextActivity(main));
        ListView rows = list.findViewById(R.id.lv1);
        // The list fills in asynchronously; two rows means both watches are listed.
        waitFor("the watch list", () -> rows.getChildCount() == 2);

        // The other watch's model counts no steps, the current one's does.
        rows.getChildAt(1).findViewById(R.id.content_layout).performClick();
        WatchInfoActivity profile = (WatchInfoActivity) open(nextActivity(list));
        assertEquals(BASIC, text(profile, R.id.watchid_tv));
        // The basic model hides the step target row once the profile has loaded.
        waitFor("the step target row hidden", () -> profile.findViewById(R.id.target_step_layout).getVisibility() == View.GONE);
    }

    @Test
    public void unbindFromTheProfileRemovesTheWatch() {
        WatchInfoActivity profile = openWatchProfile(openMain());
        profile.findViewById(R.id.unbind_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming the dialog unbinds the watch; the screen finishes after the server answers.
        waitFor("the watch unbound", profile::isFinishing);
        assertEquals(profile.getString(R.string.hbx_manger_watches_info_is_unbind_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, standIn.server.watches(USER).size());
        // With no watch left, the app clears both its current watch and its list to null.
        waitFor("the watch gone from the app's list", () -> App.getInstance().getCurrentWatch() == null
                && App.getInstance().getWatchList() == null);
    }
}
