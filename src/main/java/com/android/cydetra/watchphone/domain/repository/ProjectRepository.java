/*
 * A project category lookup and an online-status mapping for watches, both declaring a broad
 * Exception.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.List;
import java.util.Map;

/**
 * 项目分类仓库接口，负责项目分类查询和手表状态映射。
 */
public interface ProjectRepository {
    ProjectCateStorage getProjectCate(String projectId) throws Exception;

    /**
     * Returns one Boolean per String key for the given watch list.
     */
    Map<String, Boolean> mapWatchOnlineStatus(List<WatchsStorage> watchs) throws Exception;
}
