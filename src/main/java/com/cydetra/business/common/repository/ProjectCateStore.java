/*
 * Looks up project-category settings by name and maps watches to their always-online flag. Both
 * methods may throw on read or parse failures.
 */
package com.cydetra.business.common.repository;

import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.List;
import java.util.Map;

public interface ProjectCateStore {

    ProjectCateStorage getProjectCate(String projectCate) throws Exception;

    /**
     * Returns a map keyed by watch id.
     */
    Map<String, Boolean> getAlwaysOnlineMap(List<WatchsStorage> watches) throws Exception;

}
