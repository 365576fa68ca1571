/*
 * Querying, adding and deleting safe areas, each through its own request model, with all three
 * declaring a broad Exception.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.AddSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.DelSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.GetSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;

import java.util.List;

/**
 * 安全区域仓库接口，抽象设置/取消/查询安全区域。
 */
public interface SafeAreaRepository {
    List<SafeAreaNetBean> getSafeAreas(GetSafeAreaModel model) throws Exception;

    /**
     * Add and delete return nothing, so success is a normal return.
     */
    void addSafeArea(AddSafeAreaModel model) throws Exception;

    void deleteSafeArea(DelSafeAreaModel model) throws Exception;
}
