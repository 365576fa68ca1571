/*
 * Holds one inflated row and sets itself as the row view's tag, so a recycled view leads back to
 * it. Child views are cached by id, so findViewById runs once per found id per row. get reuses a
 * tagged holder only when its layout matches, otherwise it inflates a new one. The position is
 * reset on every reuse. The setters return this so calls can chain.
 */
package com.adapter.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a BaseItemAdapter: its view, the layout it came from, its position, and the child
 * views looked up once.
 */
public class ViewHolder2 {

    public final int layoutId;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    private int position;

    private ViewHolder2(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        // Inflated against the parent for its layout params but not attached; the list attaches
        // the returned view.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row from the same layout, or inflates a new row.
     */
    static ViewHolder2 get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view with no tag yields a null holder and so a fresh inflate.
        ViewHolder2 holder = convertView == null ? null : (ViewHolder2) convertView.getTag();
        if (holder == null || holder.layoutId != layoutId) {
            holder = new ViewHolder2(context, parent, layoutId);
        }
        holder.position = position;
        return holder;
    }

    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is used.
        return (V) view;
    }

    public <V extends View> V findView(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public ViewHolder2 setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder2 setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder2 setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
