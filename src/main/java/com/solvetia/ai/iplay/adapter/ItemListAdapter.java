package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list that its screen keeps and refills in place; subclasses draw the items.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The caller's list is held, not copied. Changes made to it show only after
     * notifyDataSetChanged.
     */
    protected List<T> items;

    public ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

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
        // Ids are positions, so they change whenever the list is refilled.
        return position;
    }
}
