/*
 * Fence storage as DianZiWeiLanStorage records, with single and list forms of save and delete plus
 * an update. All methods declare MyDbException rather than IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;

import java.util.List;

/**
 * 电子围栏仓库接口，负责围栏的增删改查。
 */
public interface FenceRepository {
    /**
     * Lists fences scoped by both user and device id.
     */
    List<DianZiWeiLanStorage> getFences(String userId, String deviceId) throws MyDbException;

    void saveFence(DianZiWeiLanStorage fence) throws MyDbException;

    void deleteFence(DianZiWeiLanStorage fence) throws MyDbException;

    void saveFences(List<DianZiWeiLanStorage> fences) throws MyDbException;

    void updateFence(DianZiWeiLanStorage fence) throws MyDbException;

    void deleteFences(List<DianZiWeiLanStorage> fences) throws MyDbException;
}
