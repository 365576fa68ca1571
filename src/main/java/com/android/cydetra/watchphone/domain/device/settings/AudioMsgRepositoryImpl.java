/*
 * Keeps group voice messages in step between the server and the local database. getUnreadAudioMsgs
 * pulls unread messages through fetchUnreadAudioMsgs, maps them to AudioMsgStorage rows and writes
 * them, then reads one page back from the database. getAudioMsgDetail and sendAudioMsg each take
 * the first parsed message from the server reply and store it. Every network call follows the same
 * path: post a form under BASE_URL, copy the body to a string, close it, call OssHelper.init, then
 * parse the JSON. Each stored message is given the login user name before it is written, and that
 * is the field the local page query filters on.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.longcos.watchphone.domain.mapper.AudioScheduleNotifyGpsMapper;
import com.android.cydetra.watchphone.domain.model.AudioMsgBean;
import com.android.cydetra.watchphone.domain.model.GetAudioDetailModel;
import com.android.cydetra.watchphone.domain.model.GetUnreadAudioModel;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.domain.repository.AudioMsgRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class AudioMsgRepositoryImpl implements AudioMsgRepository {

    private final Context appContext;

    public AudioMsgRepositoryImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns one page of a group's messages, oldest first, after merging in fresh unread messages
     * from the server. A failed fetch or a failed save is only printed, so the page then comes
     * from whatever the database already holds. Only a failing page query is rethrown, as
     * MyDbException.
     */
    @Override
    public List<AudioMsgStorage> getUnreadAudioMsgs(GetUnreadAudioModel param) throws Exception {
        List<AudioMsgStorage> audios = null;
        try {
            //获取未读语音
            audios = AudioScheduleNotifyGpsMapper.toAudioMsgStorageList(this.fetchUnreadAudioMsgs(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audios != null && !audios.isEmpty()) {
            // The login user name is set before the write so that these rows match the
            // loginUserName filter of the page query below.
            for (AudioMsgStorage audio : audios) {
                audio.setLoginUserName(param.getLoginUserName());
            }
            //保存语音消息
            try {
                // The fetched rows are written with replace rather than save. Failures here are
                // printed and swallowed, so the page query still runs.
                DatabaseProvider.getDb().replace(audios);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        //分页查询语音消息
        List<AudioMsgStorage> results = new ArrayList<>();
        try {
            // true表示使用倒序，最新的数据在最上面
            List<AudioMsgStorage> tmpResults = DatabaseProvider.getDb().selector(AudioMsgStorage.class)
                    .where("loginUserName", "=", param.getLoginUserName())
                    .and("groupid", "=", param.getGroupId())
                    .orderBy("audiosendtime", true)
                    .limit(param.getSize())
                    .offset(param.getStart())
                    .findAll();
            // The query sorts newest first, so limit and offset page back from the latest message,
            // and this loop reverses the page. With stored send times 1 to 10, size 3 and start 0,
            // the query gives 10, 9, 8 and the list returned is 8, 9, 10.
            if (tmpResults != null && !tmpResults.isEmpty()) {
                for (int i = tmpResults.size() - 1; i >= 0; --i) {
                    results.add(tmpResults.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new MyDbException(e.getCause());
        }
        return results;
    }

    /**
     * Posts userid, groupId and num from the model. Only a null model is rejected, and the
     * individual fields are not checked here. Returns the parsed list, or null when the model is
     * null.
     */
    @Override
    public List<AudioMsgBean> fetchUnreadAudioMsgs(GetUnreadAudioModel audioMsg) throws Exception {
        List<AudioMsgBean> result = null;
        if (audioMsg != null) {
            String userid = audioMsg.getUserid();
            String groupId = audioMsg.getGroupId();
            int gnum = audioMsg.getNum();
            FormParams params = new FormParams.Builder()
                    .add("userid", userid)
                    .add("groupId", groupId)
                    .add("num", Integer.toString(gnum))
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/audio/getUnReadAudioMsg.gz")
                    .post(params).build();
            final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
            final String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            OssHelper.init();
            //解析
            result = JsonUtils.fromJsonList(json, AudioMsgBean.class);
        }
        return result;
    }

    /**
     * Fetches one message by id, keeps only the first parsed entry and stores it with replace. It
     * returns null when the model is null, when any of userid, groupId or msgId is empty, when the
     * reply parses to no entries, or when the local write fails. Network and parse errors are not
     * caught and reach the caller.
     */
    @Override
    public AudioMsgStorage getAudioMsgDetail(GetAudioDetailModel audio) throws Exception {
        AudioMsgStorage result = null;
        if (audio != null) {
            String userid = audio.getUserid();
            String groupId = audio.getGroupId();
            String msgId = audio.getMsgId();
            if (!TextUtils.isEmpty(userid)
                    && !TextUtils.isEmpty(groupId)
                    && !TextUtils.isEmpty(msgId)) {
                FormParams params = new FormParams.Builder()
                        .add("userid", userid)
                        .add("groupId", groupId)
                        .add("msgId", msgId)
                        .add("token", "")
                        .add("v", WatchApiConfig.VERSION)
                        .build();
                Request request = new Request.Builder()
                        .url(WatchApiConfig.BASE_URL + "/audio/getAudioMsgdetail.gz")
                        .post(params).build();
                final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
                final String json;
                try {
                    json = body.string();
                } finally {
                    body.close();
                }
                OssHelper.init();
                //解析
                List<AudioMsgBean> detail = JsonUtils.fromJsonList(json, AudioMsgBean.class);
                if (detail != null && !detail.isEmpty()) {
                    result = AudioScheduleNotifyGpsMapper.toAudioMsgStorage(detail.get(0));
                    result.setLoginUserName(audio.getLoginUserName());
                    //保存语音消息
                    try {
                        DatabaseProvider.getDb().replace(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 保存失败则返回null
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Posts a recorded clip's path, length, sender and send time, then stores the first message in
     * the reply. groupId and the send time are longs turned into decimal text with Long.toString.
     * Unlike getAudioMsgDetail this writes with save. A failed write returns null even though the
     * server call has already succeeded.
     */
    @Override
    public AudioMsgStorage sendAudioMsg(SendAudioModel audio) throws Exception {
        AudioMsgStorage result = null;
        if (audio != null) {
            String userid = audio.getUserid();
            long groupId = audio.getGroupId();
            String audiopath = audio.getAudiopath();
            int audiotime = audio.getAudiotime();
            String audiosender = audio.getAudiosender();
            long audiosendtime = audio.getAudiosendtime();
            FormParams params = new FormParams.Builder()
                    .add("userid", userid)
                    .add("groupId", Long.toString(groupId))
                    .add("audiopath", audiopath)
                    .add("audiotime", Integer.toString(audiotime))
                    .add("audiosender", audiosender)
                    .add("audiosendtime", Long.toString(audiosendtime))
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/audio/sendAudio.gz")
                    .post(params).build();
            final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
            final String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            OssHelper.init();
            //解析
            List<AudioMsgBean> detail = JsonUtils.fromJsonList(json, AudioMsgBean.class);
            if (detail != null && !detail.isEmpty()) {
                result = AudioScheduleNotifyGpsMapper.toAudioMsgStorage(detail.get(0));
                result.setLoginUserName(audio.getLoginUserName());
                //保存语音消息
                try {
                    DatabaseProvider.getDb().save(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 保存失败则返回null
                    result = null;
                }
            }
        }
        return result;
    }
}
