/*
 * Keeps one group's chat history in memory and mirrors it to the view. gotoChatMessages must run
 * first, because it stores the group model and builds the paged query that loadChatMessages
 * reuses. loadChatMessages prepends fetched pages, while saveChatMessages and sendChatMessage
 * append messages of the same group; all three edit the shared messages list and pass it to the
 * view. deleteChatMessage saves a read-flag change and separately looks up a path for the
 * message's source id.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.os.Handler;
import android.util.Log;

import com.android.cydetra.watchphone.domain.model.GetChatMessageModel;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.android.cydetra.watchphone.domain.device.settings.ChatMessageRepositoryImpl;
import com.android.cydetra.watchphone.domain.task2.LoadAvatarPathTask;
import com.android.cydetra.watchphone.domain.task2.QueryChatMessagesTask;
import com.android.cydetra.watchphone.domain.task2.SaveChatMessageTask;
import com.android.longcos.watchphone.presentation.base.ChatMessagePresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagesPresenter extends ChatMessagePresenter {

    private static final String TAG = ChatMessagesPresenter.class.getSimpleName();

    private final View view;
    private final FileStore resourceSource;
    private final ChatMessageRepository dataSource;
    private QueryChatMessagesTask messageRequest;

    /**
     * Fetched pages go in at the front and appended messages at the end; the list size becomes the
     * next query offset, so appended messages also move the paging.
     */
    private List<ChatMessageStorage> messages = new ArrayList<>();
    private GotoChatMessagesModel gotoModel;
    /**
     * The query's start: each load (a pull-down) asks for the page after the messages held.
     */
    private int startOffset = 0;
    /**
     * Rows asked per query; only the start offset changes between loads.
     */
    private int pageSize = 30;

    private Handler handler = new Handler();
    public ChatMessagesPresenter(View view, ChatMessageRepositoryImpl dataSource, FileStore resourceSource) {
        this.view = view;
        this.dataSource = dataSource;
        this.resourceSource = resourceSource;
    }

    @Override
    public void gotoChatMessages(GotoChatMessagesModel model) {
        this.gotoModel = model;
        String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        GetChatMessageModel chatMessageModel = new GetChatMessageModel();
        chatMessageModel.setLoginUserName(loginUserName);
        chatMessageModel.setGroupId(model.getGroupId());
        chatMessageModel.setStart(startOffset);
        chatMessageModel.setSize(pageSize);
        messageRequest = new QueryChatMessagesTask(chatMessageModel,dataSource);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadChatMessages();
            }
        });
    }

    /**
     * Stays true until a load leaves the list non-empty, so the first status points at the last
     * message.
     */
    private boolean firstLoad = true;

    @Override
    public void loadChatMessages() {
        // The task was built with the offset as it stood in gotoChatMessages, so each load moves
        // it to the current value first.
        messageRequest.setStart(startOffset);
        messageRequest.execute(new ResultCallback<List<ChatMessageStorage>>() {
            @Override
            public void onSuccess(List<ChatMessageStorage> chatMessageStorages) {
                int lastPos = 0;
                if (chatMessageStorages != null && !chatMessageStorages.isEmpty()) {
                    // Walking the page backwards and inserting each new item at index 0 keeps the
                    // page's own order ahead of the held messages. Example: held [C, D], page [A,
                    // B]: B gives [B, C, D], then A gives [A, B, C, D]; lastPos becomes 2 and
                    // startOffset 4. Items already present by equals are skipped and not counted.
                    for (int i = chatMessageStorages.size() - 1; i >= 0; i--) {
                        ChatMessageStorage item = chatMessageStorages.get(i);
                        if (!messages.contains(item)) {
                            messages.add(0, item);
                            lastPos++;
                        }
                    }
                    startOffset = messages.size();
                }

                view.showChatMessages(messages);
                if (firstLoad) {
                    if (messages != null && !messages.isEmpty()) {
                        firstLoad = false;
                        // The first non-empty load points the status at the last index, e.g. 4 for
                        // five messages.
                        view.showStatus(messages.size()-1);
                    }
                } else {
                    // Later loads point at lastPos - 1, the last item prepended by this load (1 in
                    // the example above); an empty page or one made only of duplicates gives -1.
                    view.showStatus(lastPos - 1);
                }

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.d(TAG, "没有数据");
            }
        });
    }

    @Override
    public void saveChatMessages(List<ChatMessageStorage> results) {
        if (results == null || results.isEmpty()) {
            return;
        }

        if (messages == null) {
            messages = new ArrayList<>();
        }
        int lastPos = messages.size();
        List<ChatMessageStorage> items = new ArrayList<>();
        for (ChatMessageStorage item : results) {
            long groupid = item.getGroupId();
            // Keeps only items of the open group, which needs gotoModel set by gotoChatMessages.
            if (gotoModel.getGroupId() == groupid) {
                items.add(item);
            }
        }
        if (!items.isEmpty()) {
            messages.addAll(items);
            view.showChatMessages(messages);
            // Passes the index range of the appended items: with 5 held and 2 matching, it is (5,
            // 6).
            view.showProgress(lastPos, messages.size() - 1);
        }
    }

    @Override
    public void sendChatMessage(ChatMessageStorage storage) {
        if (storage == null) return;

        if (messages == null) {
            messages = new ArrayList<>();
        }
        int lastPos = messages.size();
        // A message for another group is dropped with no view update.
        if (gotoModel.getGroupId() == storage.getGroupId()) {
            messages.add(storage);
            view.showChatMessages(messages);
            view.showProgress(lastPos, messages.size() - 1);
        }
    }

    @Override
    public void deleteChatMessage(final ChatMessageStorage storage) {
        final int readFlag = storage.getReadFlag();
        // Only a flag of 1 is changed, to 2; on failure the in-memory flag returns to its prior
        // value so the object matches what is stored.
        if (readFlag == 1) {
            storage.setReadFlag(2);
            SaveChatMessageTask request = new SaveChatMessageTask(storage, dataSource);
            request.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    view.showEmpty();
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    storage.setReadFlag(readFlag);
                }
            });
        }
        // This lookup runs whatever the flag was and does not wait for the save; its result is
        // shown on success and failures are ignored.
        String resid = storage.getSrcurl();
        LoadAvatarPathTask resourceRequest = new LoadAvatarPathTask(resid, resourceSource);
        resourceRequest.execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String resid) {
                view.showMessage(resid);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });

    }
}
