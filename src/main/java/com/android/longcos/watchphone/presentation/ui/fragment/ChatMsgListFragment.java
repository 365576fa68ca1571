/*
 * Shows a chat's message history as a list of sent and received voice rows, plays their audio, and
 * reacts to bus events. onCreate reads the model or closes the activity. onViewCreated registers
 * with EventBus, builds the presenter, audio player and pull-to-refresh header, then asks the
 * presenter to load the model. The presenter answers through presenterListener: showChatMessages
 * builds the adapter on the first non-null list and afterwards replaces its contents, while the
 * other callbacks select, scroll, play or finish. The voiceAnimation field links row clicks to the
 * player listener: a click installs a fresh animation, onPlayStart runs it, and completion or stop
 * parks it on one frame.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.ChatMessageRepositoryImpl;
import com.android.cydetra.watchphone.lyutils.TimeFormatter;
import com.android.longcos.watchphone.presentation.base.ChatMessagePresenter;
import com.android.longcos.watchphone.presentation.heartrate.ChatMessagesPresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.ChatMessageRecordNowEvent;
import com.android.longcos.watchphone.presentation.ui.event.ChatMessageSendAudioEvent;
import com.android.longcos.watchphone.presentation.ui.event.PushChatMessagesEvent;
import com.bumptech.glide.Glide;
import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.MultiItemTypeSupport;
import com.adapter.helper.ViewHolder2;
import com.ec.android.module.audiochatmodule.audiochat.AudioPlayer;
import com.ec.a.format.DensityUtils;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;
import com.cydetra.business.watchsdk.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatMsgListFragment extends BaseFragment {
    private static final String TAG = ChatMsgListFragment.class.getSimpleName();
    private static final String ENTITY_KEY = "entity";
    private GotoChatMessagesModel model;

    private ChatMessagesPresenter chatPresenter;

    /**
     * Created on the first showChatMessages call that brings a non-null list, then reused; later
     * lists only replace its contents.
     */
    private BaseItemAdapter<ChatMessageStorage> adapter;

    PtrFrameLayout refreshLayout;

    ListView listView;

    private AudioPlayer audioPlayer;

    private TimeFormatter timeFormatter;

    /**
     * Animation of the row currently tied to playback, or null when none is; read by the player
     * listener and replaced by row clicks.
     */
    private AnimationDrawable voiceAnimation;

    public ChatMsgListFragment() {
    }

    public static ChatMsgListFragment newInstance(GotoChatMessagesModel model) {
        ChatMsgListFragment fragment = new ChatMsgListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENTITY_KEY, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (GotoChatMessagesModel) getArguments().getSerializable(ENTITY_KEY);
        } else {
            // Without arguments there is no chat to show, so the hosting activity is closed and
            // model stays null.
            getActivity().finish();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_message_list,
                container, false);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered together with the view and unregistered in onDestroyView, so the subscribers
        // below only run while the list and player exist.
        EventBus.getDefault().register(this);

        timeFormatter = new TimeFormatter(getActivity());
        chatPresenter = new ChatMessagesPresenter(presenterListener,
                new ChatMessageRepositoryImpl(getActivity()),
                new OssFileStore(getActivity()));

        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        listView = (ListView) findViewById(R.id.lv1);

        audioPlayer = new AudioPlayer(getActivity());
        audioPlayer.enableSpeaker();
        audioPlayer.setListener(new AudioPlayer.PlayerListener() {
            @Override
            public void onPlayComplete() {
                if (voiceAnimation != null) {
                    if (voiceAnimation.isRunning()) {
                        voiceAnimation.stop();
                    }
                    // Completed and stopped both leave the icon on one fixed frame instead of
                    // wherever the animation halted.
                    voiceAnimation.selectDrawable(2);
                }
            }

            @Override
            public void onPlayStart() {
                if (voiceAnimation != null && !voiceAnimation.isRunning()) {
                    voiceAnimation.start();
                }
            }

            @Override
            public void onPlayStop() {
                if (voiceAnimation != null) {
                    if (voiceAnimation.isRunning()) {
                        voiceAnimation.stop();
                    }
                    voiceAnimation.selectDrawable(2);
                }
                // Clearing the field means a later start or completion that no new click has armed
                // leaves every row's icon alone.
                voiceAnimation = null;
            }
        });
        setupRefresh();
        loadData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    private void setupRefresh() {
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // The header configuration tunes pull resistance and timing; the actual reload is started
        // only by the handler below.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads through the presenter, and the header closes only when the answer
                // reaches showChatMessages; if that callback is skipped by its guard, the header
                // stays open.
                chatPresenter.loadChatMessages();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top, so ordinary scrolling
                // does not trigger a reload.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void loadData() {
        chatPresenter.gotoChatMessages(model);
    }

    private ChatMessagePresenter.ViewCallback presenterListener = new ChatMessagePresenter.ViewCallback() {
        @Override
        public void showLoading() {
            ChatMsgListFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            ChatMsgListFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            ChatMsgListFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int messageId) {
            ChatMsgListFragment.this.showToast(messageId);
        }

        @Override
        public void showChatMessages(List<ChatMessageStorage> list) {
            // The presenter may answer after the fragment is detached or its view is gone, so each
            // callback first checks that the activity, the attachment and the views are still
            // there.
            if (getActivity() == null || getActivity().isFinishing() ||
                    !isAdded() || listView == null || refreshLayout == null) {
                return;
            }
            // Called before the null checks below, so the header closes even when no list arrives.
            refreshLayout.refreshComplete();
            if (adapter == null) {
                if (list == null) {
                    // No adapter yet and nothing to show: the list stays empty until a later call
                    // brings data.
                    return;
                }
                final MultiItemTypeSupport<ChatMessageStorage> multiItemSupport
                        = new MultiItemTypeSupport<ChatMessageStorage>() {
                    // getItemViewType and getLayoutId must agree, and both do because each
                    // compares the logged-in user name with the sender id in the same way.
                    private static final int TYPE_SEND = 0;
                    private static final int TYPE_RECEIVE = 1;

                    @Override
                    public int getLayoutId(int position,
                                           ChatMessageStorage entity) {


                        return TextUtils.equals(App.getInstance()
                                .getLoginUser().getLoginUserName(), entity.getFromuid()) ?
                                R.layout.audio_chat_send_item : R.layout.audio_chat_receive_item;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }

                    @Override
                    public int getItemViewType(int position, ChatMessageStorage entity) {
                        return TextUtils.equals(App.getInstance()
                                .getLoginUser().getLoginUserName(), entity.getFromuid()) ? TYPE_SEND : TYPE_RECEIVE;
                    }
                };

                // The presenter's list must be an ArrayList at runtime, or this cast throws
                // ClassCastException.
                adapter = new BaseItemAdapter<ChatMessageStorage>(getActivity(), (ArrayList) list, multiItemSupport) {
                    @Override
                    protected void convert(ViewHolder2 holder, final ChatMessageStorage message) {
                        final LoginUserStorage owner = App.getInstance().getLoginUser();

                        String ownerId = message.getFromuid();
                        String ownerImage = message.getHeadurl();
                        String ownerName = message.getNickname();
                        // For the user's own messages, the current login profile's image and name
                        // replace the ones stored on the message.
                        if (TextUtils.equals(owner.getLoginUserName(), ownerId)) {
                            ownerImage = owner.getHeadImage();
                            ownerName = owner.getUserName();
                        }

                        final ImageView avatarView = (ImageView) holder.getView(R.id.avatar_view);
                        // An empty image name shows the placeholder directly; otherwise the name
                        // is appended to a fixed base address and Glide shows the placeholder
                        // until the image loads, using the application context so the load is not
                        // tied to the activity.
                        if (!TextUtils.isEmpty(ownerImage)) {
                            final String imageUrl = "http://images.example/" + ownerImage;
                            Glide.with(getActivity().getApplicationContext()).load(imageUrl).placeholder(R.drawable.long_face_01).into(avatarView);
                        } else {
                            avatarView.setImageResource(R.drawable.long_face_01);
                        }

                        holder.setText(R.id.chat_name, ownerName);

                        int status = message.getReadFlag();
                        // A read flag of 2 hides the status view and 1 shows it; any other value
                        // leaves it as it was.
                        if (status == 2) {
                            holder.setVisible(R.id.read_status_view, false);
                        } else if (status == 1) {
                            holder.setVisible(R.id.read_status_view, true);
                        }

                        // audio mark
                        final String audioMark = Integer.toString(message.getNaudiotime());

                        TextView tvAudioMark = (TextView) holder.getView(R.id.audio_second_view);
                        int sz = DensityUtils.dp2px(getActivity(), 10.0F);
                        try {
                            int time = Integer.parseInt(audioMark);
                            // The side margin grows with duration: a clip of 3 gives 10 dp plus 5
                            // dp, each converted separately to pixels, while 8 or more gives a
                            // flat 20 dp.
                            if (time < 8) {
                                sz += DensityUtils.dp2px(getActivity(), 2 + time);
                            } else {
                                sz = DensityUtils.dp2px(getActivity(), 20.0F);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final ViewGroup.MarginLayoutParams lp
                                = (ViewGroup.MarginLayoutParams) tvAudioMark.getLayoutParams();

                        // Shown as the number followed by a double quote, for example 5".
                        holder.setText(R.id.audio_second_view, audioMark + "\"");

                        final long ts = message.getCtime();
                        String time = Long.toString(ts);
                        // 在消息上方，显示时间
                        time = timeFormatter.formatTimestampString(time);
                        if (!TextUtils.isEmpty(time)) {
                            holder.setVisible(R.id.chat_time_view, true);
                            holder.setText(R.id.chat_time_view, time);
                        } else {
                            holder.setVisible(R.id.chat_time_view, false);
                        }

                        final int pos = holder.getPosition();
                        // The first row always keeps its time header. For later rows the header is
                        // hidden when the gap to the previous row's ctime is 40 or less: with
                        // previous 1000 and current 1030 the gap is 30 and the header is hidden,
                        // while 1050 gives 50 and it stays; a negative gap also hides it.
                        if (pos > 0) {

                            // adapter is already assigned here, because convert only runs after
                            // the list has this adapter set.
                            long ts2 = ts -
                                    adapter.getItem(pos - 1).getCtime();
                            // 与上一条消息间隔过短时不显示时间
                            if (ts2 <= 40) {
                                holder.setVisible(R.id.chat_time_view, false);
                            }
                        }

                        View contentView = holder.getView(R.id.chat_content_layout);
                        final ImageView contentAudio = (ImageView) holder.getView(R.id.chat_content_audio);
                        // The branch follows the layout chosen by getLayoutId, so sent rows get
                        // the margin on the right and received rows on the left.
                        if (holder.layoutId == R.layout.audio_chat_send_item) {
                            lp.setMargins(0, 0, sz, 0);
                            contentAudio.setImageResource(R.drawable.hbx_chat_ic_voice_sent);
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stop comes before voiceAnimation is replaced. If stop
                                    // reports through onPlayStop, that callback handles the old
                                    // row's animation and clears the field before this row's is
                                    // assigned.
                                    audioPlayer.stop();
                                    // A fresh animation replaces the row's static icon and stays
                                    // idle until the player reports onPlayStart.
                                    voiceAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.hbx_chat_voice_sent);
                                    contentAudio.setImageDrawable(voiceAnimation);

                                    // After the animation is installed, the message goes to the
                                    // presenter's deleteChatMessage; in the shown code playback
                                    // can only start through the playAudio callback.
                                    chatPresenter.deleteChatMessage(message);
                                }
                            });
                        } else if (holder.layoutId == R.layout.audio_chat_receive_item) {
                            // Same order as the sent branch: stop first, then install this row's
                            // animation.
                            lp.setMargins(sz, 0, 0, 0);
                            contentAudio.setImageResource(R.drawable.hbx_chat_ic_voice_receive);
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    audioPlayer.stop();
                                    voiceAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.hbx_chat_voice_receive);
                                    contentAudio.setImageDrawable(voiceAnimation);

                                    chatPresenter.deleteChatMessage(message);
                                }
                            });

                        }
                    }

                };


                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                // Each later list replaces the whole content, and a null list leaves it empty.
                adapter.clear();
                if (list != null) {
                    adapter.addAll(list);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            if (getActivity() == null || getActivity().isFinishing() ||
                    !isAdded() || listView == null) {
                return;
            }
            // Requires that showChatMessages has already built the adapter; it has no null check
            // of its own.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void setSelection(int position) {
            if (getActivity() == null || getActivity().isFinishing() ||
                    !isAdded() || listView == null) {
                return;
            }
            listView.setSelection(position);
        }

        @Override
        public void scrollToLastIfNeeded(int size, int position) {
            if (getActivity() == null || getActivity().isFinishing() ||
                    !isAdded() || listView == null || adapter == null) {
                return;
            }
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // The list follows new messages only when the user is already at the bottom: with size
            // 20 and last visible 19 it jumps to position, but if the user has scrolled back to
            // row 12 it stays put; size 0 never moves it.
            if (size != 0 && lastVisiblePosition == size - 1) {
                listView.setSelection(position);
            }
        }

        @Override
        public void playAudio(String audioFile) {
            if (getActivity() == null || getActivity().isFinishing() ||
                    !isAdded() || audioPlayer == null || listView == null) {
                return;
            }
            // Starting here triggers onPlayStart, which runs the animation the last click
            // installed.
            audioPlayer.play(audioFile);
        }

        @Override
        public void finishPage() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // Lets the presenter close the screen, unless the activity is already finishing or the
            // fragment is detached.
            getActivity().finish();
        }
    };

    @Subscribe
    public void onEvent(ChatMessageSendAudioEvent event) {
        if (listView != null) {
            boolean isSend = event.isSend;
            ChatMessageStorage storage = event.storage;

            // The message is passed on only while the list view exists.
            chatPresenter.sendChatMessage(storage);
        }
    }

    /**
     * Priority 100 runs this handler before lower-priority subscribers on the same posting thread,
     * and cancelling the delivery keeps them from seeing pushes this screen handles.
     */
    @Subscribe(priority = 100)
    public void onEvent(PushChatMessagesEvent event) {
        if (listView != null) {
            // 自己消耗掉 push event
            EventBus.getDefault().cancelEventDelivery(event);

            List<ChatMessageStorage> list = event.list;
            // Null or empty pushes are dropped without reaching the presenter.
            if (list != null && !list.isEmpty()) {
                chatPresenter.saveChatMessages(list);
            }
        }
    }

    @Subscribe
    public void onEvent(ChatMessageRecordNowEvent event) {
        if (listView != null) {
            if (audioPlayer != null) {
                // Posted when a recording starts, so playback stops before the microphone is used.
                audioPlayer.stop();
            }
        }
    }
}
