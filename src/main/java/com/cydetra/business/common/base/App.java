/*
 * Android application class that sets up the process and keeps process-wide state behind a static
 * singleton. It counts started activities to tell whether the app is in the foreground. It also
 * lazily loads and caches the watch list, the current watch and the login user from
 * UserWatchConfigStore, and each setter writes its value through to that store. updateWatch and
 * removeWatchById build on these getters and setters, so the watch list and the current watch stay
 * consistent with each other and with the per-user preference.
 */
package com.cydetra.business.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.cydetra.base.AppInitializer;
import com.cydetra.business.common.config.AppConfig;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.storage.UserWatchConfigStore;
import com.cydetra.business.watch.storage.UserSetupStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class App extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * Application has been created.
     */
    private static App instance = null;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so the value is the
     * number of activities that are currently started.
     */
    private int startedActivityCount = 0;
    /**
     * A null cache means "not loaded". If the store also returns null, the field stays null and
     * every later getWatchs call reads the store again.
     */
    private WatchsStorage[] watchs = null;
    private WatchsStorage currentWatch = null;
    private LoginUserStorage loginUser = null;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Runs before the process check, so AppInitializer is initialised in every process of the
        // app, not only in the main one.
        AppInitializer.getInstance().init(this);

        // getProcessName returns null when no running process matches the pid;
        // TextUtils.equals(null, packageName) is false, so AppConfig.packageName keeps its
        // previous value in that case.
        String processName = getProcessName(this, android.os.Process.myPid());
        if(TextUtils.equals(processName, getPackageName())){
            // 初始化应用程序参数
            initPackageName();
        }

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }

    /**
     * True while at least one activity sits between onStart and onStop, for example 2 started
     * minus 1 stopped leaves 1, which counts as foreground.
     */
    public boolean isInForeground() {
        return startedActivityCount > 0;
    }

    /**
     * Scans the list of running app processes for the given pid and returns its name, or null when
     * the list is null or has no match.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
        if (runningAppList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }

    // 初始化应用程序参数
    private void initPackageName() {
        AppConfig.packageName = getPackageName();
    }

    /**
     * The store is read only on first use; after that the cached array is returned, including any
     * value set through setWatchs.
     */
    public WatchsStorage[] getWatchs() {
        if (watchs == null) {
            watchs = new UserWatchConfigStore(getApplicationContext()).getWatches();
        }
        return watchs;
    }

    /**
     * Updates the cache first and then persists the array; a null argument is passed to
     * saveWatches as it is.
     */
    public void setWatchs(WatchsStorage[] watchs) {
        this.watchs = watchs;

        new UserWatchConfigStore(getApplicationContext()).saveWatches(watchs);
    }

    /**
     * Copies the array into a new ArrayList so callers can add, remove or set entries without
     * changing the cached array; returns null when there are no watches.
     */
    public List<WatchsStorage> getWatchList() {
        WatchsStorage[] watchsArray = getWatchs();
        return watchsArray == null ? null : new ArrayList<>(Arrays.asList(watchsArray));
    }

    /**
     * An empty or null list is stored as null, which resets the cache so that the next getWatchs
     * call reads the store again.
     */
    public void setWatchList(List<WatchsStorage> watchs) {
        if (watchs == null || watchs.isEmpty()) {
            setWatchs(null);
        } else {
            setWatchs(watchs.toArray(new WatchsStorage[watchs.size()]));
        }

    }

    /**
     * Same lazy pattern as getWatchs: the default watch is read from the store only while the
     * cache is null.
     */
    public WatchsStorage getCurrentWatch() {
        if (currentWatch == null) {
            currentWatch = new UserWatchConfigStore(getApplicationContext()).getDefaultWatch();
        }
        return currentWatch;
    }

    public void setCurrentWatch(WatchsStorage watch) {
        this.currentWatch = watch;

        new UserWatchConfigStore(getApplicationContext()).saveDefaultWatch(watch);
    }

    public String getPref(String key) {
        return new UserSetupStorage(getApplicationContext()).getString(key);
    }

    public void setPref(String key, String value) {
        new UserSetupStorage(getApplicationContext()).putString(key, value);
    }

    /**
     * Replaces the first entry whose id matches, saves the list, and also replaces the current
     * watch when it has the same id. If no id matches, the list is saved unchanged. Nothing
     * happens when there are no watches.
     */
    public void updateWatch(WatchsStorage updatedWatch) {
        List<WatchsStorage> watchList = getWatchList();
        if (watchList == null || watchList.isEmpty()) {
            return ;
        }

        // updatedWatch must be non-null here; a null argument throws NullPointerException when its
        // id is read.
        String watchId = updatedWatch.getWatchId();

        for (int i = 0, size = watchList.size(); i < size; i++) {
            WatchsStorage ws = watchList.get(i);
            if (TextUtils.equals(ws.getWatchId(), watchId)) {
                watchList.set(i, updatedWatch);
                break;
            }
        }

        setWatchList(watchList);

        WatchsStorage currentWatch = getCurrentWatch();
        if (currentWatch != null && TextUtils.equals(currentWatch.getWatchId(), watchId)) {
            setCurrentWatch(updatedWatch);
        }
    }

    public void removeWatch(WatchsStorage toRemove) {
        removeWatchById(toRemove.getWatchId());
    }

    /**
     * Does nothing unless a user is logged in and at least one watch exists. After removing the
     * first watch with the given id, the first remaining watch becomes current, even if the
     * removed watch was not the current one. The preference keyed by the username is then set to
     * that watch's id.
     */
    public void removeWatchById(String watchId) {
        LoginUserStorage loginUser = App.getInstance().getLoginUser();
        if (loginUser == null) {
            return ;
        }

        List<WatchsStorage> watchList = getWatchList();
        if (watchList == null || watchList.isEmpty()) {
            return ;
        }

        String username = loginUser.getLoginUserName();

        for (Iterator<WatchsStorage> it = watchList.iterator(); it.hasNext(); ) {
            WatchsStorage watch = it.next();
            String toRemove = watch.getWatchId();
            if (TextUtils.equals(toRemove, watchId)) {
                it.remove();
                break;
            }
        }

        setWatchList(watchList);

        // When the last watch is gone, the current watch is cleared and the user's preference is
        // set to an empty string instead of a watch id.
        if (watchList.isEmpty()) {
            setWatchs(null);
            setCurrentWatch(null);

            setPref(username, "");
            return ;
        }

        WatchsStorage firstWatch = watchList.get(0);
        setCurrentWatch(firstWatch);

        setPref(username, firstWatch.getWatchId());
    }

    /**
     * Loaded from the store on first use; setLoginUser replaces the cache and persists the new
     * user.
     */
    public LoginUserStorage getLoginUser() {
        if (loginUser == null) {
            loginUser = new UserWatchConfigStore(getApplicationContext()).getLoginUser();
        }
        return loginUser;
    }

    public void setLoginUser(LoginUserStorage loginUser) {
        this.loginUser = loginUser;

        new UserWatchConfigStore(getApplicationContext()).saveLoginUser(loginUser);
    }

}
