/*
 * A per-user, per-device read and a bulk save of card numbers, both declaring IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;

import java.io.IOException;
import java.util.List;

/**
 * 通讯卡号仓库接口，查询和保存卡号列表。
 */
public interface CardNumberRepository {
    List<CardNumberBean> getCardNumbers(String userId, String deviceId) throws IOException;

    /**
     * Saves the whole list in one call.
     */
    void saveCardNumbers(String userId, String deviceId, List<CardNumberBean> numbers) throws IOException;
}
