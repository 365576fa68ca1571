/*
 * Reads project-category records from a JSON array in the app's assets. getProjectCate returns the
 * record whose name matches case-insensitively, caching the last result in a static field shared
 * by every instance. getAlwaysOnlineMap re-reads the file and maps each watch id to its category's
 * always-online flag.
 */
package com.cydetra.business.common.repository.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ec.a.format.IoUtils;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.repository.ProjectCateStore;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetProjectCateStore implements ProjectCateStore {

    private final Context context;

    private String fileName = "projectcate.json";
    /**
     * Static, so one cached record is shared across all instances; each getProjectCate call
     * overwrites it with that call's result.
     */
    private static ProjectCateStorage cachedProjectCate = null;

    public AssetProjectCateStore(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ProjectCateStorage getProjectCate(String projectCate) throws Exception {
        // A cache hit needs both names to be non-null and equal when lower-cased, for example a
        // cached "Abc" matches a request for "ABC". Otherwise the file is read again.
        if (cachedProjectCate != null) {
            if (cachedProjectCate.getProjectCate() == null || projectCate == null) {

            } else if (TextUtils.equals(cachedProjectCate.getProjectCate().toLowerCase(), projectCate.toLowerCase())) {
                return cachedProjectCate;
            }
        }

        // Both methods read and parse the whole asset file on every call that misses the cache.
        InputStream inputStream = context.getAssets().open(fileName);
        String text = IoUtils.readString(inputStream, "UTF-8");

        ProjectCateStorage projectCateStorage = null;
        List<ProjectCateStorage> list = JsonUtils.fromJsonArray(text, ProjectCateStorage.class);
        if (list != null && !list.isEmpty()) {
            for (ProjectCateStorage pc : list) {
                // Entries with a null name, and every entry when the request is null, are skipped,
                // so a null request never matches a record.
                if (pc.getProjectCate() == null || projectCate == null) {

                } else if (TextUtils.equals(pc.getProjectCate().toLowerCase(), projectCate.toLowerCase())) {
                    projectCateStorage = pc;
                    break;
                }
            }
        }
        // When nothing matches, a new record built from the requested name is returned and cached
        // instead of null.
        if (projectCateStorage == null) {
            projectCateStorage = new ProjectCateStorage(projectCate);
        }

        return cachedProjectCate = projectCateStorage;
    }

    @Override
    public Map<String, Boolean> getAlwaysOnlineMap(List<WatchsStorage> watches) throws Exception {
        InputStream inputStream = context.getAssets().open(fileName);
        String text = IoUtils.readString(inputStream, "UTF-8");

        Map<String, Boolean> projectCateMap = new HashMap<>();
        List<ProjectCateStorage> list = JsonUtils.fromJsonArray(text, ProjectCateStorage.class);
        if (list != null && !list.isEmpty()) {
            for (ProjectCateStorage pc : list) {
                // Keys are stored exactly as written in the file, so the later lookup here is
                // case-sensitive, unlike getProjectCate.
                projectCateMap.put(pc.getProjectCate(), pc.isAlwaysOnline());
            }
        }

        Map<String, Boolean> alwaysOnlineMap = new HashMap<>();
        // The watches list must not be null; iterating a null list throws NullPointerException.
        for (WatchsStorage watch : watches) {
            String projectCate = watch.getProjectCate();
            if (TextUtils.isEmpty(projectCate)) {
                alwaysOnlineMap.put(watch.getWatchId(), false);
                continue;
            }

            // An empty category name, or one missing from the file, maps to false. For example, a
            // watch whose category is absent from the JSON gets false.
            Boolean alwaysOnline = projectCateMap.get(projectCate);
            if (alwaysOnline == null) {
                alwaysOnlineMap.put(watch.getWatchId(), false);
            } else {
                alwaysOnlineMap.put(watch.getWatchId(), alwaysOnline);
            }
        }

        return alwaysOnlineMap;
    }

}
