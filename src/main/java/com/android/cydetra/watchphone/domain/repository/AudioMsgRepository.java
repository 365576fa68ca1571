/*
 * Sending and fetching of audio messages, each driven by a model object and declaring a broad
 * Exception.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.AudioMsgBean;
import com.android.cydetra.watchphone.domain.model.GetAudioDetailModel;
import com.android.cydetra.watchphone.domain.model.GetUnreadAudioModel;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

import java.util.List;

/**
 * 音频消息仓库接口，抽象音频消息的发送和拉取。
 */
public interface AudioMsgRepository {
    AudioMsgStorage sendAudioMsg(SendAudioModel model) throws Exception;

    List<AudioMsgStorage> getUnreadAudioMsgs(GetUnreadAudioModel model) throws Exception;

    /**
     * Takes the same model as getUnreadAudioMsgs but yields AudioMsgBean values instead of storage
     * records.
     */
    List<AudioMsgBean> fetchUnreadAudioMsgs(GetUnreadAudioModel model) throws Exception;

    AudioMsgStorage getAudioMsgDetail(GetAudioDetailModel model) throws Exception;
}
