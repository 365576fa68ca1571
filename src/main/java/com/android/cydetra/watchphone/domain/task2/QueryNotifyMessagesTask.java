/*
 * Pages through notify messages of the given types for one device, keeping its own offset and page
 * size. The first execute calls getNotifyMsgsByTypes and every later one calls queryNotifyMsgs,
 * both with the current offset and page size.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.NotifyMsgRepository;
import com.android.cydetra.watchphone.domain.task.PagedTask;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;

import java.io.IOException;
import java.util.List;

public class QueryNotifyMessagesTask extends PagedTask<List<NotifyMsgStorage>> {

    private final String deviceId;
    private final String imei;
    private final List<String> types;
    private final NotifyMsgRepository service;

    /**
     * Defaults give the first page of 20 rows when no setter is called.
     */
    private int offset = 0;
    private int pageSize = 20;

    // the first run uses getNotifyMsgsByTypes, every later run queryNotifyMsgs
    private boolean firstPage = true;

    public QueryNotifyMessagesTask(String deviceId, String imei, List<String> types, NotifyMsgRepository service) {
        this.deviceId = deviceId;
        this.imei = imei;
        this.types = types;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            List<NotifyMsgStorage> res = null;
            if (firstPage) {
                res = service.getNotifyMsgsByTypes(deviceId, imei, types, offset, pageSize);
                // The flag flips only after the first query returns; if it throws, firstPage stays
                // true and the next execute tries getNotifyMsgsByTypes again.
                firstPage = false;
            } else {
                res = service.queryNotifyMsgs(deviceId, imei, types, offset, pageSize);
            }
            onSuccess(res);
        } catch (MyDbException e) {
            e.printStackTrace();
            onError(e);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * Only moves the offset; setStart(0) does not bring back the first-page query path once it has
     * run.
     */
    @Override
    public PagedTask setStart(int start) {
        this.offset = start;
        return this;
    }

    /**
     * Takes effect on the next execute; for example setSize(50) with offset 100 asks for rows from
     * 100 with 50 per page.
     */
    @Override
    public PagedTask setSize(int size) {
        this.pageSize = size;
        return this;
    }

}
