/*
 * Looks up per-project settings from the bundled asset projectcate.json. getProjectCate matches a
 * project name case-insensitively and keeps its last result in a static field shared by all
 * instances, so repeating a lookup for the same name skips reading the asset. mapWatchOnlineStatus
 * re-reads the asset on every call and turns each watch's project name into an always-online flag.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.ec.a.format.IoUtils;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.cydetra.watchphone.domain.repository.ProjectRepository;

public class ProjectCateRepositoryImpl implements ProjectRepository {

    private final Context appContext;
    private String projectCateFileName = "projectcate.json";
    /**
     * One-entry cache shared across instances; each getProjectCate miss replaces it, so
     * alternating between two names reads the asset every time.
     */
    private static ProjectCateStorage cachedProjectCate;

    public ProjectCateRepositoryImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public ProjectCateStorage getProjectCate(String projectCate) throws Exception {
        // A cache hit needs both names non-null and equal ignoring case; for example, a cached
        // "A1" satisfies a request for "a1".
        if (null != cachedProjectCate
                && null != cachedProjectCate.getProjectCate()
                && null != projectCate
                && TextUtils.equals(cachedProjectCate.getProjectCate().toLowerCase(), projectCate.toLowerCase())) {
            return cachedProjectCate;
        }

        ProjectCateStorage target = null;
        List<ProjectCateStorage> list = JsonUtils.fromJsonArray(
                IoUtils.readString(appContext.getAssets().open(projectCateFileName), "UTF-8"),
                ProjectCateStorage.class
        );

        if (null != list && !list.isEmpty()) {
            for (ProjectCateStorage item : list) {
                // Entries without a name are skipped, and a null request skips every entry, so
                // that case always reaches the fallback below.
                if (null == item.getProjectCate() || null == projectCate) {
                    continue;
                }

                if (TextUtils.equals(item.getProjectCate().toLowerCase(), projectCate.toLowerCase())) {
                    target = item;
                    break;
                }
            }
        }
        // No match yields a new storage built from the requested name rather than null, and this
        // fallback is cached just like a real entry.
        if (null == target) {
            target = new ProjectCateStorage(projectCate);
        }
        cachedProjectCate = target;

        return target;
    }

    @Override
    public Map<String, Boolean> mapWatchOnlineStatus(List<WatchsStorage> watchStorageList) throws Exception {
        String str = IoUtils.readString(appContext.getAssets().open(projectCateFileName), "UTF-8");
        List<ProjectCateStorage> pcStorageList = JsonUtils.fromJsonArray(str, ProjectCateStorage.class);

        // map1 is keyed by the names exactly as the asset spells them, so the lookup below is
        // case-sensitive, unlike getProjectCate; if a name appears twice, the later entry's flag
        // wins.
        Map<String, Boolean> map1 = new HashMap<>();
        if (pcStorageList != null && !pcStorageList.isEmpty()) {
            for (ProjectCateStorage storage : pcStorageList) {
                map1.put(storage.getProjectCate(), storage.isAlwaysOnline());
            }
        }

        Map<String, Boolean> map2 = new HashMap<>();
        for (WatchsStorage storage : watchStorageList) {
            String projectCate = storage.getProjectCate();
            // A watch with no project name, or with one the asset doesn't list, maps to false; a
            // listed name whose isAlwaysOnline is true maps to true.
            if (TextUtils.isEmpty(projectCate)) {
                map2.put(storage.getWatchId(), false);
                continue;
            }
            Boolean alwaysOnline = map1.get(projectCate);
            if (alwaysOnline == null) {
                map2.put(storage.getWatchId(), false);
            } else {
                map2.put(storage.getWatchId(), alwaysOnline);
            }
        }

        return map2;
    }
}
