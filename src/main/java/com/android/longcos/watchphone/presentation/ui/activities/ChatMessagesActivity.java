/*
 * Opens a chat conversation from a GotoChatMessagesModel passed under "ChatEntity", both on first
 * launch and through onNewIntent. It closes if there is no logged-in user or no watches. Unless
 * "ChatMayNeedFlushWatches" is false, it makes the watch whose group id matches the chat the
 * current one and saves that watch id as the user's preference. It then posts FlushWatchListEvent,
 * or closes if no watch matches. It next places the input and list fragments. Back always leads to
 * the main screen, and closing posts an unread-count event.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.CountUnreadChatMessageEvent;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.ChatMsgInputFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.ChatMsgListFragment;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatMessagesActivity extends BaseActivity {

    /**
     * Set by handleIntent from each incoming intent and passed to ChatUserInfoActivity by the
     * user-info toolbar button.
     */
    private GotoChatMessagesModel chatEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_messages);

        initListeners();
        initEmpty();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, so subscribers recount unread messages after this chat closes.
        EventBus.getDefault().post(new CountUnreadChatMessageEvent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent goes through the same handleIntent path, so the chat entity is reset and
        // both fragments are replaced for the new conversation.
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the screen beneath. It starts the main screen with CLEAR_TOP and
        // MainGotoType 1, then finishes.
        Intent intent = new Intent(WatchIntents.ACTION_GOTO_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MainGotoType", 1);
        startActivity(intent);
        finish();
    }

    private void initListeners() {
        ImageView backImage = (ImageView) findViewById(R.id.toolbar_menu_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button takes the same route as the system back key.
                onBackPressed();
            }
        });

        ImageView userImage = (ImageView) findViewById(R.id.toolbar_menu_user_info);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatMessagesActivity.this, ChatUserInfoActivity.class);
                intent.putExtra(ChatUserInfoActivity.EXTRA_ENTITY, chatEntity);
                startActivity(intent);
            }
        });
    }

    private void initEmpty() {

    }

    private void initContent() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            chatEntity = (GotoChatMessagesModel) intent.getSerializableExtra("ChatEntity");
            // Defaults to true, so an intent without this flag always runs the watch lookup below.
            boolean needFlush = intent.getBooleanExtra("ChatMayNeedFlushWatches", true);
            LoginUserStorage loginUserStorage = App.getInstance().getLoginUser();
            List<WatchsStorage> watchList = App.getInstance().getWatchList();
            // A missing login user or a null or empty watch list closes the screen without adding
            // fragments.
            if (null == loginUserStorage || null == watchList || watchList.isEmpty()) {
                finish();
            } else {
                if (needFlush) {
                    // switch to the watch that owns this chat group, or leave if it is no longer bound
                    String userName = loginUserStorage.getLoginUserName();
                    // chatEntity must be non-null here, otherwise getGroupId throws.
                    long groupId = chatEntity.getGroupId();
                    boolean contains = false;
                    for (WatchsStorage watchsStorage : watchList) {
                        // The first watch whose group id matches wins. For example, with groupId
                        // 42 and watches in groups 7 and 42, the second becomes current and its
                        // watch id is saved under the login user name.
                        if (watchsStorage.getGroupId() == groupId) {
                            App.getInstance().setCurrentWatch(watchsStorage);
                            App.getInstance().setPref(userName, watchsStorage.getWatchId());
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        // The return skips the fragment transaction, so a chat for a watch that is
                        // no longer listed is never shown.
                        finish();
                        return;
                    } else {
                        EventBus.getDefault().post(new FlushWatchListEvent());
                    }
                }

                // replace swaps out fragments from an earlier intent, so the layout never holds
                // two conversations.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                ChatMsgInputFragment chatMsgInputFragment = ChatMsgInputFragment.newInstance(chatEntity);
                fragmentTransaction.replace(R.id.audio_chat_input_layout, chatMsgInputFragment);
                ChatMsgListFragment listFragment = ChatMsgListFragment.newInstance(chatEntity);
                fragmentTransaction.replace(R.id.audio_chat_list_layout, listFragment);
                fragmentTransaction.commit();
            }
        }
    }

}
