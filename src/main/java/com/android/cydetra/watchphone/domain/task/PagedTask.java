/*
 * Lets callers page any use case's result: subclasses record a start offset and a page size, and
 * both setters return the task so calls can be chained before execute.
 */
package com.android.cydetra.watchphone.domain.task;

import com.ec.library.arch.domain.interactor.base.UseCase;

public abstract class PagedTask<T> extends UseCase<T> {

    public abstract PagedTask<T> setStart(int start);

    public abstract PagedTask<T> setSize(int size);
}
