/*
 * Shows the voice messages of one audio group as a chat list and plays them on tap. The presenter
 * is built in onViewCreated with the group read from the arguments. It pushes message lists into
 * the View2 callback, which creates the row adapter on the first non-null list and refills that
 * adapter afterwards. Rows are split into sent and received by comparing each sender with the
 * logged-in user's name. Tapping a bubble stops the player, swaps in a fresh animated icon and
 * hands the message path to the presenter. AudioPlayer callbacks then start and stop that shared
 * currentAnimation. An EventBus subscription, live between onViewCreated and onDestroyView, turns
 * SendAudioEvent posts flagged as sent into deletions through the presenter.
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

import com.adapter.helper.ViewHolder2;
import com.adapter.helper.MultiItemTypeSupport;
import com.adapter.helper.BaseItemAdapter;
import com.android.cydetra.watchphone.domain.device.settings.AudioMsgRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.lyutils.TimeFormatter;
import com.android.longcos.watchphone.presentation.heartrate.AudioMessagePresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.SendAudioEvent;
import com.bumptech.glide.Glide;
import com.ec.a.format.DensityUtils;
import com.ec.android.module.audiochatmodule.audiochat.AudioPlayer;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;
import com.cydetra.business.watchsdk.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioChatListFragment extends BaseFragment {

    private static final String ENTITY_KEY = "entity";
    private static final String TAG = AudioChatListFragment.class.getSimpleName();

    /**
     * View type codes returned by viewTypeFor. The adapter is told there are 2 types, so they
     * are 0 and 1 as a ListView requires.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;

    PtrFrameLayout refreshLayout;
    ListView listView;

    private AudioGroupBean audioGroup;
    private TimeFormatter timeFormatter;
    private AudioMessagePresenter presenter;
    /**
     * Created on the first non-null message list, then reused for every later delivery.
     */
    private BaseItemAdapter<AudioMsgStorage> adapter;
    private AudioPlayer audioPlayer;
    /**
     * Animation of the bubble last tapped. It is shared by the row click handlers and the player
     * listener, and onPlayStop sets it back to null.
     */
    private AnimationDrawable currentAnimation;

    /**
     * Presenter callback. Each list method first returns when the fragment is detached, its
     * activity is finishing or its views are not yet looked up, because the presenter may answer
     * after the screen is gone.
     */
    public AudioMessagePresenter.View2 callback = new AudioMessagePresenter.View2() {

        @Override public void showAudioMessages(final List<AudioMsgStorage> audioMessages,
                                                final boolean isFirstLoad) {
            if(getActivity() == null
               || getActivity().isFinishing()
               || !isAdded()) {
                return;
            }

            if(listView == null
                    || refreshLayout == null) {
                return;
            }

            // Called on every delivery so a pull-to-refresh header is closed even when the list
            // does not change.
            refreshLayout.refreshComplete();

            // The adapter is built only once. If the first list is null the method returns without
            // building it, so the next non-null list builds it instead.
            if(adapter == null) {
                if(audioMessages == null) {
                    return;
                }

                // Two row layouts, chosen per row by sender.
                final MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport() {

                    @Override public int getViewTypeCount() {
                        return 2;
                    }

                    @Override public int getItemViewType(final int position, final Object item) {
                        return viewTypeFor(position, (AudioMsgStorage)item);
                    }

                    @Override
                    public int getLayoutId(final int position, final Object item) {
                        return layoutFor(position, (AudioMsgStorage)item);
                    }

                    // TextUtils.equals counts two nulls as equal, so a message with no sender is
                    // treated as sent when there is also no login name. If the login name and the
                    // sender are the same string the result is TYPE_SEND (0); any mismatch gives
                    // TYPE_RECEIVE (1).
                    public int viewTypeFor(final int position, final AudioMsgStorage item) {
                        if(TextUtils.equals(App.getInstance().getLoginUser().getLoginUserName(),
                                            item.getAudiosender())) {
                            return TYPE_SEND;
                        } else {
                            return TYPE_RECEIVE;
                        }
                    }

                    // Must make the same choice as viewTypeFor, so that each view type always maps
                    // to one layout.
                    public int layoutFor(final int position, final AudioMsgStorage item) {
                        if(TextUtils.equals(App.getInstance().getLoginUser().getLoginUserName(),
                                item.getAudiosender())) {
                            return R.layout.audio_chat_send_item;
                        } else {
                            return R.layout.audio_chat_receive_item;
                        }
                    }
                };

                // The list is cast to ArrayList, so the presenter must deliver an ArrayList or
                // this line throws ClassCastException.
                adapter = new BaseItemAdapter<AudioMsgStorage>(getActivity(),
                                                               (ArrayList<AudioMsgStorage>) audioMessages,
                                                          multiItemTypeSupport) {
                    @Override protected void convert(final ViewHolder2 holder,
                                               final AudioMsgStorage audioMessage) {

                        // The avatar address is a fixed media prefix plus the message's head image
                        // name. The placeholder shows until Glide has loaded the image.
                        final String url = "http://media-bucket.example/"
                                + audioMessage.getHeadImage();

                        final ImageView imageImageView = (ImageView)holder.getView(R.id.avatar_iv);

                        Glide.with(getActivity().getApplicationContext())
                                .load(url)
                                .placeholder(R.drawable.long_face_01)
                                .into(imageImageView);

                        // A read flag of 0 hides the read-status view; any other value shows it.
                        if(audioMessage.getReadFlag() == 0) {
                            holder.setVisible(R.id.read_status_view, false);
                        } else {
                            holder.setVisible(R.id.read_status_view, true);
                        }

                        final String seconds = audioMessage.getAudiotime();
                        final TextView secondTextView = (TextView)holder.getView(R.id.audio_second_view);

                        // bubble margin: 10dp plus 1dp per second, 20dp from 10 seconds on
                        int maxLimitWidthDp = 10;

                        final int maxLimitWidth = DensityUtils.dpToPx(getActivity(),
                                                                      maxLimitWidthDp);
                        int minWidth = maxLimitWidth;
                        // If the audio time is not a whole number, the stack trace is printed and
                        // minWidth stays at the 10dp base. Examples: "3" gives 13dp, "9" gives
                        // 19dp, "15" gives 20dp and "-5" gives 5dp.
                        try {
                            int second = Integer.parseInt(seconds);
                            if(second < 10) {
                                minWidth += DensityUtils.dpToPx(getActivity(), second);
                            } else {
                                minWidth = DensityUtils.dpToPx(getActivity(),
                                                                        20f);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        // Layout params of the seconds label; the branches below set its margins
                        // for each side.
                        final ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams)secondTextView
                                .getLayoutParams());


                        // The trailing double quote serves as the seconds mark, so "12" is shown
                        // as 12".
                        holder.setText(R.id.audio_second_view, seconds + "\"");

                        final String sendTime = audioMessage.getAudiosendtime();
                        final String formatTime = timeFormatter.formatTimestampString(sendTime);

                        // An empty formatted time hides this row's time header.
                        if(!TextUtils.isEmpty(formatTime)) {
                            holder.setVisible(R.id.chat_time_view, true);
                            holder.setText(R.id.chat_time_view, formatTime);
                        } else {
                            holder.setVisible(R.id.chat_time_view, false);
                        }

                        holder.setText(R.id.chat_name, audioMessage.getNikname());

                        final View chartLayout = holder.getView(R.id.chat_content_layout);
                        final ImageView contentImageView = (ImageView)holder.getView(R.id.chat_content_audio);

                        // The layout id, which layoutFor picked, decides where the margin goes and
                        // which icon and animation are used. Sent rows get the margin on the right
                        // and received rows on the left.
                        if(holder.layoutId == R.layout.audio_chat_send_item) {
                            lp.setMargins(0, 0, minWidth, 0);
                            contentImageView.setImageResource(R.drawable.hbx_chat_ic_voice_sent);

                            chartLayout.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // The player is stopped before currentAnimation is replaced,
                                    // so any stop callback resets the previous bubble's animation
                                    // and not the new one.
                                    audioPlayer.stop();
                                    currentAnimation = (AnimationDrawable)getResources().getDrawable(R
                                            .drawable.hbx_chat_voice_sent);
                                    contentImageView.setImageDrawable(currentAnimation);
                                    // Only the path is handed to the presenter. Playback of a path
                                    // happens in showMessage, and onPlayStart then starts
                                    // currentAnimation.
                                    presenter.searchAudioMessages(audioMessage.getAudiopath());
                                }
                            });

                        } else if(holder.layoutId == R.layout.audio_chat_receive_item) {
                            lp.setMargins(minWidth, 0, 0, 0);
                            contentImageView.setImageResource(R.drawable.hbx_chat_ic_voice_receive);

                            chartLayout.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    audioPlayer.stop();
                                    currentAnimation = (AnimationDrawable)getResources().getDrawable(R
                                            .drawable.hbx_chat_voice_receive);
                                    contentImageView.setImageDrawable(currentAnimation);
                                    presenter.searchAudioMessages(audioMessage.getAudiopath());
                                }
                            });
                        }
                    }


                };
                // The adapter is attached only here. Later deliveries reach the list through clear
                // and addAll on the same adapter.
                if(listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                // The contents are replaced, so a null list empties the chat instead of keeping
                // the old rows.
                adapter.clear();
                if(audioMessages != null) {
                    adapter.addAll(audioMessages);
                }
            }
        }

        @Override public void showStatus(int status) {
            if(getActivity() == null
               || getActivity().isFinishing()
               || !isAdded()) {
                return;
            }

            if(listView == null) {
                return;
            }

            // The status value is used directly as the list position to scroll to; for example, 0
            // jumps to the first row.
            listView.setSelection(status);

        }

        // Plays the given path only while the player exists and the list view is up; otherwise the
        // request is dropped.
        @Override public void showMessage(final String audioPath) {

            if(audioPlayer != null && listView != null) {
                audioPlayer.play(audioPath);
            }

        }

        // With nothing to show, the whole host activity is closed.
        @Override public void showEmpty() {
            AudioChatListFragment.this.getActivity().finish();
        }

        @Override public void showProgress() {
            AudioChatListFragment.this.showProgress();
        }

        @Override public void hideProgress() {
            AudioChatListFragment.this.hideProgress();
        }

        @Override public void showToast(CharSequence message) {
            AudioChatListFragment.this.showToast(message);
        }

        @Override public void showToastRes(@StringRes int stringResId) {
            AudioChatListFragment.this.showToastRes(stringResId);
        }
    };

    public static AudioChatListFragment newInstance(AudioGroupBean audioGroupBean) {
        final AudioChatListFragment fragment = new AudioChatListFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ENTITY_KEY, audioGroupBean);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            audioGroup = (AudioGroupBean)getArguments().getSerializable(ENTITY_KEY);
        } else {
            getActivity().finish();
        }

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_chat_list, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered for each view and unregistered in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        refreshLayout = (PtrFrameLayout)findViewById(R.id.ptr_layout);
        listView = (ListView)findViewById(R.id.lv1);

        audioPlayer = new AudioPlayer(getActivity());
        audioPlayer.useEarpiece();
        // All three callbacks act on currentAnimation only when one is set. Complete and stop both
        // halt it and select frame 2. Only stop also sets it to null, so after a completed clip
        // that bubble stays current until the next tap or stop.
        audioPlayer.setListener(new AudioPlayer.PlayerListener() {
            @Override public void onPlayComplete() {
                if(currentAnimation != null) {
                    final boolean running = currentAnimation.isRunning();
                    if(running) {
                        currentAnimation.stop();
                    }
                    currentAnimation.selectDrawable(2);
                }
            }

            @Override public void onPlayStart() {
                if(currentAnimation != null) {
                    final boolean running = currentAnimation.isRunning();
                    if(!running) {
                        currentAnimation.start();
                    }
                }
            }

            @Override public void onPlayStop() {
                if(currentAnimation != null) {
                    final boolean running = currentAnimation.isRunning();
                    if(running) {
                        currentAnimation.stop();
                    }
                    currentAnimation.selectDrawable(2);
                }
                currentAnimation = null;
            }
        });

        initRefresh();
        initPresenter();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if(audioPlayer != null) {
            // Stops playback when the view is torn down, so audio does not keep playing without a
            // list.
            audioPlayer.stop();
        }
    }

    /**
     * With pull-to-refresh off, a refresh starts when the header is released past 1.2 times its
     * height rather than while it is still being pulled. Each refresh reloads the messages through
     * the presenter.
     */
    private void initRefresh() {
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadAudioMessages();
            }

            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                                       View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void initPresenter() {
        // The formatter is created before the presenter, so it already exists if selectAudioGroup
        // delivers messages at once and rows get bound.
        timeFormatter = new TimeFormatter(getActivity());
        presenter = new AudioMessagePresenter(callback,
                                              new AudioMsgRepositoryImpl(getActivity()),
                                              new OssFileStore(getActivity()));
        presenter.selectAudioGroup(audioGroup);
    }

    @Subscribe
    public void onEvent(SendAudioEvent sendAudioEvent) {
        if(listView == null) {
            return;
        }
        final boolean send = sendAudioEvent.isSend;
        final AudioMsgStorage storage = sendAudioEvent.audioMsgStorage;
        if(send) {
            presenter.deleteAudioMessage(storage);
        }
    }
}
