/*
 * Drives the app's settings screens end to end under Robolectric and checks each result twice:
 * once in the views, and once in the account on standIn.server or in UserSetupRepository. Every
 * test starts from SplashActivity with a stored login, which registerAndRemember sets up before
 * each test. From there it follows the same route through openSettings and, for profile work,
 * openProfile, using the rule's nextActivity and open to turn each started intent into a live
 * screen. A screen started for a result is wired back by hand through returnResult. Background
 * work is awaited with waitFor or waitForJobs before anything is asserted.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;
import static standin.StandInRule.waitForJobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.cydetra.watchphone.domain.model.ResetPasswordModel;
import com.android.cydetra.watchphone.lyutils.DarkSkinInstaller;
import com.android.cydetra.watchphone.presentation.ui.activities.HelpActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuWatchLocationAMapFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuWatchLocationGoogleFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuLocationFragment;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cydetra.base.AppInitializer;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;
import com.cydetra.module.changeskin.SkinManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInRule;
import standin.StandInServer;

/**
 * My profile and the app settings from the launcher against the stand-in: profile, password,
 * avatar, map provider, dark skin, share, about and help.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsJobsTest {

    /**
     * Phone number the account is registered under; the profile test expects it back unchanged in
     * phone_tv.
     */
    private static final String USER = "+15550301";

    /**
     * The seed is an empty JSON object, so everything these tests rely on is created in
     * registerAndRemember.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{}");

    /**
     * Runs before every test; openSettings casts the screen after the splash to Main2Activity,
     * which relies on the login stored here.
     */
    @Before
    public void registerAndRemember() throws Exception {
        // Nickname Mum is what the profile shows first; the password tests expect the server to
        // hold secret1 for this account afterwards.
        standIn.register(USER, "Mum");
        standIn.remember(USER);
    }

    /** Launcher → main screen (stored login) → tab 1 settings icon. */
    private SetupActivity openSettings() {
        // setup() takes the splash through create, start and resume, so the screen it starts next
        // can be read from it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // nextActivity gives the intent the splash started, and open builds that screen.
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        main.findViewById(R.id.toolbar_menu_setting).performClick();
        return (SetupActivity) open(nextActivity(main));
    }

    /**
     * Takes the settings screen as an argument so a test can open the profile a second time from
     * the same settings screen.
     */
    private UserInfoActivity openProfile(SetupActivity setup) {
        setup.findViewById(R.id.avatar_iv).performClick();
        return (UserInfoActivity) open(nextActivity(setup));
    }

    /**
     * Throws if the id is missing or is not a TextView, so a wrong id fails loudly.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fires the toolbar's sure item as a tap would; both the nickname editor and the profile save
     * through it.
     */
    private static void menuSure(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sure, 0);
    }

    /** Hands the result of a screen started for a result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent request, Activity started) {
        // The started screen must have finished itself (set its result, then finish) before its
        // result is read.
        assertTrue(started.isFinishing());
        // Hands over the result code and result intent with the original request, so the caller's
        // request-code check matches.
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG in the cache dir; the crop test
     * compares output sizes against these inputs.
     */
    private File picture(String name, int width, int height) throws IOException {
        File file = new File(standIn.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void newNicknameAndAvatarAreSavedAndShownOnTheNextOpen() throws Exception {
        SetupActivity setup = openSettings();
        UserInfoActivity profile = openProfile(setup);
        // Initial values come from registration: nickname Mum and the phone number USER.
        assertEquals("Mum", text(profile, R.id.nickname_tv));
        assertEquals(USER, text(profile, R.id.phone_tv));

        profile.findViewById(R.id.avatar_layout).performClick();
        // The request intent is kept so the chooser's result can be matched to it.
        Intent choose = nextActivity(profile);
        Activity chooser = open(choose);
        // Picks a built-in head picture; the chooser finishes with its file path in the extra
        // FILE_PATH.
        chooser.findViewById(R.id.imageview_head_2).performClick();
        returnResult(profile, choose, chooser);
        // The bytes uploaded to the server are later compared with this file.
        String avatar = shadowOf(chooser).getResultIntent().getStringExtra("FILE_PATH");
        ImageView avatarView = (ImageView) profile.findViewById(R.id.avatar_iv);
        // The picture is drawn asynchronously: layer 1 of the TransitionDrawable becomes a
        // GlideDrawable only once the load is done, so the check polls.
        waitFor("the chosen picture drawn", () -> avatarView.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) avatarView.getDrawable()).getDrawable(1) instanceof GlideDrawable);

        profile.findViewById(R.id.nickname_layout).performClick();
        Activity nickname = open(nextActivity(profile));
        ((EditText) nickname.findViewById(R.id.nickname_et)).setText("Grandma");
        menuSure(nickname);
        // The profile shows the new name at once, before anything is sent to the server.
        assertEquals("Grandma", text(profile, R.id.nickname_tv));

        menuSure(profile);
        // The screen finishes only after the save, so waiting on isFinishing puts the toast and
        // server checks after it.
        waitFor("the profile saved", profile::isFinishing);
        assertEquals(profile.getString(R.string.hbx_user_info_tip3), ShadowToast.getTextOfLatestToast());
        assertEquals("Grandma", standIn.server.account(USER).get("userName").getAsString());
        // headImage is the stored key; fetching it from the server's /watch-media/ path must
        // return exactly the bytes of the picked file.
        String headImage = standIn.server.account(USER).get("headImage").getAsString();
        try (InputStream stored = new URL(standIn.server.httpAddress() + "/watch-media/" + headImage).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(avatar).toPath()), StandInServer.readAll(stored));
        }

        // Cleared so the next check sees only the requests made by the reopened profile.
        StandInRule.imageUrls.clear();
        UserInfoActivity again = openProfile(setup);
        assertEquals("Grandma", text(again, R.id.nickname_tv));
        // The reopened profile requests the storage host plus the saved key, which shows the key
        // is read back.
        waitFor("the avatar requested", () -> StandInRule.imageUrls.contains("http://storage.example/" + headImage));
    }

    @Test
    public void newPasswordIsSavedAndTakesTheNextLogin() {
        UserInfoActivity profile = openProfile(openSettings());
        profile.findViewById(R.id.change_pass_layout).performClick();
        // This test changes the password from secret1, the one held after registration.
        Activity form = open(nextActivity(profile));

        ((EditText) form.findViewById(R.id.old_pass_et)).setText("secret1");
        ((EditText) form.findViewById(R.id.new_pass_et)).setText("secret2");
        ((EditText) form.findViewById(R.id.new_pass_again_et)).setText("secret2");
        form.findViewById(R.id.sure_btn).performClick();

        // The form finishes after a successful change; waiting on that keeps the toast and server
        // checks after the request.
        waitFor("the password changed", form::isFinishing);
        assertEquals(form.getString(R.string.hbx_user_info_change_pass_success), ShadowToast.getTextOfLatestToast());
        assertEquals("secret2", standIn.server.account(USER).get("pwd").getAsString());
        // A fresh launch with the stored login reaches Main2Activity, so login still works after
        // the password changed.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(open(nextActivity(splash)) instanceof Main2Activity);
    }

    @Test
    public void passwordFormChecksItsFieldsAndTheServerRefusesAWrongOldPassword() throws IOException {
        UserInfoActivity profile = openProfile(openSettings());
        profile.findViewById(R.id.change_pass_layout).performClick();
        Activity form = open(nextActivity(profile));
        EditText old = form.findViewById(R.id.old_pass_et);
        EditText pass = form.findViewById(R.id.new_pass_et);
        EditText again = form.findViewById(R.id.new_pass_again_et);
        // Each row gives the old, new and repeat inputs, the field expected to carry the error,
        // and the string resource name. For example, row four types b against a, so the repeat
        // field gets the not-same message.
        String[][] cases = {
                {"", "a", "a", "old", "hbx_user_info_change_pass_not_empty"},
                {"secret1", "", "a", "new", "hbx_user_info_change_pass_not_empty"},
                {"secret1", "a", "", "again", "hbx_user_info_change_pass_not_empty"},
                {"secret1", "a", "b", "again", "hbx_user_info_change_pass_not_same"},
                {"wrong", "a", "a", "old", "hbx_user_info_change_pass_old_not_true"},
        };
        for (String[] c : cases) {
            // Errors are cleared first, so an error left by the previous row cannot satisfy this
            // row's check.
            for (EditText field : new EditText[]{old, pass, again}) {
                field.setError(null);
            }
            old.setText(c[0]);
            pass.setText(c[1]);
            again.setText(c[2]);
            form.findViewById(R.id.sure_btn).performClick();
            // Maps the label in column 3 to the EditText that should show the error.
            EditText expected = c[3].equals("old") ? old : c[3].equals("new") ? pass : again;
            // Resolves the message by resource name; an unknown name gives 0, and getString would
            // then throw.
            int message = form.getResources().getIdentifier(c[4], "string", form.getPackageName());
            // The label doubles as the assertion message, so a failure names the field; a null
            // error becomes the text null, which matches no message.
            assertEquals(c[3], form.getString(message), String.valueOf(expected.getError()));
        }
        // None of the refused rows changed the stored password.
        assertEquals("secret1", standIn.server.account(USER).get("pwd").getAsString());

        // Reset on another phone meanwhile: the server refuses the old password.
        UserRemoteDataSource otherPhone = new UserRemoteDataSource(standIn.app);
        otherPhone.sendVerifyCode(USER);
        ResetPasswordModel reset = new ResetPasswordModel();
        reset.setResetUserName(USER);
        reset.setCode(standIn.server.smsCode(USER));
        reset.setPassword("elsewhere");
        otherPhone.resetPassword(reset);
        // The inputs that succeed in the previous test are sent again, but the server now holds a
        // different password.
        old.setText("secret1");
        pass.setText("secret2");
        again.setText("secret2");
        form.findViewById(R.id.sure_btn).performClick();
        // Polls until the latest toast is the fail message; the form stays open for another try.
        waitFor("the refusal", () -> form.getString(R.string.hbx_user_info_change_pass_fail)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        assertEquals("elsewhere", standIn.server.account(USER).get("pwd").getAsString());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndReturned() throws Exception {
        UserInfoActivity profile = openProfile(openSettings());
        // A 640×480 source picture for the gallery path.
        File photo = picture("photo.png", 640, 480);

        // Gallery: the picked picture goes to the cropper.
        profile.findViewById(R.id.avatar_layout).performClick();
        Intent choose = nextActivity(profile);
        Activity chooser = open(choose);
        chooser.findViewById(R.id.choose_pic_layout).performClick();
        // The gallery row starts ACTION_PICK; its result is fed back with the photo's file URI as
        // data.
        Intent pick = nextActivity(chooser);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the pick, the chooser starts the cropper; crop is that request.
        Intent crop = nextActivity(chooser);
        // A crop that failed gives no picture: the chooser stays open for another try.
        shadowOf(chooser).receiveResult(crop, UCrop.RESULT_ERROR, new Intent());
        assertFalse(chooser.isFinishing());
        // Opens the cropper on the same request and lets it finish by itself; its result goes to
        // the chooser, which then finishes with FILE_PATH.
        returnResult(chooser, crop, open(crop));
        returnResult(profile, choose, chooser);
        String path = shadowOf(chooser).getResultIntent().getStringExtra("FILE_PATH");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        // The 640×480 source comes back as 300×300, while the 200×400 shot below comes back as
        // 200×200; the output is always square.
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        // Camera: the shot the camera app wrote goes to the cropper.
        shadowOf(standIn.app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(standIn.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The chooser is opened again from the same request, because the first one has finished.
        chooser = open(choose);
        chooser.findViewById(R.id.take_pic_layout).performClick();
        Intent shoot = nextActivity(chooser);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The capture intent carries no picture back; the app reads the shot from this
        // EXTRA_OUTPUT URI, so the result intent below is null.
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the shot to the file the app's file provider gives out (files/image/).
        assertEquals(standIn.app.getPackageName() + ".fileprovider", output.getAuthority());
        // Acts as the camera app: writes a 200×400 picture to the file at the URI's path, resolved
        // under the files dir.
        Files.copy(picture("shot.png", 200, 400).toPath(), new File(standIn.app.getFilesDir(), output.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chooser).receiveResult(shoot, Activity.RESULT_OK, null);
        crop = nextActivity(chooser);
        // The shot goes to UCrop's activity for cropping.
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        returnResult(chooser, crop, open(crop));
        cropped = BitmapFactory.decodeFile(shadowOf(chooser).getResultIntent().getStringExtra("FILE_PATH"));
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    @Test
    public void mapProviderIsStoredPerUserAndGoogleNeedsPlayServices() {
        SetupActivity setup = openSettings();
        // The stored map type is loaded asynchronously; with nothing chosen yet, AMap is the one
        // checked.
        waitFor("the stored map type", () -> ((RadioButton) setup.findViewById(R.id.amap_rb)).isChecked());
        // Checking the stored type stores it again: that write ends before the user's choice.
        waitForJobs();

        // The Baidu choice is stored for USER in the background, so the check polls the
        // repository.
        setup.findViewById(R.id.baidu_rb).performClick();
        UserSetupRepository store = new UserSetupRepository(standIn.app);
        waitFor("Baidu stored", () -> store.getMapType(USER) == UserSetupInfo.MapTypeEnum.BAIDU);
        // Another phone number keeps its own value, so the type is stored per user.
        assertNotEquals(UserSetupInfo.MapTypeEnum.BAIDU, store.getMapType("+15550999"));
        // A new settings screen must read the Baidu choice back.
        SetupActivity again = (SetupActivity) open(new Intent(standIn.app, SetupActivity.class));
        waitFor("Baidu read back", () -> ((RadioButton) again.findViewById(R.id.baidu_rb)).isChecked());
        // Lets the rewrite caused by checking the stored button finish before the next click, as
        // after the first screen.
        waitForJobs();

        // Without Play services, choosing Google shows an error dialog, and the selection falls
        // back to AMap, which is also stored.
        again.findViewById(R.id.google_rb).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertTrue(((RadioButton) again.findViewById(R.id.amap_rb)).isChecked());
        waitFor("AMap stored", () -> store.getMapType(USER) == UserSetupInfo.MapTypeEnum.AMAP);
        SetupActivity third = (SetupActivity) open(new Intent(standIn.app, SetupActivity.class));
        waitFor("AMap read back", () -> ((RadioButton) third.findViewById(R.id.amap_rb)).isChecked());
    }

    @Test
    public void locationTabFollowsTheStoredMapProvider() {
        // Google was chosen earlier on a phone with Google Play services.
        new UserSetupRepository(standIn.app).setMapType(USER, UserSetupInfo.MapTypeEnum.GOOGLE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        // The location tab picks its map fragment from the stored type, here the Google one.
        main.findViewById(R.id.menu_location).performClick();
        waitFor("the Google map", () -> mapShown(main) instanceof MenuWatchLocationGoogleFragment);

        main.findViewById(R.id.toolbar_menu_setting).performClick();
        // Main2Activity stays alive under the settings screen, so its location tab can still be
        // inspected after the change.
        SetupActivity setup = (SetupActivity) open(nextActivity(main));
        // The screen reads the stored type first (without Play services it falls back to AMap).
        waitForJobs();
        setup.findViewById(R.id.amap_rb).performClick();
        // The tab is showing, so the new map takes the old one's place at once.
        waitFor("the AMap map", () -> mapShown(main) instanceof MenuWatchLocationAMapFragment);
    }

    /** The map the location tab shows. */
    private static Fragment mapShown(Main2Activity main) {
        // Finds the tab by its tag, then the map in the tab's container_layout; returns null while
        // the tab is not added, so waitFor keeps polling.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MenuLocationFragment.TAG);
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container_layout);
    }

    /** The colours of the dark skin (src/skin) that the checks below look for. */
    private static final int SKIN_PAGE = Color.parseColor("#121212");
    /**
     * The dark-text colour is checked on the settings name_tv, and the light-text colour on the
     * profile's nickname_tv.
     */
    private static final int SKIN_TEXT_DARK = Color.parseColor("#E0E0E0");
    private static final int SKIN_TEXT_LIGHT = Color.parseColor("#9E9E9E");

    private static int pageColor(View page) {
        // The view's background must be a plain ColorDrawable, or the cast fails.
        return ((ColorDrawable) page.getBackground()).getColor();
    }

    private static int textColor(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void darkSkinTurnsTheScreensDarkAndBackAndStaysOnAtTheNextStart() {
        SetupActivity setup = openSettings();
        SwitchButton theme = setup.findViewById(R.id.theme_view);
        // The root view of the settings fragment is the page the skin recolours; the same view is
        // checked again after the skin is turned off.
        View page = setup.getSupportFragmentManager().findFragmentById(R.id.container_layout).getView();
        // The app's own colours, expected before the skin is turned on and after it is turned off.
        int appPage = setup.getResources().getColor(R.color.hbx_bg_page);
        int appText = setup.getResources().getColor(R.color.hbx_text_dark);
        assertEquals(appPage, pageColor(page));

        theme.performClick();
        // Switching runs through posted main-looper work, so the looper is drained before colours
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(theme.isChecked());
        assertEquals(SKIN_PAGE, pageColor(page));
        assertEquals(SKIN_TEXT_DARK, textColor(setup, R.id.name_tv));
        // A screen opened while the skin is on shows its colours right away.
        UserInfoActivity profile = openProfile(setup);
        assertEquals(SKIN_PAGE, pageColor(profile.findViewById(android.R.id.content)));
        assertEquals(SKIN_TEXT_LIGHT, textColor(profile, R.id.nickname_tv));

        // A new start: the process begins without the skin, and the app's start loads it again.
        SkinManager.getInstance().removeSkin();
        // App start-up is run again after the skin was removed from the shared SkinManager, so the
        // switch state has to come back from storage.
        AppInitializer.getInstance().init(standIn.app);
        SetupActivity again = openSettings();
        SwitchButton themeAgain = again.findViewById(R.id.theme_view);
        waitFor("the switch shown on", themeAgain::isChecked);
        assertEquals(SKIN_TEXT_DARK, textColor(again, R.id.name_tv));

        // Turning the skin off restores the app colours on the new screen and on the screens still
        // alive from before: setup's page and the profile.
        themeAgain.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(appText, textColor(again, R.id.name_tv));
        assertEquals(appPage, pageColor(page));
        assertEquals(setup.getResources().getColor(R.color.hbx_text_light), textColor(profile, R.id.nickname_tv));
        // The off state is written to UserSetupRepository in the background, so the check polls.
        waitFor("the switch stored off", () -> !new UserSetupRepository(standIn.app).isUserEnabled(USER));
    }

    @Test
    public void darkSkinWithoutASkinFileRevertsTheSwitch() {
        SetupActivity setup = openSettings();
        SwitchButton theme = setup.findViewById(R.id.theme_view);
        assertFalse(theme.isChecked());
        // The skin file is expected under the cache dir at skin/dark_skin.apk.
        assertEquals(new File(setup.getCacheDir(), "skin/dark_skin.apk").getPath(), DarkSkinInstaller.getSkinPath());
        // The system cleared the app's cache; the skin is copied at the first start only.
        assertTrue(new File(DarkSkinInstaller.getSkinPath()).delete());

        theme.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the file gone, the switch shows the failure toast and turns itself back off.
        assertEquals("换肤失败", ShadowToast.getTextOfLatestToast());
        assertFalse(theme.isChecked());
    }

    @Test
    public void shareHandsTextLinkAndTitleToThePlatformsApp() {
        // Registers an app for a text/plain ACTION_SEND aimed at this package, so the share row
        // finds one to target.
        ResolveInfo weixin = new ResolveInfo();
        weixin.activityInfo = new ActivityInfo();
        weixin.activityInfo.packageName = "com.tencent.mm";
        weixin.activityInfo.name = "ShareActivity";
        shadowOf(standIn.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm"), weixin);
        SetupActivity setup = openSettings();

        setup.findViewById(R.id.share_layout).performClick();
        // The share row opens a sheet; the looper is drained so its rows exist before the platform
        // row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.share_weixin_layout).performClick();

        Intent chooser = nextActivity(setup);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The app wraps the send intent in a chooser; the send intent itself is inside
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals(setup.getString(R.string.long_app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the share text and the website string joined by a single newline.
        assertEquals(setup.getString(R.string.hbx_share_text) + "\n" + setup.getString(R.string.hbx_share_goto_website),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsiteAndTheDialer() throws Exception {
        SetupActivity setup = openSettings();
        setup.findViewById(R.id.about_layout).performClick();
        Activity about = open(nextActivity(setup));

        // The version shown must equal the package's versionName.
        assertEquals(about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                text(about, R.id.version_view));
        about.findViewById(R.id.contact_layout).performClick();
        Intent web = nextActivity(about);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The contact row opens the website string as the data of an ACTION_VIEW.
        assertEquals(about.getString(R.string.hbx_share_goto_website), web.getDataString());
        about.findViewById(R.id.service_layout).performClick();
        Intent dial = nextActivity(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is tel: plus the shown service number with its dashes removed, e.g. a
        // shown 123-456 dials tel:123456.
        assertEquals("tel:" + text(about, R.id.service_phone_view).replace("-", ""), dial.getDataString());
    }

    @Test
    public void helpLoadsTheHelpPage() {
        SetupActivity setup = openSettings();
        setup.findViewById(R.id.help_layout).performClick();
        Activity help = open(nextActivity(setup));

        assertTrue(help instanceof HelpActivity);
        WebView page = help.findViewById(R.id.wv);
        // The help screen's WebView must have loaded this fixed FAQ page.
        assertEquals("http://www.faq-help.example/faq/watch_faq.htm", shadowOf(page).getLastLoadedUrl());
    }
}
