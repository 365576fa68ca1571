/*
 * Saves a list of fence records through the fence repository in one call and reports a null
 * success; a MyDbException is printed and reported as an error, while other exceptions are not
 * caught.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.FenceRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;

import java.util.List;

public class SaveFencesTask extends UseCase<Object> {

    private final List<DianZiWeiLanStorage> fences;
    private final FenceRepository fenceRepository;

    public SaveFencesTask(List<DianZiWeiLanStorage> fences, FenceRepository fenceRepository) {
        // The list reference is kept as given, and its contents are read only when execute runs.
        this.fences = fences;
        this.fenceRepository = fenceRepository;
    }

    @Override
    public void execute() {
        try {

            fenceRepository.saveFences(fences);
            notifySuccess(null);
        } catch (MyDbException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }

}
