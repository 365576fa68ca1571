/*
 * Drives the watch list screen by first refreshing the logged-in user's watch list from the server
 * and then building a map from watch id to boolean with CheckWatchesTask, which
 * isPermissionGranted reads. init defers both steps through a Handler post: it checks the cached
 * list first, then runs the server query. The query's success and error paths both re-run the
 * check and hide the loading view. Only a successful query posts FlushWatchListEvent on the
 * EventBus.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.task2.CheckWatchesTask;
import com.android.cydetra.watchphone.domain.task2.QueryWatchListTask;
import com.android.longcos.watchphone.presentation.base.PermissionPresenter;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WatchListPresenter extends PermissionPresenter {

    private static final String TAG = WatchListPresenter.class.getSimpleName();
    private final View view;
    private final WatchRepository watchRepo;
    /**
     * Holds the map from the last successful CheckWatchesTask. It is null until something reads or
     * loads it, and each success replaces it whole rather than merging.
     */
    private Map<String, Boolean> onlineStatus;
    private final ProjectRepository projectCateRepo;

    public WatchListPresenter(View view, WatchRepository watchRepo, ProjectRepository projectCateRepo) {
        this.view = view;
        this.watchRepo = watchRepo;
        this.projectCateRepo = projectCateRepo;
    }

    @Override
    public void init(Bundle savedState) {
        Handler handler = new Handler();
        // Posting to the Handler runs both steps on a later pass of the looper, after init has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadOnlineStatus();
                checkPermission();
            }
        });
    }

    @Override
    public void checkPermission() {
        String userid = App.getInstance().getLoginUser().getUserid();
        view.showLoading();
        QueryWatchListTask task = new QueryWatchListTask(userid, watchRepo);
        task.execute(new ResultCallback<List<WatchsBean>>() {
            @Override
            public void onSuccess(List<WatchsBean> watchsBeen) {
                // Re-runs the flag check against App's current watch list once the query has
                // finished; the error path does the same.
                loadOnlineStatus();
                view.hideLoading();

                EventBus.getDefault().post(new FlushWatchListEvent());
            }

            @Override
            public void onError(ErrorInfo error) {
                Exception exception = error.getException();
                if (exception != null) {
                    String message = exception.getMessage();
                    Log.d(TAG, "getWatches--onError--" + message);
                }
                loadOnlineStatus();
                view.hideLoading();
            }
        });
    }

    @Override
    public boolean isPermissionGranted(String watchId) {
        if (onlineStatus == null) {
            onlineStatus = new HashMap<>();
        }
        // An unknown id and a not-yet-loaded map both give false; for example, before any check
        // returns, every id gives false because the map was just created empty.
        Boolean ol = onlineStatus.get(watchId);
        return ol == null ? false : ol;
    }

    private void loadOnlineStatus() {

        List<WatchsStorage> watchList = App.getInstance().getWatchList();//手表列表
        // With no cached watches there is nothing to check, so showGranted is called at once and
        // onlineStatus keeps its previous contents.
        if (watchList == null || watchList.isEmpty()) {
            view.showGranted();
        } else {
            CheckWatchesTask task = new CheckWatchesTask(watchList, projectCateRepo);
            task.execute(new ResultCallback<Map<String, Boolean>>() {
                @Override
                public void onSuccess(Map<String, Boolean> mapStringWatchBeenResult) {
                    onlineStatus = mapStringWatchBeenResult;
                    view.showGranted();
                }

                @Override
                public void onError(ErrorInfo error) {
                    // On failure the earlier map stays in place, so isPermissionGranted keeps
                    // answering from the last good result.
                    view.showGranted();
                }
            });

        }
    }


}
