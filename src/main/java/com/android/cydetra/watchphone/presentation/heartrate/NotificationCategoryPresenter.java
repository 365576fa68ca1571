/*
 * Shows, for the current watch, the newest notification message and an unread flag for each of
 * four message categories, and can reset the unread flag of three of them. start and refresh post
 * the same eight calls to the Handler. Four of them fetch one message per category and fill that
 * row's text and time; the other four count unread messages per category and set a flag. Each
 * method reads the login user and current watch from the App singleton on every call and returns
 * at once when no watch is selected. The view setters, fed from task callbacks, are the only
 * output; no presenter state changes after construction.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.GetNotificationMessageModel;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.domain.task2.CountUnreadMessagesTask;
import com.android.cydetra.watchphone.domain.task2.QueryNotificationMessagesTask;
import com.android.cydetra.watchphone.domain.task2.UpdateNotifySettingTask;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.cydetra.watchphone.lyutils.TimeFormatter;
import com.android.longcos.watchphone.presentation.base.SettingSwitchPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a SettingSwitchView from notification messages of the current watch. Each message
 * category has its own view setters (row shown, last text, time, unread mark): notice types use
 * checked, label, title and on; SMS types use enabled, tip, error and active; apply-bind types use
 * visible, hint, desc and selected; fence types use loading, note, status and busy.
 */
public class NotificationCategoryPresenter extends SettingSwitchPresenter {

    /**
     * Holds the application context rather than the one passed in, so the presenter does not keep
     * a single screen alive; message formatting and the time formatter both use it.
     */
    private final Context context;
    private final SettingSwitchView view;
    private final NotificationMessageRepository repository;
    /**
     * Built once in the constructor and shared by the four methods that show a message time.
     */
    private final TimeFormatter timeFormatter;

    public NotificationCategoryPresenter(SettingSwitchView view, Context context, NotificationMessageRepository repository) {
        this.view = view;
        this.context = context.getApplicationContext();
        this.repository = repository;
        timeFormatter = new TimeFormatter(this.context);
    }


    @Override
    public void start(final Bundle args) {
        // Runs the eight loads on the Handler's thread after start has returned. Each call only
        // starts a task; the view changes come from the task callbacks. The args bundle is not
        // read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSwitches();
                saveSwitches();
                resetSwitches();
                syncSwitches();
                enableAllSwitches();
                disableAllSwitches();
                checkSwitches();
                refreshSwitches();
            }
        });
    }

    @Override
    public void refresh() {
        // Same sequence as start, so a refresh repeats the four newest-message queries and the
        // four unread counts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSwitches();
                saveSwitches();
                resetSwitches();
                syncSwitches();
                enableAllSwitches();
                disableAllSwitches();
                checkSwitches();
                refreshSwitches();
            }
        });
    }

    /**
     * Fills the notice-type row. It queries one notice-type message for the current watch; if one
     * comes back, the checked flag is set and the label and title get the formatted text and time.
     * Otherwise only the flag is cleared.
     */
    @Override
    public void loadSwitches() {
        // The user name is read before the watch check, so getLoginUser must return non-null even
        // when no watch is selected.
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        // With no current watch there is nothing to query, and the view keeps whatever it showed
        // before.
        if (watch == null) {
            return;
        }
        // The query takes a list of watch ids, but only the current watch is put in it.
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getNoticeTypes();
        GetNotificationMessageModel queryModel = new GetNotificationMessageModel();
        queryModel.setLoginUserName(loginUserName);
        queryModel.setWatchIds(watchList);
        queryModel.setTypeList(typeList);
        // Offset 0 and size 1 ask for a single message, the first one the repository returns for
        // these types.
        queryModel.setStart(0);
        queryModel.setSize(1);
        new QueryNotificationMessagesTask(queryModel, repository).execute(
                new ResultCallback<List<NotificationMessageStorage>>() {
                    @Override
                    public void onSuccess(List<NotificationMessageStorage> messages) {
                        // A null result and an empty result both count as no message. The flag
                        // goes false, and the label and title are left as they were rather than
                        // cleared.
                        if (messages == null || messages.isEmpty()) {
                            view.setSwitchChecked(false);
                        } else {
                            view.setSwitchChecked(true);
                            // Only index 0 is read, because the query asked for a single message.
                            NotificationMessageStorage message = messages.get(0);

                            // The text is built from the message and the context; the time line
                            // comes from the message's ctime value.
                            String title = NotificationMessageFormatter.formatMessage(context, message);
                            String subtitle = timeFormatter.formatTimestamp(message.getCtime());

                            view.showSwitchLabel(title);
                            view.showSwitchTitle(subtitle);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        // A failed query is shown the same way as no message: the flag is cleared
                        // and the texts are untouched.
                        view.setSwitchChecked(false);
                    }
                }
        );
    }

    /**
     * Same flow as loadSwitches but for SMS types, writing to the enabled flag and the tip and
     * error texts.
     */
    @Override
    public void saveSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getSmsTypes();
        GetNotificationMessageModel queryModel = new GetNotificationMessageModel();
        queryModel.setLoginUserName(loginUserName);
        queryModel.setWatchIds(watchList);
        queryModel.setTypeList(typeList);
        queryModel.setStart(0);
        queryModel.setSize(1);
        new QueryNotificationMessagesTask(queryModel, repository).execute(
                new ResultCallback<List<NotificationMessageStorage>>() {
                    @Override
                    public void onSuccess(List<NotificationMessageStorage> messages) {
                        if (messages == null || messages.isEmpty()) {
                            view.setSwitchEnabled(false);
                        } else {
                            view.setSwitchEnabled(true);
                            NotificationMessageStorage message = messages.get(0);

                            String title = NotificationMessageFormatter.formatMessage(context, message);
                            String subtitle = timeFormatter.formatTimestamp(message.getCtime());

                            view.showSwitchTip(title);
                            view.showSwitchError(subtitle);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.setSwitchEnabled(false);
                    }
                }
        );
    }

    /**
     * Same flow as loadSwitches but for apply-bind types, writing to the visible flag and the hint
     * and desc texts.
     */
    @Override
    public void resetSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getApplyBindTypes();
        GetNotificationMessageModel queryModel = new GetNotificationMessageModel();
        queryModel.setLoginUserName(loginUserName);
        queryModel.setWatchIds(watchList);
        queryModel.setTypeList(typeList);
        queryModel.setStart(0);
        queryModel.setSize(1);
        new QueryNotificationMessagesTask(queryModel, repository).execute(
                new ResultCallback<List<NotificationMessageStorage>>() {
                    @Override
                    public void onSuccess(List<NotificationMessageStorage> messages) {
                        if (messages == null || messages.isEmpty()) {
                            view.setSwitchVisible(false);
                        } else {
                            view.setSwitchVisible(true);
                            NotificationMessageStorage message = messages.get(0);

                            String title = NotificationMessageFormatter.formatMessage(context, message);
                            String subtitle = timeFormatter.formatTimestamp(message.getCtime());

                            view.showSwitchHint(title);
                            view.showSwitchDesc(subtitle);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.setSwitchVisible(false);
                    }
                }
        );
    }

    /**
     * Same flow as loadSwitches but for fence types, writing to the loading flag and the note and
     * status texts.
     */
    @Override
    public void syncSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getFenceTypes();
        GetNotificationMessageModel queryModel = new GetNotificationMessageModel();
        queryModel.setLoginUserName(loginUserName);
        queryModel.setWatchIds(watchList);
        queryModel.setTypeList(typeList);
        queryModel.setStart(0);
        queryModel.setSize(1);
        new QueryNotificationMessagesTask(queryModel, repository).execute(
                new ResultCallback<List<NotificationMessageStorage>>() {
                    @Override
                    public void onSuccess(List<NotificationMessageStorage> messages) {
                        if (messages == null || messages.isEmpty()) {
                            view.setSwitchLoading(false);
                        } else {
                            view.setSwitchLoading(true);
                            NotificationMessageStorage message = messages.get(0);

                            String title = NotificationMessageFormatter.formatMessage(context, message);
                            String subtitle = timeFormatter.formatTimestamp(message.getCtime());

                            view.showSwitchNote(title);
                            view.showSwitchStatus(subtitle);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.setSwitchLoading(false);
                    }
                }
        );
    }

    /**
     * Counts unread notice-type messages for the current watch and drives the on flag. A count of
     * 3 turns it on; a count of 0 or an error turns it off. Unlike the queries above, no model
     * object is built: the user, watch list and types go straight to the task.
     */
    @Override
    public void enableAllSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getNoticeTypes();
        new CountUnreadMessagesTask(loginUserName, watchList, typeList, repository).execute(
                new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        // Only a strictly positive count marks the row as having unread messages.
                        if (result > 0) {
                            view.setSwitchOn(true);
                        } else {
                            view.setSwitchOn(false);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.setSwitchOn(false);
                    }
                }
        );
    }

    /**
     * Same count as enableAllSwitches but for SMS types, driving the active flag.
     */
    @Override
    public void disableAllSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getSmsTypes();
        new CountUnreadMessagesTask(loginUserName, watchList, typeList, repository).execute(
                new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        if (result > 0) {
                            view.setSwitchActive(true);
                        } else {
                            view.setSwitchActive(false);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.setSwitchActive(false);
                    }
                }
        );
    }

    /**
     * Same count as enableAllSwitches but for apply-bind types, driving the selected flag.
     */
    @Override
    public void checkSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getApplyBindTypes();
        new CountUnreadMessagesTask(loginUserName, watchList, typeList, repository).execute(
                new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        if (result > 0) {
                            view.setSwitchSelected(true);
                        } else {
                            view.setSwitchSelected(false);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.setSwitchSelected(false);
                    }
                }
        );
    }

    /**
     * Same count as enableAllSwitches but for fence types, driving the busy flag.
     */
    @Override
    public void refreshSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getFenceTypes();
        new CountUnreadMessagesTask(loginUserName, watchList, typeList, repository).execute(
                new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        if (result > 0) {
                            view.setSwitchBusy(true);
                        } else {
                            view.setSwitchBusy(false);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.setSwitchBusy(false);
                    }
                }
        );
    }

    /**
     * Sends a notify-setting update for notice types on the current watch. On success the on flag
     * goes off until the next unread count sets it again. start and refresh in this class do not
     * call it.
     */
    @Override
    public void commitSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getNoticeTypes();
        new UpdateNotifySettingTask(loginUserName, watchList, typeList, repository).execute(
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.setSwitchOn(false);
                    }

                    // A failed update leaves the view unchanged.
                    @Override
                    public void onError(ErrorInfo e) {

                    }
                }
        );
    }

    /**
     * Notify-setting update for SMS types; on success the active flag, which disableAllSwitches
     * sets from the SMS unread count, is turned off.
     */
    @Override
    public void rollbackSwitches() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getSmsTypes();
        new UpdateNotifySettingTask(loginUserName, watchList, typeList, repository).execute(
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.setSwitchActive(false);
                    }

                    // A failed update leaves the view unchanged.
                    @Override
                    public void onError(ErrorInfo e) {

                    }
                }
        );
    }

    /**
     * Notify-setting update for fence types; on success the busy flag, which refreshSwitches sets
     * from the fence unread count, is turned off. Apply-bind types have no matching update in this
     * class.
     */
    @Override
    public void notifySwitchChange() {
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getFenceTypes();
        new UpdateNotifySettingTask(loginUserName, watchList, typeList, repository).execute(
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.setSwitchBusy(false);
                    }

                    // A failed update leaves the view unchanged.
                    @Override
                    public void onError(ErrorInfo e) {

                    }
                }
        );
    }



    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, and
     * field initializers run before the constructor body. So the posted loads run on that thread,
     * and construction needs a thread with a looper.
     */
    private Handler handler = new Handler();
}
