/*
 * Keeps its own list of items, serves them to a list view in order, and reuses rows. Each row is
 * inflated once, with a ViewHolder stored in its tag, and every getView passes that holder, the
 * item and the position to the subclass's bindView.
 */
package com.eltator.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item layout: each row's views are kept in a ViewHolder and filled by
 * bindView.
 */
public abstract class BindingAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();

    public BindingAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void bindView(ViewHolder holder, T item, int position, View convertView);

    /**
     * Replaces all items with those in the given list, so later changes to the caller's list don't
     * appear here. A null list empties the adapter.
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they don't stay with an item across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so inflation and holder creation
        // happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // bindView runs for new and recycled rows alike, so it must set every view it uses or the
        // values from an earlier item stay visible.
        bindView((ViewHolder) convertView.getTag(), data.get(position), position, convertView);
        return convertView;
    }
}
