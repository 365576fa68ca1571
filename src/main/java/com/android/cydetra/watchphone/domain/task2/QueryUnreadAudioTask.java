/*
 * Pages through unread audio messages by writing start, size and a derived num into the query
 * model before the repository query runs. num is recomputed by both setters, so it ends up correct
 * whichever order they are called in.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.GetUnreadAudioModel;
import com.android.cydetra.watchphone.domain.repository.AudioMsgRepository;
import com.android.cydetra.watchphone.domain.task.PagedTask;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

import java.util.List;

public class QueryUnreadAudioTask extends PagedTask<List<AudioMsgStorage>> {

    private final GetUnreadAudioModel model;
    private final AudioMsgRepository service;

    public QueryUnreadAudioTask(GetUnreadAudioModel model, AudioMsgRepository service) {
        this.model = model;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            List<AudioMsgStorage> result = service.getUnreadAudioMsgs(model);
            onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * With size already 10, setStart(20) gives num 30.
     */
    @Override
    public PagedTask<List<AudioMsgStorage>> setStart(int start) {
        model.setStart(start);
        // num follows the end of the requested page
        model.setNum(model.getStart() + model.getSize());
        return this;
    }

    /**
     * Keeps num consistent after a size change: with start 20, setSize(15) moves num from 30 to
     * 35.
     */
    @Override
    public PagedTask<List<AudioMsgStorage>> setSize(int size) {
        model.setSize(size);
        model.setNum(model.getStart() + model.getSize());
        return this;
    }
}
