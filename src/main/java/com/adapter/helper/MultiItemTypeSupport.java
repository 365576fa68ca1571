package com.adapter.helper;

/**
 * Tells a BaseItemAdapter which layout and view type each item takes.
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int position, T item);

    int getViewTypeCount();

    int getItemViewType(int position, T item);
}
