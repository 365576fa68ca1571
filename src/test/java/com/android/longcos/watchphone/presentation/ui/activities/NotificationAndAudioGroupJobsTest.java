/*
 * Exercises a watch's notifications, its unread server messages and its audio group under
 * Robolectric, using a JUnit rule (standIn) that is built from a JSON description of one watch,
 * its voice clip, four notices and one unread message. Before each test two users are registered,
 * WatchRepository.cancelBind is called for each of them with the watch's password, and every media
 * source is given a fixed 2000 ms length. UI tests log in through the splash screen into
 * Main2Activity and add closers to closes, which the @After method runs. Repository and task tests
 * call the app's classes directly and use await and waitFor to wait for background work.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.AudioGroupRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.AudioMsgRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ChatMessageRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.NotificationMessageUseCase;
import com.android.cydetra.watchphone.domain.device.settings.NotifyMsgRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.cydetra.watchphone.domain.model.AudioMsgBean;
import com.android.cydetra.watchphone.domain.model.GetAudioDetailModel;
import com.android.cydetra.watchphone.domain.model.GetUnreadAudioModel;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.domain.task2.LoadAudioDetailTask;
import com.android.cydetra.watchphone.domain.task2.QueryNotifyMessagesTask;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.longcos.watchphone.presentation.heartrate.AudioGroupPresenter;
import com.android.longcos.watchphone.presentation.heartrate.AudioMessagePresenter;
import com.android.longcos.watchphone.presentation.heartrate.PushMessagePresenter;
import com.android.longcos.watchphone.presentation.base.ChatNotificationPresenter;
import com.android.longcos.watchphone.presentation.ui.event.PushNotificationMessagesEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuDeviceFragment;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.service.CydeTraPushService;
import com.ec.android.module.audiochatmodule.audiochat.VoiceButton;
import com.ec.android.module.audiochatmodule.audiochat.VoiceRecorder;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInRule;

/**
 * The watch's notifications by category, unread server messages and the audio
 * group of a watch: its conversation, sending to it, managing groups, one message. Dad and Mum
 * are bound to the watch, whose group is 7001.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAndAudioGroupJobsTest {

    private static final String DAD = "+15550801";
    private static final String MUM = "+15550802";
    private static final String WATCH = "860000000000011";
    /**
     * The watch's group id; it also appears as a number in the JSON and is parsed with
     * Long.parseLong when a clip is sent.
     */
    private static final String GROUP = "7001";
    /**
     * These bytes are written as a voice file; the tests compare uploaded, downloaded and recorded
     * files byte for byte against them.
     */
    private static final byte[] CLIP = "#!AMR\n a short voice clip".getBytes();

    /**
     * The JSON gives one watch in group 7001 named Lily, with one 3-second clip, notices of mtype
     * 200, 101, 100 and 400 with ctimes 1765800100 to 1765800400, and one unread message; the
     * tests read these values back through screens and repositories.
     */
    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"projectCate\": \"full\", \"devname\": \"Lily\", \"headImage\": \"\","
            + " \"online\": 1, \"groupId\": " + GROUP + ","
            + " \"voices\": [{\"audiopath\": \"watch_clip_1\", \"audiotime\": \"3\", \"audiosendtime\": \"1765800000\"}],"
            + " \"notices\": [{\"mtype\": 200, \"msg\": \"15\", \"ctime\": 1765800100},"
            + " {\"mtype\": 101, \"phone\": \"+15550900,1\", \"ctime\": 1765800200},"
            + " {\"mtype\": 100, \"phone\": \"10086\", \"msg\": \"Balance 3.20\", \"ctime\": 1765800300},"
            + " {\"mtype\": 400, \"type\": 1, \"fname\": \"School\", \"ctime\": 1765800400}],"
            + " \"unreadmsg\": [{\"msg\": \"Hello from the watch\", \"time\": \"2026-12-15 08:30:00\", \"type\": 0,"
            + " \"phone\": \"+15550900\"}]}]}");

    private final List<Runnable> closes = new ArrayList<>();
    private String dadId;
    private String mumId;

    @Before
    public void registerAndBindBoth() throws Exception {
        // register returns the new user's id, which the later repository and task calls use.
        dadId = standIn.register(DAD, "Dad");
        mumId = standIn.register(MUM, "Mum");
        WatchRepository watches = new WatchRepository(standIn.app);
        watches.cancelBind(dadId, WATCH, "123456");
        watches.cancelBind(mumId, WATCH, "123456");
        // Each media source reports a 2000 ms length with no preparation delay, so the chat's
        // MediaPlayer can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** The main screen and services are closed after each test, as they subscribe to app-wide events. */
    @After
    public void closeMainScreenAndServices() {
        for (Runnable close : closes) {
            close.run();
        }
    }

    /** Logs in from the launcher; with the push service and the message service Android would create. */
    private Main2Activity startLoggedIn(String phone, boolean push) {
        // The phone is remembered before the splash screen is built, because the splash reads the
        // stored setup to choose its next screen.
        standIn.remember(phone);
        // The push service is bound before any screen starts, and startServices is called only
        // after the main screen exists.
        CydeTraPushService pushService = push ? standIn.bindPushService(closes) : null;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, nextActivity(splash)).setup();
        // Added right after setup so the main screen is torn down even when a later step of the
        // test fails.
        closes.add(() -> main.pause().stop().destroy());
        if (push) {
            standIn.startServices(pushService, closes);
        }
        // Advances the main looper by 2 seconds of simulated time, so delayed posts from start-up
        // run before the screen is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main.get();
    }

    /** The audio chat of the current watch's group, as the home screen's presenter finds and opens it. */
    private Activity openAudioChat(Main2Activity main) {
        // The home fragment is found by its tag in the main screen's fragment manager.
        MenuDeviceFragment home = (MenuDeviceFragment) main.getSupportFragmentManager().findFragmentByTag(MenuDeviceFragment.TAG);
        // findAudioGroup needs the current watch, which becomes available only after login work on
        // other threads.
        waitFor("the current watch", () -> App.getInstance().getCurrentWatch() != null);
        // The fragment's private presenter is read by reflection and asked directly to find the
        // group.
        AudioGroupPresenter presenter = ReflectionHelpers.getField(home, "presenter");
        presenter.findAudioGroup();
        Intent intent = nextActivity(main);
        // The chat must be opened for group 7001, the watch's group in the rule's JSON.
        assertEquals(GROUP, ((AudioGroupBean) intent.getSerializableExtra(AudioChatActivity.EXTRA_ENTITY)).getGroupId());
        return open(intent);
    }

    private static ListView listOf(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.lv1);
        // Waits until the adapter exists and holds exactly count rows; a list that ends up with
        // more or fewer rows keeps the wait going until waitFor gives up.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private GetUnreadAudioModel unreadOf(String userId, String phone) {
        GetUnreadAudioModel model = new GetUnreadAudioModel();
        model.setUserid(userId);
        model.setLoginUserName(phone);
        model.setGroupId(GROUP);
        model.setNum(30);
        return model;
    }

    /** Runs the app's task and waits for its result. */
    private static <T> T await(String what, java.util.function.Consumer<ResultCallback<T>> task) {
        // The task may call back on another thread; results is read only after waitFor sees it
        // non-empty, and only the first result is returned.
        List<T> results = new ArrayList<>();
        task.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                results.add(value);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // An error throws from the callback instead of adding a result, so waitFor never
                // sees a result for a failed task.
                throw new AssertionError(what + " failed");
            }
        });
        waitFor(what, () -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void listenToTheAudioGroupConversation() throws Exception {
        // Mum's phone sends a clip to the group: uploaded to OSS, then posted.
        SendAudioModel send = new SendAudioModel();
        send.setUserid(mumId);
        send.setLoginUserName(MUM);
        send.setAudiosender(MUM);
        send.setGroupId(Long.parseLong(GROUP));
        send.setAudiotime(2);
        // The send time is in seconds since the epoch, the same unit as the JSON's audiosendtime.
        send.setAudiosendtime(System.currentTimeMillis() / 1000);
        File clip = new File(standIn.app.getCacheDir(), "mum.amr");
        Files.write(clip.toPath(), CLIP);
        // The upload returns the key under which the clip is stored, and that key becomes the
        // message's audio path.
        send.setAudiopath(new OssFileStore(standIn.app).uploadAudio(clip.getPath()));
        // The key that sendAudioMsg returns is kept so the played file can be matched against it
        // later.
        String key = new AudioMsgRepositoryImpl(standIn.app).sendAudioMsg(send).getAudiopath();

        Activity chat = openAudioChat(startLoggedIn(DAD, false));
        // Two rows in send order: the watch's 3-second clip from the JSON first, then Mum's
        // 2-second clip sent above.
        ListView list = listOf(chat, 2);
        View watchRow = list.getAdapter().getView(0, null, list);
        assertEquals("Lily", text(watchRow, R.id.chat_name));
        assertEquals("3\"", text(watchRow, R.id.audio_second_view));
        View mumRow = list.getAdapter().getView(1, null, list);
        assertEquals("Mum", text(mumRow, R.id.chat_name));
        assertEquals("2\"", text(mumRow, R.id.audio_second_view));

        // Clicking the clip's content starts the download and playback through the list fragment's
        // audioPlayer.
        mumRow.findViewById(R.id.chat_content_layout).performClick();
        Object player = ReflectionHelpers.getField(((FragmentActivity) chat).getSupportFragmentManager()
                .findFragmentById(R.id.audio_chat_list_layout), "audioPlayer");
        // The player's mediaPlayer field is read again on each poll, because it can be set after
        // the click.
        waitFor("the clip playing", () -> ReflectionHelpers.getField(player, "mediaPlayer") != null
                && ((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
        DataSource played = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).getDataSource();
        File downloaded = new File(ReflectionHelpers.<String>getField(player, "currentPath"));
        // Playback must use the downloaded local file, whose name ends with the stored key and
        // whose bytes equal CLIP as uploaded.
        assertEquals(DataSource.toDataSource(downloaded.getPath()), played);
        assertTrue(downloaded.getPath().endsWith(key));
        assertArrayEquals(CLIP, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void sendVoiceToTheAudioGroup() throws Exception {
        Activity chat = openAudioChat(startLoggedIn(DAD, false));
        ListView list = listOf(chat, 1);

        VoiceButton button = chat.findViewById(R.id.voice_button);
        // A press the parent view takes over ends with a cancel: the take stops and counts nothing.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // recording is read from the shared VoiceRecorder instance, which the button sets going on
        // ACTION_DOWN.
        waitFor("the take started", () -> VoiceRecorder.getInstance(standIn.app).recording);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(VoiceRecorder.getInstance(standIn.app).recording);
        // seconds is the length the button counts; after a cancel it stays at 0.0.
        assertEquals(0.0, ReflectionHelpers.<Double>getField(button, "seconds"), 0);

        // A take that left no recorded file cannot be sent, and the user is told so.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Waits until at least 1.1 seconds have been counted before the release, so the release is
        // handled as a finished take.
        waitFor("over a second of speech", () -> ReflectionHelpers.<Double>getField(button, "seconds") >= 1.1);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("the failure told", () -> chat.getString(R.string.hbx_common_process_fail)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // What the microphone gives: a small recorded file.
        Files.write(new File(VoiceRecorder.getInstance(standIn.app).getOutputPath()).toPath(), CLIP);
        // Same wait as before, but this time the recorder's output path already holds CLIP when
        // the button is released.
        waitFor("over a second of speech", () -> ReflectionHelpers.<Double>getField(button, "seconds") >= 1.1);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // The sent clip shows up as the second row; its length reads 1" even though at least 1.1
        // seconds were counted, so the shown length is in whole seconds.
        waitFor("my clip listed", () -> list.getAdapter().getCount() == 2);
        View mine = list.getAdapter().getView(1, null, list);
        assertEquals("Dad", text(mine, R.id.chat_name));
        assertEquals("1\"", text(mine, R.id.audio_second_view));

        // Mum's phone gets the clip as unread, and its file from OSS.
        List<AudioMsgBean> unread = new AudioMsgRepositoryImpl(standIn.app).fetchUnreadAudioMsgs(unreadOf(mumId, MUM));
        // Mum's unread fetch returns the watch's clip first and Dad's new clip second.
        assertEquals(2, unread.size());
        AudioMsgBean clip = unread.get(1);
        assertEquals(DAD, clip.getAudiosender());
        assertEquals("1", clip.getAudiotime());
        // downloadAudio returns a local path for the stored key; its bytes must equal those
        // written in the microphone step.
        assertArrayEquals(CLIP, Files.readAllBytes(new File(new OssFileStore(standIn.app).downloadAudio(clip.getAudiopath())).toPath()));
    }

    @Test
    public void manageAudioGroups() throws Exception {
        AudioGroupRepositoryImpl groups = new AudioGroupRepositoryImpl();
        // Dad adds Mum and the watch as members; the names come back from registration and from
        // the JSON's devname.
        List<AudioMemberBean> members = groups.addAudioMembers(dadId, WATCH, Arrays.asList(member(mumId, 1), member(WATCH, 4)));
        assertEquals("Mum", members.get(0).getNikname());
        assertEquals("Lily", members.get(1).getNikname());

        List<AudioGroupBean> mine = groups.getAudioGroups(mumId);
        // Mum now sees two groups: the watch's group 7001 first, with one member and one unread
        // clip, then a new group whose owner is the watch, with 2 members.
        assertEquals(2, mine.size());
        assertEquals(GROUP, mine.get(0).getGroupId());
        assertEquals(1, mine.get(0).getMembercount());
        assertEquals("1", mine.get(0).getUnreadnum());
        String made = mine.get(1).getGroupId();
        assertEquals(WATCH, mine.get(1).getOwnerid());
        assertEquals(2, mine.get(1).getMembercount());

        // Syncing the new group to Dad alone leaves exactly one member.
        assertEquals(1, groups.syncAudioMembers(dadId, made, WATCH, Collections.singletonList(member(dadId, 1))).size());
        groups.saveAudioMember(mumId, GROUP, member(WATCH, 4));
        mine = groups.searchAudioGroups(dadId, WATCH);
        // After the watch is saved into 7001 for Mum, Dad's search shows 0 members in the first
        // group and himself as the member of the second, as synced above.
        assertEquals(0, mine.get(0).getMembercount());
        assertEquals("Dad", mine.get(1).getMembers().get(0).getNikname());

        groups.deleteAudioMember(dadId, WATCH);
        // After deleteAudioMember with Dad and the watch, Dad is in no group.
        assertTrue(groups.getAudioGroups(dadId).isEmpty());
    }

    @Test
    public void theConversationPagesOlderClipsFromTheLocalStore() throws Exception {
        // Only the login user is set; no screen is started, so the presenter is driven by hand.
        login(DAD, dadId);
        List<AudioMsgStorage> earlier = new ArrayList<>();
        // Stores 70 clips with send times 1765000000 to 1765000069, all older than the JSON clip
        // at 1765800000.
        for (int i = 0; i < 70; i++) {
            AudioMsgStorage clip = new AudioMsgStorage();
            clip.setAudiomsgId("earlier" + i);
            clip.setGroupid(GROUP);
            clip.setLoginUserName(DAD);
            clip.setAudiosendtime(String.valueOf(1765000000 + i));
            earlier.add(clip);
        }
        DatabaseProvider.getDb().save(earlier);
        List<Integer> shown = new ArrayList<>();
        // A proxy for the view interface that records only the size of each list shown; every
        // other call returns null.
        AudioMessagePresenter.View2 view = (AudioMessagePresenter.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AudioMessagePresenter.View2.class}, (proxy, method, args) -> {
                    if ("showAudioMessages".equals(method.getName())) {
                        shown.add(((List<?>) args[0]).size());
                    }
                    return null;
                });
        AudioMessagePresenter presenter = new AudioMessagePresenter(view, new AudioMsgRepositoryImpl(standIn.app),
                new OssFileStore(standIn.app));
        AudioGroupBean group = new AudioGroupBean();
        group.setGroupId(GROUP);

        // The newest page holds the watch's clip fetched as unread; each pull adds the next older page.
        presenter.selectAudioGroup(group);
        waitFor("the first page", () -> shown.size() == 1);
        presenter.loadAudioMessages();
        waitFor("the second page", () -> shown.size() == 2);
        presenter.loadAudioMessages();
        waitFor("the last page", () -> shown.size() == 3);
        // Pages grow by 30: 30, then 60, then all 71, which is the 70 stored clips plus the watch
        // clip fetched as unread.
        assertEquals(Arrays.asList(30, 60, 71), shown);
    }

    private void login(String phone, String userId) {
        LoginUserStorage user = new LoginUserStorage();
        user.setLoginUserName(phone);
        user.setUserid(userId);
        App.getInstance().setLoginUser(user);
    }

    private static AudioMemberBean member(String id, int type) {
        // Built through Gson from JSON, so only memberid and type are given and the other fields
        // are left unset.
        return new Gson().fromJson("{\"memberid\": \"" + id + "\", \"type\": " + type + "}", AudioMemberBean.class);
    }

    @Test
    public void oneAudioMessagesDetail() throws Exception {
        AudioMsgRepositoryImpl audio = new AudioMsgRepositoryImpl(standIn.app);
        // The watch clip's id comes from Mum's unread fetch; Dad then asks for its detail.
        String watchClip = audio.fetchUnreadAudioMsgs(unreadOf(mumId, MUM)).get(0).getAudiomsgId();
        GetAudioDetailModel model = new GetAudioDetailModel();
        model.setUserid(dadId);
        model.setLoginUserName(DAD);
        model.setGroupId(GROUP);
        model.setMsgId(watchClip);

        // The task's result is the stored row; its nickname, path and sender come from the watch's
        // entry in the JSON.
        AudioMsgStorage detail = await("the detail", callback -> new LoadAudioDetailTask(model, audio).execute(callback));
        assertEquals("Lily", detail.getNikname());
        assertEquals("watch_clip_1", detail.getAudiopath());
        assertEquals(WATCH, detail.getAudiosender());
        // Stored for Dad in the local store.
        assertEquals(Collections.singletonList(detail), DatabaseProvider.getDb().selector(AudioMsgStorage.class).findAll());
        // The row is tied to the login name in the request model, which is Dad's phone.
        assertEquals(DAD, detail.getLoginUserName());

        // Asked again, the stored clip is replaced, not refused.
        AudioMsgStorage again = await("the detail again", callback -> new LoadAudioDetailTask(model, audio).execute(callback));
        assertEquals(Collections.singletonList(again), DatabaseProvider.getDb().selector(AudioMsgStorage.class).findAll());
    }

    @Test
    public void notificationCategoriesWithUnreadMarks() throws Exception {
        // push is true here, so the push service is bound and started together with the main
        // screen.
        Main2Activity main = startLoggedIn(DAD, true);
        waitFor("the unread mark", () -> main.findViewById(R.id.home_message_dot).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.home_message_layout).performClick();
        Activity messages = open(nextActivity(main));

        View screen = messages.getWindow().getDecorView();
        // The expected texts are built from the app's own format strings with values from the
        // JSON: the watch name Lily, the SOS number from phone "+15550900,1", the SMS sender and
        // body, and the fence name.
        String sos = messages.getString(R.string.hbx_notification_messages_desc_sos_conn, "Lily", "+15550900");
        String sms = messages.getString(R.string.hbx_notification_messages_desc_sms, "10086", "Balance 3.20");
        String fence = messages.getString(R.string.hbx_notification_messages_desc_into_fence, "Lily", "School");
        // The system row shows the SOS notice as its latest rather than the low-power one, which
        // fits their ctimes, 1765800200 against 1765800100; the verify row must stay hidden.
        waitFor("the latest message and unread mark of each category", () -> sos.equals(text(screen, R.id.system_msg_last_view))
                && sms.equals(text(screen, R.id.sms_msg_last_view)) && fence.equals(text(screen, R.id.function_msg_last_view))
                && screen.findViewById(R.id.system_msg_unread_view).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.sms_msg_unread_view).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.function_msg_unread_view).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.verify_msg_layout).getVisibility() == View.GONE);

        messages.findViewById(R.id.system_msg_layout).performClick();
        // The system category opens its detail screen with 1 in EXTRA_TYPE; the 0 passed here is
        // returned only if the extra is missing.
        assertEquals(1, nextActivity(messages).getIntExtra(NotificationMessagesDetailActivity.EXTRA_TYPE, 0));
        // Opening a category clears only its own mark; the SMS mark stays visible.
        waitFor("the system mark cleared", () -> messages.findViewById(R.id.system_msg_unread_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.sms_msg_unread_view).getVisibility());
    }

    @Test
    public void aCategorysMessagesDeleteOneAndClearAll() throws Exception {
        Main2Activity main = startLoggedIn(DAD, true);
        waitFor("the unread mark", () -> main.findViewById(R.id.home_message_dot).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.home_message_layout).performClick();
        Activity messages = open(nextActivity(main));

        Activity smsScreen = category(messages, R.id.sms_msg_layout);
        // The SMS category holds the single notice of mtype 100.
        ListView sms = listOf(smsScreen, 1);
        assertEquals(messages.getString(R.string.hbx_notification_messages_desc_sms, "10086", "Balance 3.20"),
                text(sms.getAdapter().getView(0, null, sms), R.id.content_view));
        // A long press offers to delete that one row, and confirm accepts it through the dialog's
        // positive button.
        sms.getAdapter().getView(0, null, sms).performLongClick();
        confirm();
        waitFor("the SMS deleted", () -> sms.getAdapter().getCount() == 0);
        // Once the list is empty, the no-data layout is shown.
        assertEquals(View.VISIBLE, smsScreen.findViewById(R.id.no_data_layout).getVisibility());

        Activity fences = category(messages, R.id.function_msg_layout);
        ListView fenceList = listOf(fences, 1);
        assertEquals(messages.getString(R.string.hbx_notification_messages_desc_into_fence, "Lily", "School"),
                text(fenceList.getAdapter().getView(0, null, fenceList), R.id.content_view));
        // The toolbar delete clears the whole category once it is confirmed.
        fences.findViewById(R.id.toolbar_menu_del).performClick();
        confirm();
        waitFor("the fences cleared", () -> fenceList.getAdapter().getCount() == 0);

        Activity system = category(messages, R.id.system_msg_layout);
        // The system category holds the low-power and SOS notices, low-power first.
        ListView list = listOf(system, 2);
        assertEquals(messages.getString(R.string.hbx_notification_messages_desc_low_power, "Lily", "15"),
                text(list.getAdapter().getView(0, null, list), R.id.content_view));
        list.getAdapter().getView(0, null, list).performLongClick();
        confirm();
        waitFor("one row left", () -> list.getAdapter().getCount() == 1);
        assertEquals(messages.getString(R.string.hbx_notification_messages_desc_sos_conn, "Lily", "+15550900"),
                text(list.getAdapter().getView(0, null, list), R.id.content_view));
        system.findViewById(R.id.toolbar_menu_del).performClick();
        confirm();
        waitFor("the list cleared", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, system.findViewById(R.id.no_data_layout).getVisibility());
        // Adds the SMS, fence and other category types to the formatter's notice types, so the
        // count covers the categories cleared above; zero means the deletions reached the store.
        List<Integer> types = NotificationMessageFormatter.getNoticeTypes();
        types.addAll(Arrays.asList(100, 300, 400, 700, 701));
        assertEquals(0, new NotificationMessageUseCase(standIn.app).countNotificationMessages(DAD,
                Collections.singletonList(WATCH), types));
    }

    /** The category's messages, opened from its row. */
    private static Activity category(Activity messages, int row) {
        messages.findViewById(row).performClick();
        return open(nextActivity(messages));
    }

    private static void confirm() {
        // Confirms the most recent dialog, then drains the main looper so the work that follows
        // the confirmation runs.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadUnreadServerMessages() throws Exception {
        QueryNotifyMessagesTask task = new QueryNotifyMessagesTask(DAD, dadId, Collections.singletonList(WATCH),
                new NotifyMsgRepositoryImpl());
        // task::execute fits the Consumer shape that await expects, since it takes the callback.
        List<NotifyMsgStorage> stored = await("the download", task::execute);
        // The single unread message from the JSON is stored with its text, time, phone and the
        // watch id.
        assertEquals(1, stored.size());
        assertEquals("Hello from the watch", stored.get(0).getMsg());
        assertEquals("2026-12-15 08:30:00", stored.get(0).getTime());
        assertEquals("+15550900", stored.get(0).getPhone());
        assertEquals(WATCH, stored.get(0).getWatchId());

        // Downloaded once: the server has no more for Dad, the local store keeps it.
        assertTrue(new NotifyMsgRepositoryImpl().getNotifyMsgBeans(dadId).isEmpty());
        List<NotifyMsgStorage> again = await("the stored page", task::execute);
        // The second run still returns the stored row, even though the server has none left.
        assertEquals(1, again.size());
    }

    @Test
    public void formatterTextPerType() {
        // Each row pairs an mtype with the text formatMessage should give for notice(mtype, 1, 0);
        // for 101 the phone "10086,1" yields only 10086 in the SOS text, while 300 shows the whole
        // "10086,1", and 700 and 900 give an empty string.
        String[][] expected = {
                {"100", standIn.app.getString(R.string.hbx_notification_messages_desc_sms, "10086", "hi")},
                {"101", standIn.app.getString(R.string.hbx_notification_messages_desc_sos_conn, WATCH, "10086")},
                {"200", standIn.app.getString(R.string.hbx_notification_messages_desc_low_power, WATCH, "hi")},
                {"300", standIn.app.getString(R.string.hbx_notification_messages_desc_add_contacts, WATCH, "10086,1")},
                {"400", standIn.app.getString(R.string.hbx_notification_messages_desc_into_fence, WATCH, "School")},
                {"800", standIn.app.getString(R.string.hbx_notification_messages_desc_bind_device, "Mum")},
                {"801", standIn.app.getString(R.string.hbx_notification_messages_desc_transfer, "Mum", WATCH, "Dad")},
                {"802", standIn.app.getString(R.string.hbx_notification_messages_desc_apply_bind, "Mum", WATCH)},
                {"803", standIn.app.getString(R.string.hbx_notification_messages_desc_del_bind_device, "Mum", WATCH)},
                {"805", standIn.app.getString(R.string.hbx_notification_messages_desc_agree_bind, "Mum", WATCH)},
                {"700", ""}, {"900", ""},
        };
        for (String[] row : expected) {
            NotificationMessageStorage notice = notice(Integer.parseInt(row[0]), 1, 0);
            // row[0] is the assertion message, so a failure names the mtype.
            assertEquals(row[0], row[1], NotificationMessageFormatter.formatMessage(standIn.app, notice));
        }
        // type 2 on a fence notice gives the leave text instead of the enter text.
        assertEquals(standIn.app.getString(R.string.hbx_notification_messages_desc_leave_fence, WATCH, "School"),
                NotificationMessageFormatter.formatMessage(standIn.app, notice(400, 2, 0)));
        // status 1 on mtype 805 gives the disagree text instead of the agree text.
        assertEquals(standIn.app.getString(R.string.hbx_notification_messages_desc_disagree_bind, "Mum", WATCH),
                NotificationMessageFormatter.formatMessage(standIn.app, notice(805, 1, 1)));
        NotificationMessageStorage notConnected = notice(101, 1, 0);
        // A trailing ",0" instead of ",1" switches to the not-connected SOS text, still showing
        // the number 10086.
        notConnected.setPhone("10086,0");
        assertEquals(standIn.app.getString(R.string.hbx_notification_messages_desc_sos_no_conn, WATCH, "10086"),
                NotificationMessageFormatter.formatMessage(standIn.app, notConnected));
    }

    private static NotificationMessageStorage notice(int mtype, int type, int status) {
        NotificationMessageStorage notice = new NotificationMessageStorage();
        notice.setMtype(mtype);
        notice.setType(type);
        notice.setStatus(status);
        notice.setWatchId(WATCH);
        // mtype 100 gets a bare number; the other mtypes get a number followed by a comma and a
        // digit, as the SOS and contact texts read it.
        notice.setPhone(mtype == 100 ? "10086" : "10086,1");
        notice.setMsg("hi");
        notice.setFname("School");
        // Mum and Dad supply the names used by the bind and transfer texts; 801 uses both of them.
        notice.setfNickname("Mum");
        notice.setnNickname("Dad");
        return notice;
    }

    @Test
    public void pushRoutesNotificationTypesToTheStore() throws Exception {
        login(DAD, dadId);
        // Subscribes to the event the presenter posts once the pushed messages are stored.
        Pushed subscriber = new Pushed();
        EventBus.getDefault().register(subscriber);
        // A null proxy for the view, so the presenter's calls to its view do nothing.
        ChatNotificationPresenter.ChatNotificationView view = ReflectionHelpers.createNullProxy(ChatNotificationPresenter.ChatNotificationView.class);
        NotificationMessageUseCase store = new NotificationMessageUseCase(standIn.app);
        // Eight pushed items: mtypes 100, 300, 701, 802, 900, 2 and 999 with msgIds 1 to 7, and an
        // mtype 200 with no msgId.
        new PushMessagePresenter(view, standIn.app, new OssFileStore(standIn.app), new ChatMessageRepositoryImpl(standIn.app),
                store, new WatchRepository(standIn.app)).markRead("["
                + "{\"mtype\": 100, \"msgId\": 1, \"watchId\": \"" + WATCH + "\"}, {\"mtype\": 300, \"msgId\": 2, \"watchId\": \"" + WATCH + "\"},"
                + "{\"mtype\": 701, \"msgId\": 3, \"watchId\": \"" + WATCH + "\"}, {\"mtype\": 802, \"msgId\": 4, \"watchId\": \"" + WATCH + "\"},"
                + "{\"mtype\": 900, \"msgId\": 5, \"watchId\": \"" + WATCH + "\"}, {\"mtype\": 2, \"msgId\": 6, \"watchId\": \"" + WATCH + "\"},"
                + "{\"mtype\": 999, \"msgId\": 7, \"watchId\": \"" + WATCH + "\"}, {\"mtype\": 200, \"watchId\": \"" + WATCH + "\"}]");
        // The first event means the store has finished; unregistering right after keeps this
        // subscriber from receiving events posted in later tests.
        waitFor("the notifications stored", () -> !subscriber.events.isEmpty());
        EventBus.getDefault().unregister(subscriber);

        List<Integer> all = new ArrayList<>(NotificationMessageFormatter.getNoticeTypes());
        // The query covers every pushed mtype plus the formatter's notice types, so no pushed type
        // is left out of the query.
        all.addAll(Arrays.asList(100, 300, 400, 700, 701, 802, 2, 999));
        List<Integer> stored = new ArrayList<>();
        for (NotificationMessageStorage message : store.getFilteredNotificationMessages(DAD, Collections.singletonList(WATCH), all, 0)) {
            stored.add(message.getMtype());
            // Every stored row is marked read.
            assertEquals(1, message.getReadFlag());
        }
        Collections.sort(stored);
        // Only five rows are stored, 100, 300, 701, 802 and 900; the items of mtype 2 and 999 and
        // the 200 without a msgId do not appear in this query.
        assertEquals(Arrays.asList(100, 300, 701, 802, 900), stored);
        // The first event carries the same five stored rows.
        assertEquals(5, subscriber.events.get(0).storageList.size());
    }

    /** Takes the event the message service would. */
    public static class Pushed {
        /**
         * Filled on the thread EventBus posts on and read by the test's polling; only whether it
         * is empty and the first event are checked.
         */
        final List<PushNotificationMessagesEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(PushNotificationMessagesEvent event) {
            events.add(event);
        }
    }
}
