/*
 * Runs the chat side of the app under Robolectric: the setup registers MUM and DAD and binds both
 * to a watch whose group is GROUP, and startMumsPhone logs MUM in, starts the main screen with the
 * push and message services, and waits for the push connection. DAD's messages are sent with the
 * app's own repository classes, so they reach MUM through the server's push queue, and the tests
 * then check the chat list, playback, notifications and stored messages. The main screen and
 * services put their close actions into closes, which the after-method runs, and every source a
 * MediaPlayer is given is recorded in played.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRule.nextActivity;
import static standin.StandInRule.open;
import static standin.StandInRule.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.ChatMessageRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.NotificationMessageUseCase;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.DoApplyBindModel;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.presentation.ui.activities.Main2Activity;
import com.android.longcos.watchphone.presentation.heartrate.PushMessagePresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.service.CydeTraPushService;
import com.ec.android.module.audiochatmodule.audiochat.VoiceRecorder;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRule;

/**
 * The family voice chat of a watch bound to Mum and Dad (Mum's phone is the app): reading and
 * playing, holding to talk, the group's members and the alerts of messages in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private static final String MUM = "+15550801";
    private static final String DAD = "+15550802";
    /**
     * GRAN is registered only by the tests that need a third account, and is not bound in the
     * setup.
     */
    private static final String GRAN = "+15550803";
    private static final String WATCH = "860000000000008";
    /**
     * Has to equal the groupId in the rule's JSON, the group DAD's messages are sent to.
     */
    private static final long GROUP = 7001;
    /**
     * The bytes written as each recorded clip; stored and downloaded files are compared byte for
     * byte with them.
     */
    private static final byte[] VOICE = {35, 33, 65, 77, 82, 10, 1, 2, 3};

    @Rule
    public final StandInRule standIn = new StandInRule("{\"watches\": [{\"watchId\": \"" + WATCH + "\","
            + " \"pwd\": \"123456\", \"projectCate\": \"full\", \"devname\": \"Lily\", \"headImage\": \"\","
            + " \"online\": 1, \"groupId\": " + GROUP + "}]}");

    /**
     * Close actions for the main screen and the services, run in the order they were added after
     * each test.
     */
    private final List<Runnable> closes = new ArrayList<>();
    /**
     * Each data source a MediaPlayer is given, in order, recorded by the media info provider.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void bindMumAndDad() throws Exception {
        standIn.register(MUM, "Mum");
        standIn.register(DAD, "Dad");
        new WatchRepository(standIn.app).cancelBind(standIn.userId(MUM), WATCH, "123456");
        new WatchRepository(standIn.app).cancelBind(standIn.userId(DAD), WATCH, "123456");
        // Every source gets media info of 1000 ms with no preparation delay, so playback can
        // start, and the source is recorded to check which file played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /** The main screen and services are closed after each test, as they subscribe to app-wide events. */
    @After
    public void closeMainScreenAndServices() {
        for (Runnable close : closes) {
            close.run();
        }
    }

    /** Mum's phone from its launcher, with the push and message services Android would start. */
    private Main2Activity startMumsPhone() {
        // The push service is bound before the login is stored and the splash runs; the message
        // services start only once the main screen exists.
        CydeTraPushService push = standIn.bindPushService(closes);
        standIn.remember(MUM);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main screen is built through a controller so that the after-method can pause, stop
        // and destroy it.
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, nextActivity(splash)).setup();
        closes.add(() -> main.pause().stop().destroy());
        standIn.startServices(push, closes);
        // Runs two seconds of posted main-looper work before waiting for MUM's push connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the push connection", () -> standIn.server.push().connected(MUM));
        return main.get();
    }

    /** Dad's phone records and sends a voice message to the watch's group; returns its OSS key. */
    private String dadSends() throws Exception {
        // The clip goes to a temp file and is uploaded through OssFileStore, whose returned key
        // becomes the audio path; the message is then sent as DAD with a length of 3 and a send
        // time in seconds.
        File clip = File.createTempFile("dad", ".amr");
        Files.write(clip.toPath(), VOICE);
        SendAudioModel model = new SendAudioModel();
        model.setLoginUserName(DAD);
        model.setUserid(standIn.userId(DAD));
        model.setGroupId(GROUP);
        model.setAudiosender(DAD);
        model.setAudiotime(3);
        model.setAudiosendtime(System.currentTimeMillis() / 1000);
        model.setAudiopath(new OssFileStore(standIn.app).uploadAudio(clip.getPath()));
        new ChatMessageRepositoryImpl(standIn.app).sendAudioChatMessage(model);
        return model.getAudiopath();
    }

    private static ListView chatList(Activity chat) {
        // lv1 is looked up inside the chat list layout instead of in the whole screen.
        return chat.findViewById(R.id.audio_chat_list_layout).findViewById(R.id.lv1);
    }

    private static int rows(ListView list) {
        // Zero while no adapter is set, so the waits can poll before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view from the adapter instead of using a laid-out child, so it reflects
        // the current data; that is why the read state is checked on a row built again.
        return list.getAdapter().getView(position, null, list);
    }

    private Activity openChatFromHome(Main2Activity main) {
        main.findViewById(R.id.home_chat_layout).performClick();
        Activity chat = open(nextActivity(main));
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @Test
    public void dadsVoiceMessageArrivesShowsAndPlaysFromTheStore() throws Exception {
        Main2Activity main = startMumsPhone();
        String key = dadSends();
        // An empty pending queue for MUM is taken as the push having been delivered before the
        // chat opens.
        waitFor("the message acknowledged", () -> standIn.server.push().pending(MUM).isEmpty());

        Activity chat = openChatFromHome(main);
        ListView list = chatList(chat);
        waitFor("the message listed", () -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("Dad", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        // "3" followed by a quote mark is the length of 3 that dadSends gave.
        assertEquals("3\"", ((TextView) row.findViewById(R.id.audio_second_view)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.read_status_view).getVisibility());

        row.findViewById(R.id.chat_content_layout).performClick();
        waitFor("the message played", () -> !played.isEmpty());
        // Playback reads the clip from audio/<key> under the app's files directory, and that file
        // holds exactly the bytes DAD uploaded.
        File file = new File(standIn.app.getFilesDir(), "audio/" + key);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
        assertArrayEquals(VOICE, Files.readAllBytes(file.toPath()));
        waitFor("the message read", () -> row(list, 0).findViewById(R.id.read_status_view).getVisibility() == View.GONE);
        // The row shows read at once; the flag is stored by a job of its own.
        waitFor("the message stored as read", () -> DatabaseProvider.getDb().selector(ChatMessageStorage.class)
                .where("loginUserName", "=", MUM).findFirst().getReadFlag() == 2);
    }

    @Test
    public void holdToTalkSendsTheVoiceToTheOtherAccounts() throws Exception {
        Activity chat = openChatFromHome(startMumsPhone());
        shadowOf(standIn.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View button = chat.findViewById(R.id.voice_button);

        // A take that left no recorded file cannot be sent, and the user is told so.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The hold is measured on the wall clock and lasts just over 1200 ms between down and up.
        long tried = System.currentTimeMillis();
        waitFor("a second of talk", () -> System.currentTimeMillis() - tried > 1200);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("the failure told", () -> chat.getString(R.string.hbx_common_process_fail)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Second take: the file is written after the down event, at the path the recorder reports.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone's take: a small recorded file where the recorder writes.
        Files.write(new File(VoiceRecorder.getInstance(standIn.app).getOutputPath()).toPath(), VOICE);
        long pressed = System.currentTimeMillis();
        waitFor("a second of talk", () -> System.currentTimeMillis() - pressed > 1200);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        ListView list = chatList(chat);
        waitFor("the message shown", () -> rows(list) == 1);
        assertEquals("Mum", ((TextView) row(list, 0).findViewById(R.id.chat_name)).getText().toString());
        // Exactly one push is queued for DAD, carrying GROUP and MUM as sender, and its length
        // followed by a quote mark matches the row's text.
        List<JsonObject> toDad = standIn.server.push().pending(DAD);
        assertEquals(1, toDad.size());
        assertEquals(500, toDad.get(0).get("mtype").getAsInt());
        assertEquals(GROUP, toDad.get(0).get("groupId").getAsLong());
        assertEquals(MUM, toDad.get(0).get("fromuid").getAsString());
        assertEquals(((TextView) row(list, 0).findViewById(R.id.audio_second_view)).getText().toString(),
                toDad.get(0).get("naudiotime").getAsInt() + "\"");
        // MUM, the sender, has nothing pending.
        assertTrue(standIn.server.push().pending(MUM).isEmpty());
        // srcurl is the storage key, and downloading it gives back the bytes written as the take.
        String key = toDad.get(0).get("srcurl").getAsString();
        File downloaded = new File(new OssFileStore(standIn.app).downloadFile(key, File.createTempFile("got", ".amr").getPath()));
        assertArrayEquals(VOICE, Files.readAllBytes(downloaded.toPath()));

        // A clip the store lacks is not kept as an empty file, so asking again fetches again.
        OssFileStore store = new OssFileStore(standIn.app);
        assertThrows(Exception.class, () -> store.downloadAudio("missing_clip"));
        assertThrows(Exception.class, () -> store.downloadAudio("missing_clip"));
    }

    @Test
    public void theGroupsMembersAreTheWatchsAccounts() {
        Activity chat = openChatFromHome(startMumsPhone());
        chat.findViewById(R.id.toolbar_menu_user_info).performClick();
        Activity members = open(nextActivity(chat));
        ListView list = members.findViewById(R.id.lv1);
        waitFor("the members", () -> rows(list) == 2);
        // The members are Mum and then Dad, the two accounts the setup bound.
        assertEquals("Mum", ((TextView) row(list, 0).findViewById(R.id.nickname_view)).getText().toString());
        assertEquals("Dad", ((TextView) row(list, 1).findViewById(R.id.nickname_view)).getText().toString());
    }

    @Test
    public void messagesInTheBackgroundAlertAndOpenTheirScreens() throws Exception {
        // Gran is registered but not bound; her applyBind to WATCH is what gives the second
        // notification.
        standIn.register(GRAN, "Gran");
        Main2Activity main = startMumsPhone();
        dadSends();
        waitFor("the message acknowledged", () -> standIn.server.push().pending(MUM).isEmpty());
        DoApplyBindModel apply = new DoApplyBindModel();
        apply.setUserid(standIn.userId(GRAN));
        apply.setWatchId(WATCH);
        new WatchRepository(standIn.app).applyBind(apply);

        NotificationManager manager = (NotificationManager) standIn.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications, one for DAD's chat message and one for the bind request, and the home
        // screen marks both the chat and the message entries.
        waitFor("two notifications", () -> shadowOf(manager).getAllNotifications().size() == 2);
        waitFor("the unread marks", () -> main.findViewById(R.id.home_chat_dot).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.home_message_dot).getVisibility() == View.VISIBLE);
        Notification chatAlert = null;
        Notification bindAlert = null;
        // The alerts are told apart by tag: the chat alert is tagged with the sender's phone, the
        // bind alert with the watch id.
        for (StatusBarNotification alert : manager.getActiveNotifications()) {
            if (DAD.equals(alert.getTag())) {
                chatAlert = alert.getNotification();
            } else if (WATCH.equals(alert.getTag())) {
                bindAlert = alert.getNotification();
            }
        }
        assertEquals(standIn.app.getString(R.string.hbx_notification_messages_desc_chat_message_1, "Dad"),
                shadowOf(chatAlert).getContentTitle().toString());
        assertEquals(WATCH, shadowOf(bindAlert).getContentTitle().toString());
        // Both alerts use one channel, and that channel exists in the manager.
        assertEquals(chatAlert.getChannelId(), bindAlert.getChannelId());
        assertNotNull(manager.getNotificationChannel(chatAlert.getChannelId()));

        // The chat alert's intent carries GROUP in ChatEntity and opens a chat that lists the
        // message; the bind alert's intent opens NotificationMessagesActivity.
        Intent chatIntent = shadowOf(chatAlert.contentIntent).getSavedIntent();
        assertEquals(WatchIntents.ACTION_CHAT_MESSAGES, chatIntent.getAction());
        assertEquals(GROUP, ((GotoChatMessagesModel) chatIntent.getSerializableExtra("ChatEntity")).getGroupId());
        ListView list = chatList(open(chatIntent));
        waitFor("the message listed", () -> rows(list) == 1);
        Intent bindIntent = shadowOf(bindAlert.contentIntent).getSavedIntent();
        assertEquals(NotificationMessagesActivity.class.getName(), open(bindIntent).getClass().getName());
    }

    @Test
    public void chatAlertsOfTwoWatchesOpenTheirOwnGroups() {
        startMumsPhone();
        // A presenter built directly with a callback that does nothing, so showChatMessages can be
        // driven without a push.
        PushMessagePresenter presenter = new PushMessagePresenter(message -> { }, standIn.app,
                new OssFileStore(standIn.app), new ChatMessageRepositoryImpl(standIn.app),
                new NotificationMessageUseCase(standIn.app), new WatchRepository(standIn.app));
        List<ChatMessageStorage> messages = new ArrayList<>();
        for (String from : new String[] {DAD, GRAN}) {
            ChatMessageStorage message = new ChatMessageStorage();
            message.setLoginUserName(MUM);
            message.setWatchId(from);
            // Two messages from different senders in GROUP and GROUP + 1; setWatchId takes the
            // sender's phone as it stands.
            message.setGroupId(DAD.equals(from) ? GROUP : GROUP + 1);
            message.setFromuid(from);
            messages.add(message);
        }
        presenter.showChatMessages(messages);

        NotificationManager manager = (NotificationManager) standIn.app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("two chat alerts", () -> manager.getActiveNotifications().length == 2);
        // Each alert's intent has to carry its own group: the one tagged DAD gives GROUP, the
        // other GROUP + 1, so the two alerts do not open the same chat.
        for (StatusBarNotification alert : manager.getActiveNotifications()) {
            Intent chatIntent = shadowOf(alert.getNotification().contentIntent).getSavedIntent();
            assertEquals(DAD.equals(alert.getTag()) ? GROUP : GROUP + 1,
                    ((GotoChatMessagesModel) chatIntent.getSerializableExtra("ChatEntity")).getGroupId());
        }
    }

    @Test
    public void pullingDownLoadsTheEarlierPage() throws Exception {
        Main2Activity main = startMumsPhone();
        List<ChatMessageStorage> stored = new ArrayList<>();
        // 35 read messages with ctime 1000 through 35000 and lengths cycling from 0 to 9.
        for (int i = 1; i <= 35; i++) {
            ChatMessageStorage message = new ChatMessageStorage();
            message.setLoginUserName(MUM);
            message.setGroupId(GROUP);
            message.setFromuid(DAD);
            message.setCtime(1000 * i);
            message.setNaudiotime(i % 10);
            message.setReadFlag(2);
            stored.add(message);
        }
        new ChatMessageRepositoryImpl(standIn.app).sortChatMessages(stored);

        Activity chat = openChatFromHome(main);
        ListView list = chatList(chat);
        // The first page holds the newest 30, ctime 6000 to 35000 in ascending order, so 35 - 30 =
        // 5 older messages are left for the pull.
        waitFor("the newest page", () -> rows(list) == 30);
        assertEquals(6000, ((ChatMessageStorage) list.getAdapter().getItem(0)).getCtime());
        assertEquals(35000, ((ChatMessageStorage) list.getAdapter().getItem(29)).getCtime());

        ((PtrFrameLayout) chat.findViewById(R.id.ptr_layout)).autoRefresh();
        waitFor("the earlier page", () -> rows(list) == 35);
        assertEquals(1000, ((ChatMessageStorage) list.getAdapter().getItem(0)).getCtime());
    }

    @Test
    public void pushedChatNeedsAnIdAndReadsUnread() throws Exception {
        startMumsPhone();
        PushMessagePresenter presenter = new PushMessagePresenter(message -> { }, standIn.app,
                new OssFileStore(standIn.app), new ChatMessageRepositoryImpl(standIn.app),
                new NotificationMessageUseCase(standIn.app), new WatchRepository(standIn.app));
        // "{}" is an object, not an array like the next call's payload, and the wait below expects
        // a single stored message after both calls.
        presenter.markRead("{}");
        // Of three entries only the first, with msgId 41, is stored: the entry without msgId and
        // the mtype 200 entry add no chat message, and the stored one is MUM's with readFlag 1.
        presenter.markRead("[{\"mtype\": 500, \"msgId\": 41, \"groupId\": " + GROUP + ", \"fromuid\": \"" + DAD + "\"},"
                + " {\"mtype\": 500, \"groupId\": " + GROUP + ", \"fromuid\": \"" + DAD + "\"},"
                + " {\"mtype\": 200, \"msgId\": 42, \"watchId\": \"" + WATCH + "\"}]");
        waitFor("the chat message stored", () -> DatabaseProvider.getDb().selector(ChatMessageStorage.class).count() == 1);
        assertEquals(1, DatabaseProvider.getDb().selector(ChatMessageStorage.class).where("msgId", "=", 41)
                .and("loginUserName", "=", MUM).and("readFlag", "=", 1).count());
    }
}
