/*
 * Reads and writes for audio groups and their members, with every method declaring IOException.
 * Groups are listed per user, while members are keyed by user plus device.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.domain.model.AudioMemberBean;

import java.io.IOException;
import java.util.List;

/**
 * 音频分组仓库接口，负责音频分组及其成员的数据操作。
 */
public interface AudioGroupRepository {
    List<AudioGroupBean> getAudioGroups(String userId) throws IOException;

    List<AudioGroupBean> searchAudioGroups(String userId, String keyword) throws IOException;

    void saveAudioMember(String userId, String deviceId, AudioMemberBean member) throws IOException;

    List<AudioMemberBean> getAudioMembers(String userId, String deviceId) throws IOException;

    /**
     * Deletes by member and device ids, with no user id.
     */
    void deleteAudioMember(String memberId, String deviceId) throws IOException;

    List<AudioMemberBean> addAudioMembers(String userId, String deviceId, List<AudioMemberBean> members) throws IOException;

    /**
     * Takes an ownerId besides userId and returns the resulting member list.
     */
    List<AudioMemberBean> syncAudioMembers(String userId, String deviceId, String ownerId, List<AudioMemberBean> members) throws IOException;
}
