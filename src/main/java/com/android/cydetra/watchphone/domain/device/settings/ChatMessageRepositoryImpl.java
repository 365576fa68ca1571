/*
 * Stores and reads group chat messages in the local database, and sends voice messages to the
 * server. Reads page through ChatMessageStorage rows filtered by loginUserName and groupId, and
 * writes go straight to DatabaseProvider.getDb(). sendAudioChatMessage is the only method that
 * touches the network. It records the sent clip locally only after the post and the body read
 * return without an exception. No database exception is caught here, so every failure reaches the
 * caller.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;

import com.android.cydetra.watchphone.domain.model.GetChatMessageModel;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageRepositoryImpl implements ChatMessageRepository {

    private final Context appContext;

    public ChatMessageRepositoryImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Writes the given list with saveBindingId and returns the same list instance it was given.
     */
    @Override
    public List<ChatMessageStorage> sortChatMessages(List<ChatMessageStorage> messages) throws Exception {
        DatabaseProvider.getDb().saveBindingId(messages);
        return messages;
    }

    @Override
    public List<ChatMessageStorage> getChatMessages(GetChatMessageModel chat) throws Exception {
        //查询全部消息（结果未使用）
        DatabaseProvider.getDb().selector(ChatMessageStorage.class).findAll();

        // The page comes back newest first by ctime, and the loop below reverses it so the caller
        // gets the page oldest first. The model's start and size become offset and limit. With
        // ctimes 1 to 5, size 2 and start 0, the query yields 5, 4 and the result is 4, 5.
        List<ChatMessageStorage> results = new ArrayList<>();
        // true表示使用倒序，最新的数据在最上面
        List<ChatMessageStorage> tmpResults = DatabaseProvider.getDb().selector(ChatMessageStorage.class)
                .where("loginUserName", "=", chat.getLoginUserName())
                .and("groupId", "=", chat.getGroupId())
                .orderBy("ctime", true)
                .limit(chat.getSize())
                .offset(chat.getStart())
                .findAll();
        if (tmpResults != null && !tmpResults.isEmpty()) {
            for (int i = tmpResults.size() - 1; i >= 0; --i) {
                results.add(tmpResults.get(i));
            }
        }
        return results;
    }

    @Override
    public void saveChatMessage(ChatMessageStorage message) throws Exception {
        DatabaseProvider.getDb().update(message);
    }

    @Override
    public void saveChatMessages(List<ChatMessageStorage> messages) throws Exception {
        //删除聊天记录
        DatabaseProvider.getDb().delete(messages);
    }

    /**
     * Counts rows for one account, group and read flag. For example, passing readFlag 2 counts
     * messages carrying the same flag that sendAudioChatMessage gives to new messages.
     */
    @Override
    public long countChatMessages(String loginName, long groupId, int readFlag) throws Exception {
        return DatabaseProvider.getDb().selector(ChatMessageStorage.class)
                .where("loginUserName", "=", loginName)
                .and("groupId", "=", groupId)
                .and("readFlag", "=", readFlag)
                .orderBy("ctime", true)
                .count();
    }

    /**
     * Posts the clip fields, then builds the local message from the request values rather than
     * from the reply. Returns null for a null model.
     */
    @Override
    public ChatMessageStorage sendAudioChatMessage(SendAudioModel audioMsg) throws Exception {
        ChatMessageStorage result = null;
        if (audioMsg != null) {
            String userid = audioMsg.getUserid();
            long groupId = audioMsg.getGroupId();
            String audiopath = audioMsg.getAudiopath();
            int audiotime = audioMsg.getAudiotime();
            String audiosender = audioMsg.getAudiosender();
            long audiosendtime = audioMsg.getAudiosendtime();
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
            //由发送参数构造新的消息实体
            result = new ChatMessageStorage();
            result.setLoginUserName(audioMsg.getLoginUserName());
            // The numeric codes for mtype, type and readFlag are stored exactly as written here.
            // The sender field and the login user name get the same value.
            result.setMtype(500);
            result.setCtime(audioMsg.getAudiosendtime());
            result.setType(1);
            result.setFromuid(audioMsg.getLoginUserName());
            result.setGroupId(audioMsg.getGroupId());
            result.setContent("");//语音内容为空
            result.setSrcurl(audioMsg.getAudiopath());
            result.setNaudiotime(audioMsg.getAudiotime());
            // Integer.parseInt throws NumberFormatException if WatchApiConfig.VERSION is not a
            // plain integer. By then the post has already been sent, so nothing is stored locally
            // in that case.
            result.setFappver(Integer.parseInt(WatchApiConfig.VERSION));
            result.setReadFlag(2);
            // saveBindingId writes the new row. If it throws, the message has already been posted,
            // but the exception still reaches the caller and no message is returned.
            DatabaseProvider.getDb().saveBindingId(result);
        }
        return result;
    }
}
