/*
 * Feeds an Android list from a private copy of the items. getView picks a layout, either the fixed
 * layoutId or a per-item one from the MultiItemTypeSupport. It lets ViewHolder2.get reuse or
 * inflate the row, then hands the holder and item to the subclass's convert. ViewHolder2
 * re-inflates a recycled row whose layout differs, so a view-type mismatch costs an inflate rather
 * than a wrong row. addAll, remove and clear change the copy and then tell the list to redraw.
 */
package com.adapter.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over its own copy of the items: a subclass fills each row in convert(), and rows
 * come from one layout or, with a MultiItemTypeSupport, from a layout per item.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    public static final String TAG = BaseItemAdapter.class.getSimpleName();

    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private final int layoutId;
    private final MultiItemTypeSupport<T> multiItemTypeSupport;

    public BaseItemAdapter(Context context, int layoutId, List<T> items) {
        this(context, layoutId, items, null);
    }

    public BaseItemAdapter(Context context, ArrayList<T> items, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(context, 0, items, multiItemTypeSupport);
    }

    private BaseItemAdapter(Context context, int layoutId, List<T> items, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.context = context;
        this.layoutId = layoutId;
        this.multiItemTypeSupport = multiItemTypeSupport;
        if (items != null) {
            // Copied, so later changes to the caller's list don't reach the adapter; a null list
            // gives an empty adapter.
            this.items.addAll(items);
        }
    }

    protected abstract void convert(ViewHolder2 holder, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return multiItemTypeSupport == null ? 1 : multiItemTypeSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a MultiItemTypeSupport every row is type 0, matching the count of 1 above.
        return multiItemTypeSupport == null ? 0 : multiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = multiItemTypeSupport == null ? layoutId : multiItemTypeSupport.getLayoutId(position, getItem(position));
        ViewHolder2 holder = ViewHolder2.get(context, convertView, parent, layout, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public void addAll(Collection<? extends T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Only the first equal item goes; an absent item leaves the list unchanged, but the list
        // is still redrawn.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
