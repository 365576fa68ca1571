/*
 * Runs one watch check for a user name and watch id through the watch repository and reports the
 * returned CheckWatchBean as success; any exception the repository throws goes to the error
 * callback instead.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

public class CheckWatchTask extends UseCase<CheckWatchBean> {

    private final String userName;
    private final String watchId;
    private final WatchRepository watchRepository;

    public CheckWatchTask(String userName,
                          String watchId,
                          WatchRepository watchRepository) {
        this.userName = userName;
        this.watchId = watchId;
        this.watchRepository = watchRepository;
    }

    @Override
    public void execute() {
        // Every Exception is caught here, so a failed check never escapes execute and success is
        // reported only when the repository call returns.
        try {
            notifySuccess(watchRepository.checkWatch(userName, watchId));
        } catch (Exception e) {
            notifyError(e);
        }
    }

}
