/*
 * Deletes the safe area described by the model through the repository and reports plain completion
 * with a null result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.DelSafeAreaModel;
import com.android.cydetra.watchphone.domain.repository.SafeAreaRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

public class DeleteSafeAreaTask extends UseCase<Object> {

    private final DelSafeAreaModel safeArea;
    private final SafeAreaRepository service;

    public DeleteSafeAreaTask(DelSafeAreaModel safeArea, SafeAreaRepository service) {
        this.safeArea = safeArea;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            service.deleteSafeArea(safeArea);
            onSuccess((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
