/*
 * Exercises the unbind screen of a watch shared by two users under Robolectric: the setup
 * registers ADMIN and OTHER and binds both to WATCH, and openManager logs one of them in through
 * the launcher, then opens tab 4 and its unbind screen. Each test taps a row, answers the dialog
 * or bottom sheet, and checks the screen it returns to, the app's current watch and the watch
 * lists the standIn server keeps per user. ADMIN, bound first, is the one the tests treat as
 * holding the admin role.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.DoPermissionToTransferModel;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.longcos.watchphone.domain.device.settings.LocalWatchDataSource;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/**
 * Tab 4's unbind screen against the stand-in, a watch bound to its admin and one more user:
 * unbinding myself, removing another user, handing over the admin role,
 * unbinding with a factory reset, and the rows only the admin may use.
 */
@RunWith(RobolectricTestRunner.class)
public class BindWatchManagerJobsTest {

    private static final String ADMIN = "+15550501";
    private static final String OTHER = "+15550502";
    private static final String WATCH = "860000000000001";

    /**
     * The password 123456 has to match the one the setup binds with and the one the handover model
     * sends.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"phoneIMS\": \"+15550300\", \"projectCate\": \"full\", \"devname\": \"Lily\","
            + " \"devsex\": \"2\", \"headImage\": \"\", \"online\": 1, \"electricity\": 80}]}");

    @Before
    public void registerAndBind() throws Exception {
        // ADMIN is bound first and OTHER second, and the tests expect ADMIN to hold the admin
        // role.
        WatchRepository watches = new WatchRepository(standIn.app);
        watches.cancelBind(standIn.register(ADMIN, "Mum"), WATCH, "123456");
        watches.cancelBind(standIn.register(OTHER, "Dad"), WATCH, "123456");
    }

    /** Launcher → main screen (stored login of the user) → tab 4 → unbind, the bound users loaded. */
    private BindWatchManagerActivity openManager(String phone) {
        // The login is stored before the splash runs, so the splash finds the given user's login.
        standIn.remember(phone);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Main2Activity main = (Main2Activity) open(nextActivity(splash));
        // Tab 4's rows act on the current watch, so the test waits until the app has one.
        waitFor("the watch on the home screen", () -> App.getInstance().getCurrentWatch() != null);
        main.findViewById(R.id.menu_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.unbind_layout).performClick();
        BindWatchManagerActivity manager = (BindWatchManagerActivity) open(nextActivity(main));
        // The latest dialog no longer showing is taken as the end of loading the bound users.
        waitFor("the bound users", () -> !ShadowDialog.getLatestDialog().isShowing());
        return manager;
    }

    private static String dialogMessage() {
        // String.valueOf turns a missing message into "null" instead of throwing, so the compare
        // simply fails.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The users offered in the bottom sheet, then its sure button. */
    private static String chooseFirstUser(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first offered name and the count joined by a slash, for example "Dad/1" when
        // Dad is the only user offered.
        ListView users = activity.getWindow().getDecorView().findViewById(R.id.lv1);
        String offered = ((TextView) users.getChildAt(0).findViewById(R.id.name_tv)).getText() + "/" + users.getCount();
        activity.getWindow().getDecorView().findViewById(R.id.sure_layout).performClick();
        return offered;
    }

    private static void assertBackToMain(Activity activity) {
        // The screen closes by starting the go-to-main action with MainGotoType 1 and CLEAR_TOP,
        // and opening that intent has to give a Main2Activity.
        Intent main = nextActivity(activity);
        assertEquals(WatchIntents.ACTION_GOTO_MAIN, main.getAction());
        assertEquals(1, main.getIntExtra("MainGotoType", 0));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(open(main) instanceof Main2Activity);
    }

    @Test
    public void unbindingMyselfLeavesTheWatchToTheOthers() {
        BindWatchManagerActivity manager = openManager(OTHER);
        // OTHER gets the plain unbind question; confirming removes only OTHER's bind, so ADMIN
        // keeps the watch and this phone has no current watch left.
        manager.findViewById(R.id.unbind_self_layout).performClick();
        assertEquals(manager.getString(R.string.hbx_unbind_watch_manage_is_unbind), dialogMessage());
        confirm();

        assertBackToMain(manager);
        assertNull(App.getInstance().getCurrentWatch());
        assertEquals(0, standIn.server.watches(OTHER).size());
        assertEquals(1, standIn.server.watches(ADMIN).size());
    }

    @Test
    public void adminRemovesAnotherUserAndTheListIsReloaded() {
        BindWatchManagerActivity manager = openManager(ADMIN);
        // While another user is bound, the admin's self-unbind shows the have-other-user message
        // instead of the plain question.
        manager.findViewById(R.id.unbind_self_layout).performClick();
        assertEquals(manager.getString(R.string.hbx_unbind_watch_manage_have_other_user), dialogMessage());

        manager.findViewById(R.id.unbind_other_layout).performClick();
        // The sheet offers only Dad, the other bound user; sure removes him and the success toast
        // follows.
        assertEquals("Dad/1", chooseFirstUser(manager));
        waitFor("the user removed", () -> manager.getString(R.string.hbx_unbind_watch_manage_unbind_ok)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, standIn.server.watches(OTHER).size());

        // The reloaded list holds no one else: unbinding myself is offered now.
        waitFor("the bound users reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        manager.findViewById(R.id.unbind_self_layout).performClick();
        assertEquals(manager.getString(R.string.hbx_unbind_watch_manage_is_unbind), dialogMessage());
    }

    @Test
    public void adminHandsOverTheAdminRole() {
        BindWatchManagerActivity manager = openManager(ADMIN);
        manager.findViewById(R.id.unbind_transfer_layout).performClick();
        assertEquals("Dad/1", chooseFirstUser(manager));

        assertBackToMain(manager);
        // Afterwards ADMIN's owner is "0" and OTHER's is "1", in the app's current watch and watch
        // list as well as on the server.
        assertEquals("0", App.getInstance().getCurrentWatch().getOwner());
        assertEquals("0", App.getInstance().getWatchList().get(0).getOwner());
        assertEquals("0", standIn.server.watches(ADMIN).get(0).getAsJsonObject().get("owner").getAsString());
        assertEquals("1", standIn.server.watches(OTHER).get(0).getAsJsonObject().get("owner").getAsString());
    }

    @Test
    public void unbindingWithAFactoryResetLeavesTheWatchUnbound() {
        BindWatchManagerActivity manager = openManager(ADMIN);
        // The reset unbinds both users: neither phone keeps the watch on the server.
        manager.findViewById(R.id.unbind_self_n_factory_setting_layout).performClick();
        assertEquals(manager.getString(R.string.hbx_unbind_watch_manage_unbind_self_n_factory_setting_tip), dialogMessage());
        confirm();

        assertBackToMain(manager);
        assertNull(App.getInstance().getCurrentWatch());
        assertEquals(0, standIn.server.watches(ADMIN).size());
        assertEquals(0, standIn.server.watches(OTHER).size());
    }

    @Test
    public void onlyTheAdminMayRemoveOthersHandOverOrReset() {
        BindWatchManagerActivity manager = openManager(OTHER);
        // For OTHER, each of the three admin-only rows shows the no-auth dialog, which is
        // dismissed before the next tap, and OTHER's bind is unchanged.
        for (int row : new int[]{R.id.unbind_other_layout, R.id.unbind_transfer_layout,
                R.id.unbind_self_n_factory_setting_layout}) {
            manager.findViewById(row).performClick();
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(manager.getString(R.string.hbx_common_all_no_auth), dialogMessage());
            refusal.dismiss();
        }
        assertEquals(1, standIn.server.watches(OTHER).size());
    }

    @Test
    public void handoverAfterLosingTheAdminRoleElsewhereIsRefusedWith433() throws Exception {
        BindWatchManagerActivity manager = openManager(ADMIN);
        // On another phone the admin role went to the other user meanwhile.
        DoPermissionToTransferModel elsewhere = new DoPermissionToTransferModel();
        // The transfer goes through the data source directly, as another phone's would, and
        // retcode 0 shows it was accepted; the open screen still holds the state it loaded before.
        elsewhere.setUserid(standIn.userId(ADMIN));
        elsewhere.setWatchid(WATCH);
        elsewhere.setNewUid(OTHER);
        elsewhere.setPwd("123456");
        assertEquals(0, new LocalWatchDataSource(standIn.app).transferPermission(elsewhere).getRetcode());

        manager.findViewById(R.id.unbind_transfer_layout).performClick();
        // The sheet still offers Dad; the server's refusal shows the no-power toast, the screen
        // stays open and the app's copy of the owner stays "1".
        chooseFirstUser(manager);
        waitFor("the refusal", () -> manager.getString(R.string.hbx_unbind_watch_manage_transfer_choose_fail_no_power)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(manager.isFinishing());
        assertEquals("1", App.getInstance().getCurrentWatch().getOwner());
    }
}
