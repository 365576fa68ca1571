/*
 * Loads a group's unread audio messages page by page into one shared list, placing each new page
 * in front of what is already held, and hands that list to the view. selectAudioGroup builds the
 * query from the logged-in user and the chosen group and creates the paged task. loadAudioMessages
 * reuses that task, so it must not run before selectAudioGroup. Each successful page advances
 * offset, and firstLoad lets only the first result scroll to the last message. searchAudioMessages
 * separately runs a lookup against the file store and shows the string it returns.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.util.Log;

import com.android.cydetra.watchphone.domain.task.PagedTask;
import com.android.cydetra.watchphone.domain.task2.LoadAvatarPathTask;
import com.android.cydetra.watchphone.domain.task2.QueryUnreadAudioTask;
import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.domain.model.GetUnreadAudioModel;
import com.android.cydetra.watchphone.domain.repository.AudioMsgRepository;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

import java.util.ArrayList;
import java.util.List;

public class AudioMessagePresenter extends com.android.longcos.watchphone.presentation.base.AudioMessagePresenter {
    private static final String TAG = AudioMessagePresenter.class.getSimpleName();
    private final View view;
    private final AudioMsgRepository repo;
    private final FileStore chatRepo;

    /**
     * Holds the messages from every page loaded so far; this same list instance is passed to the
     * view on each update.
     */
    private List<AudioMsgStorage> audioMsgs = new ArrayList<>();
    private PagedTask<List<AudioMsgStorage>> unreadRequest;
    private AudioGroupBean audioGroup;

    /**
     * offset grows by the size of each non-empty page and is the start of the next request, so
     * after two full pages of 30 it is 60.
     */
    private int offset = 0,pageSize = 30;

    /**
     *  指定该消息列表页面当前显示的是第一页的数据
     * */
    public boolean firstLoad =true;


    public AudioMessagePresenter(View view, AudioMsgRepository repo,FileStore chatRepo) {
        this.view = view;
        this.repo = repo;
        this.chatRepo = chatRepo;

    }

    @Override
    public void selectAudioGroup(AudioGroupBean audioGroup) {
        this.audioGroup = audioGroup;
        LoginUserStorage loginUser = App.getInstance().getLoginUser();
        String userid = loginUser.getUserid();
        String loginUserName = loginUser.getLoginUserName();
        GetUnreadAudioModel model = new GetUnreadAudioModel();
        model.setUserid(userid);
        model.setLoginUserName(loginUserName);
        model.setGroupId(this.audioGroup.getGroupId());
        model.setNum(100);
        model.setStart(offset);
        model.setSize(pageSize);

        // The task is kept so later loadAudioMessages calls keep paging through the same group.
        unreadRequest = new QueryUnreadAudioTask(model, repo);
        loadAudioMessages();
    }

    @Override
    public void loadAudioMessages() {


        // start is set from offset on every call because the model only captured the offset value
        // at the moment it was built.
        unreadRequest
            .setStart(offset)
            .setSize(pageSize)
            .execute(new ResultCallback<List<AudioMsgStorage>>() {
                @Override
                public void onSuccess(List<AudioMsgStorage> allResult) {
                    boolean noMoreData=true;
                     if(allResult!=null&&!allResult.isEmpty()){
                         // Walking the page backwards while inserting at index 0 keeps the page's
                         // own order and puts it ahead of older entries: existing [C] with page
                         // [A, B] becomes [B, C], then [A, B, C]. Entries already present by
                         // equals are skipped.
                         int i = allResult.size() - 1;
                         for (; i >= 0; --i) {
                             AudioMsgStorage res = allResult.get(i);
                             if (!audioMsgs.contains(res)) {
                                 audioMsgs.add(0, res);
                             }
                         }
                         // offset grows by the whole page size, even when some entries were
                         // skipped as duplicates.
                         offset = offset + allResult.size();
                         noMoreData=false;
                     }

                    // A null or empty page is reported as noMoreData and leaves offset unchanged.
                    view.showAudioMessages(audioMsgs,noMoreData);

                    // 首次加载时滚动到最后一条消息
                     if(firstLoad==true){
                       // Cleared on the first successful load, so later pages keep the scroll
                       // position; the target index is the last element.
                       firstLoad=false;
                       if (audioMsgs != null && !audioMsgs.isEmpty()) {
                            view.showStatus(audioMsgs.size() -1);
                        }
                     }


                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // Errors are only logged; the list, offset and view stay as they were.
                    Log.d(TAG, "没有数据");
                }
            });
    }

    @Override
    public void deleteAudioMessage(AudioMsgStorage audioMsg) {
        if (audioMsgs == null) {
            audioMsgs = new ArrayList<>();
        }
        // Appends the given message at the end and scrolls the view to it at index size minus one.
        audioMsgs.add(audioMsg);
        view.showAudioMessages(audioMsgs,false);
        view.showStatus(audioMsgs.size() - 1);

    }

    @Override
    public void searchAudioMessages(String key) {
        // The string the task returns goes straight to showMessage; a failure produces no output.
        new LoadAvatarPathTask(key,chatRepo).execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                view.showMessage(s);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

        });
    }

}
