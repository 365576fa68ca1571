/*
 * Handles the group voice intercom endpoints of the watch API. Each method posts a form to one
 * path under WatchApiConfig.BASE_URL, and the methods that return a value parse the JSON reply
 * into a list of beans. Every request carries userid, token and v. The member methods also add
 * index-suffixed fields so that one post can describe many members. Required ids are checked with
 * TextUtils.isEmpty first, and when one is null or empty no request is sent and the list methods
 * return null. The class holds no state, so its methods can be called in any order.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;
import java.util.List;

/**
 * 语音群聊对讲机
 */
public class AudioGroupRepositoryImpl implements AudioGroupRepository {

    public AudioGroupRepositoryImpl() {
    }

    /**
     * Lists the groups for a user, optionally narrowed to one watch by ownerId. It returns null
     * with no network call when userId is null or empty. Otherwise it returns whatever JsonUtils
     * parses from the reply body.
     */
    @Override
    public List<AudioGroupBean> searchAudioGroups(String userId, String ownerId) throws IOException {
        List<AudioGroupBean> result = null;
        if (!TextUtils.isEmpty(userId)) {
            FormParams.Builder makeUp = new FormParams.Builder();
            makeUp.add("userid", userId)
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION);
            //可选 手表账号
            if (!TextUtils.isEmpty(ownerId)) {
                makeUp.add("watchId", ownerId);
            }
            FormParams params = makeUp.build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/audio/getGroups.gz")
                    .post(params).build();
            // The body is read to a string inside try and closed in finally, so the response is
            // released even when reading throws. Parsing then works on the copied string, not on
            // the stream.
            final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
            String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            // Every request method in this class calls OssHelper.init only after the response body
            // has been read and closed. The methods that parse call it just before parsing.
            OssHelper.init();
            //解析
            result = JsonUtils.fromJsonList(json, AudioGroupBean.class);
        }
        return result;
    }

    /**
     * Same as searchAudioGroups with a null owner, so the watchId field is never added. An empty
     * appUserId still yields null without a request.
     */
    @Override
    public List<AudioGroupBean> getAudioGroups(String appUserId) throws IOException {
        return searchAudioGroups(appUserId, null);
    }

    /**
     * Lists the members of one group. The group id is sent in the form field named watchId. Both
     * ids must be non-empty, or null is returned without a request.
     */
    @Override
    public List<AudioMemberBean> getAudioMembers(String appUserId, String groupId) throws IOException {
        List<AudioMemberBean> result = null;
        if (!TextUtils.isEmpty(appUserId) && !TextUtils.isEmpty(groupId)) {
            FormParams params = new FormParams.Builder()
                    .add("userid", appUserId)
                    .add("watchId", groupId)
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/audio/getAppLoginIds.gz")
                    .post(params).build();
            final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
            String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            OssHelper.init();
            //解析
            result = JsonUtils.fromJsonList(json, AudioMemberBean.class);
        }
        return result;
    }

    /**
     * Sends a group's whole member list in one post. Member i becomes the fields memberid_i and
     * type_i, and memebercount carries the list size. For two members the form holds memberid_0,
     * type_0, memberid_1, type_1 and memebercount=2. An empty list is still sent with a count of
     * 0. Only a null list, or an empty userId, groupId or ownerId, skips the request and returns
     * null.
     */
    @Override
    public List<AudioMemberBean> syncAudioMembers(String userId, String groupId, String ownerId, List<AudioMemberBean> audioMemberBeans) throws IOException {
        List<AudioMemberBean> result = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(groupId)
                && !TextUtils.isEmpty(ownerId) && audioMemberBeans != null) {
            String memberid;
            int type;
            int totalCount = audioMemberBeans.size();
            AudioMemberBean bean;
            FormParams.Builder makeUp = new FormParams.Builder();
            // Both fields for an entry use the same index i, so memberid_i and type_i always come
            // from the same list element, in list order.
            for (int i = 0; i < totalCount; ++i) {
                bean = audioMemberBeans.get(i);
                memberid = bean.getMemberid();
                type = bean.getType();
                makeUp.add("memberid_" + i, memberid).
                        add("type_" + i, Integer.toString(type));
            }
            FormParams params = makeUp
                    .add("userid", userId)
                    .add("groupId", groupId)
                    .add("ownerid", ownerId)
                    .add("memebercount", Integer.toString(totalCount))
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/audio/editGroup.gz")
                    .post(params).build();
            final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
            String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            OssHelper.init();
            //解析
            result = JsonUtils.fromJsonList(json, AudioMemberBean.class);
        }
        return result;
    }

    /**
     * Posts one member's id and type to the leaveGroup path. It does nothing when userId, groupId,
     * the bean or its member id is null or empty. Nothing from the reply is returned.
     */
    @Override
    public void saveAudioMember(String userId, String groupId, AudioMemberBean audioMemberBean) throws IOException {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(groupId) && audioMemberBean != null) {
            String memberid = audioMemberBean.getMemberid();
            int type = audioMemberBean.getType();
            if (!TextUtils.isEmpty(memberid)) {
                FormParams params = new FormParams.Builder()
                        .add("userid", userId)
                        .add("groupId", groupId)
                        .add("memberId", memberid)
                        .add("memberType", Integer.toString(type))
                        .add("token", "")
                        .add("v", WatchApiConfig.VERSION)
                        .build();
                Request request = new Request.Builder()
                        .url(WatchApiConfig.BASE_URL + "/audio/leaveGroup.gz")
                        .post(params).build();
                // The response is closed right away without being read. Any exception from the
                // call propagates to the caller, since none is caught here.
                PinnedHttpClient.getInstance().executeForBody(request).close();
                OssHelper.init();
            }
        }
    }

    /**
     * Creates a group for a watch from a member list. Members are encoded with the same
     * memberid_i/type_i fields and memebercount as in syncAudioMembers, but there are no groupId
     * or ownerid fields. A null list or an empty id returns null without a request. Otherwise the
     * parsed reply is returned as member beans.
     */
    @Override
    public List<AudioMemberBean> addAudioMembers(String appUserId, String watchId, List<AudioMemberBean> watchs) throws IOException {
        List<AudioMemberBean> result = null;
        if (!TextUtils.isEmpty(appUserId) && !TextUtils.isEmpty(watchId) && watchs != null) {
            String memberid;
            int type;
            int totalCount = watchs.size();
            AudioMemberBean bean;
            FormParams.Builder makeUp = new FormParams.Builder();
            for (int i = 0; i < totalCount; ++i) {
                bean = watchs.get(i);
                memberid = bean.getMemberid();
                type = bean.getType();
                makeUp.add("memberid_" + i, memberid).
                        add("type_" + i, Integer.toString(type));
            }
            FormParams params = makeUp
                    .add("userid", appUserId)
                    .add("watchId", watchId)
                    .add("memebercount", Integer.toString(totalCount))
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/audio/addGroup.gz")
                    .post(params).build();
            final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
            String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            OssHelper.init();
            //解析
            result = JsonUtils.fromJsonList(json, AudioMemberBean.class);
        }
        return result;
    }

    /**
     * Posts the owner id to the delGroup path. It needs both ids to be non-empty, returns nothing,
     * and closes the reply unread.
     */
    @Override
    public void deleteAudioMember(String userId, String ownerId) throws IOException {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ownerId)) {
            FormParams params = new FormParams.Builder()
                    .add("userid", userId)
                    .add("ownerid", ownerId)
                    .add("v", WatchApiConfig.VERSION)
                    .add("token", "")
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/audio/delGroup.gz")
                    .post(params).build();
            PinnedHttpClient.getInstance().executeForBody(request).close();
            OssHelper.init();
        }
    }
}
