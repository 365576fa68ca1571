package com.android.longcos.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.task2.CountChatTask;
import com.android.cydetra.watchphone.domain.task2.CountUnreadMessagesTask;
import com.android.cydetra.watchphone.domain.task2.LoadAudioGroupsTask;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryWatchListTask;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.ChatPresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音群聊Presenter
 */
public class AudioGroupPresenter extends ChatPresenter {

    private static final String TAG = AudioGroupPresenter.class.getSimpleName();

    private final ChatView view;

    private final WatchRepository watchListRepository;
    private final AudioGroupRepository audioGroupRepository;
    private final ChatMessageRepository unreadRepository;
    private final NotificationMessageRepository messageRepository;            // 系统通告消息
    private final ProjectRepository projectRepository;

    public AudioGroupPresenter(ChatView view, WatchRepository watchListRepository,
                               AudioGroupRepository audioGroupRepository,
                               ChatMessageRepository unreadRepository,
                               NotificationMessageRepository messageRepository, ProjectRepository projectRepository) {

        this.view = view;
        this.watchListRepository = watchListRepository;
        this.audioGroupRepository = audioGroupRepository;
        this.unreadRepository = unreadRepository;
        this.messageRepository = messageRepository;
        this.projectRepository = projectRepository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // handler and pollIntervalMs are fields declared further down. Field initializers run
        // before the constructor body, so both are set here. The empty state appears after 200 ms.
        // The first loadChat waits one full poll interval.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.showChatEmpty();
            }
        }, 200);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadChat();
            }
        }, pollIntervalMs);
    }

    @Override
    public void onDestroy() {
        stopPolling();
    }

    @Override
    public void loadChat() {
        // Stopping before posting keeps exactly one poll chain, however often loadChat is called.
        stopPolling();
        handler.post(pollTask);
    }

    @Override
    public void startChat() {
        // 当前手表
        WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch != null) {

            // When isValidName is true the watch is excluded from chat, and the log marks these as
            // not supporting chat intercom.
            boolean isValid = WatchUtils.isValidName(watch.getWatchId());
            if (isValid) {
                Log.d(TAG, "C网用户，不支持微聊对讲");
                view.clearChatInput();
                return;
            }

            // A group id of 0 means the current watch is in no audio group.
            long groupId = App.getInstance().getCurrentWatch().getGroupId();
            if (groupId == 0) {
                view.showToast(R.string.hbx_audio_chat_no_in_group);
            } else {
                App.getInstance().getLoginUser().getUserid();

                AudioGroupBean group = new AudioGroupBean();
                // The id is sent as a decimal string, for example 42 becomes "42". This matches
                // the string compare in findAudioGroup.
                group.setGroupId(Long.toString(groupId));

                view.showAudioGroup(group);
            }
        }
    }

    @Override
    public void stopChat() {
        // 当前手表
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch != null) {

            // With no category, the watch-id check decides. With a category, only isChat decides,
            // and the watch-id check is skipped.
            String projectCategoryId = watch.getProjectCate();          // 业务类别
            if (TextUtils.isEmpty(projectCategoryId)) {         // 默认
                boolean isValid = WatchUtils.isValidName(watch.getWatchId());
                if (isValid) {
                    Log.d(TAG, "C网用户，不支持微聊对讲");
                    view.clearChatInput();
                    return;
                }

                long groupId = App.getInstance().getCurrentWatch().getGroupId();
                if (groupId == 0) {
                    view.showToast(R.string.hbx_audio_chat_no_in_group);
                } else {

                    GotoChatMessagesModel model = new GotoChatMessagesModel();
                    model.setGroupId(groupId);

                    view.gotoChatMessages(model);
                }
            } else {
                QueryProjectCategoryTask projectCategoryTask = new QueryProjectCategoryTask(projectCategoryId, projectRepository);

                projectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage model) {
                        if (null != model) {

                            if (!model.isChat()) {
                                Log.d(TAG, "该手表不支持微聊对讲");
                                view.clearChatInput();
                                return;
                            }

                            // The current watch is read again at callback time, so the group comes
                            // from whatever watch is selected then, not from watch.
                            long groupId = App.getInstance().getCurrentWatch().getGroupId();
                            if (groupId == 0) {
                                view.showToast(R.string.hbx_audio_chat_no_in_group);
                            } else {

                                GotoChatMessagesModel model2 = new GotoChatMessagesModel();
                                model2.setGroupId(groupId);

                                view.gotoChatMessages(model2);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
            }
        }
    }

    /**
     * Unlike startChat and stopChat, there is no null check here, so a current watch must be
     * selected.
     */
    public void findAudioGroup() {
        // 当前手表
        WatchsStorage selectWatch = App.getInstance().getCurrentWatch();

        boolean isValid = WatchUtils.isValidName(selectWatch.getWatchId());
        if (isValid) {
            Log.d(TAG, "C网用户，不支持微聊对讲");
            view.clearChatInput();
            return;
        }

        // 当前选中的手表
        final long groupId = App.getInstance().getCurrentWatch().getGroupId();
        if (groupId == 0) {
            view.showToast(R.string.hbx_audio_chat_no_in_group);
        } else {
            String loginUserId = App.getInstance().getLoginUser().getUserid();

            view.showLoading();
            LoadAudioGroupsTask audioGroupsTask = new LoadAudioGroupsTask(loginUserId, audioGroupRepository);
            audioGroupsTask.execute(new ResultCallback<List<AudioGroupBean>>() {

                @Override
                public void onSuccess(List<AudioGroupBean> models) {
                    view.hideLoading();
                    // A null or empty list only logs, and no group is shown.
                    if (models == null || models.isEmpty()) {

                        Log.d(TAG, "You may not in a group!");
                    } else {

                        for (AudioGroupBean group : models) {
                            // The first group whose id string matches wins. If none matches,
                            // nothing is shown.
                            if (TextUtils.equals(group.getGroupId(), Long.toString(groupId))) {
                                view.showAudioGroup(group);

                                break;
                            }
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    Log.d(TAG, "Get audio group fail");

                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void markChatRead() {

        // Counts unread fence, apply-bind, notice and SMS messages for the current watch. Any
        // unread message turns the chat loading state on.
        String loginUserId = App.getInstance().getLoginUser().getLoginUserName();

        // 当前选中手表
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        if (currentWatch != null) {

            List<String> watchIds = new ArrayList<>();
            watchIds.add(currentWatch.getWatchId());

            List<Integer> typeList = NotificationMessageFormatter.getFenceTypes();
            typeList.addAll(NotificationMessageFormatter.getApplyBindTypes());
            typeList.addAll(NotificationMessageFormatter.getNoticeTypes());
            typeList.addAll(NotificationMessageFormatter.getSmsTypes());

            CountUnreadMessagesTask task = new CountUnreadMessagesTask(loginUserId, watchIds, typeList, messageRepository);
            task.execute(new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long count) {
                    // count is unboxed here, so a null Long would throw.
                    if (count > 0) {
                        view.setChatLoading(true);
                    } else {
                        view.setChatLoading(false);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    view.setChatLoading(false);
                }
            });
        }
    }

    @Override
    public void scrollToLatest() {
        String loginUserId = App.getInstance().getLoginUser().getLoginUserName();

        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        if (currentWatch != null) {

            long groupId = currentWatch.getGroupId();

            CountChatTask task = new CountChatTask(loginUserId, groupId, unreadRepository);
            task.execute(new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long count) {
                    // Chat input is enabled only when the group has at least one counted chat
                    // message. Errors disable it.
                    if (count > 0) {
                        view.setInputEnabled(true);
                    } else {
                        view.setInputEnabled(false);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    view.setInputEnabled(false);
                }
            });
        }
    }

    private Handler handler = new Handler();
    // 微聊消息轮询间隔
    private long pollIntervalMs = 300000L;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // 在这里刷新数据
            refreshWatchList();

            // The task reposts itself whether or not the refresh succeeds. The chain ends only
            // through stopPolling.
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    @Override
    public void setChatVisible(boolean visible) {
        String loginUserId = App.getInstance().getLoginUser().getUserid();

        if (visible) {
            view.showLoading();
        }

        QueryWatchListTask queryWatchListTask = new QueryWatchListTask(loginUserId, watchListRepository);

        queryWatchListTask.execute(new ResultCallback<List<WatchsBean>>() {

            @Override
            public void onSuccess(List<WatchsBean> models) {

                // On success the view falls back to its empty chat state.
                view.showChatEmpty();

                if (visible) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

                if (visible) {
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void setWatch(final WatchsStorage watch) {
        // A null watch is ignored. An empty category shows the watch as not always online. A null
        // category or an error leaves the view unchanged.
        if (watch != null) {
            String projectCategoryId = watch.getProjectCate();

            if (TextUtils.isEmpty(projectCategoryId)) {
                view.showWatch(watch, false);

            } else {
                QueryProjectCategoryTask projectCategoryTask = new QueryProjectCategoryTask(projectCategoryId, projectRepository);

                projectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage model) {

                        if (null != model) {
                            if (!model.isAlwaysOnline()) {

                                Log.d(TAG, "该手表不是一直在线");

                                view.showWatch(watch, false);
                                return;
                            }

                            view.showWatch(watch, true);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
            }
        }
    }

    @Override
    public void setTargetWatch(final WatchsStorage targetWatch) {
        if (targetWatch != null) {

            String projectCategoryId = targetWatch.getProjectCate();
            if (TextUtils.isEmpty(projectCategoryId)) {
                // With no category the watch is treated like a chat watch, so it shows 1.
                view.showUnread(1);

            } else {
                QueryProjectCategoryTask projectCategoryTask = new QueryProjectCategoryTask(projectCategoryId, projectRepository);

                projectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage model) {

                        if (null != model) {
                            // The first matching flag wins, in the order chat 1, heart rate 2,
                            // class stop 3, fence 4. If no flag is set, nothing is shown.
                            if(model.isChat()) {
                                view.showUnread(1);

                            } else if (model.isHeartRate()) {
                                view.showUnread(2);

                            } else if (model.isClassStop()) {
                                view.showUnread(3);

                            } else if (model.isFence()) {
                                view.showUnread(4);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
            }
        }
    }

    private void refreshWatchList() {
        String loginUserId = App.getInstance().getLoginUser().getUserid();

        // Loading is shown on every poll tick, once every 5 minutes.
        view.showLoading();
        QueryWatchListTask queryWatchListTask = new QueryWatchListTask(loginUserId, watchListRepository);

        queryWatchListTask.execute(new ResultCallback<List<WatchsBean>>() {

            @Override
            public void onSuccess(List<WatchsBean> models) {
                view.hideLoading();

                view.showChatEmpty();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideLoading();
            }
        });
    }

    /**
     * This is public so the view can stop polling, and onDestroy and loadChat also call it.
     */
    public void stopPolling() {
        try {
            handler.removeCallbacks(pollTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
