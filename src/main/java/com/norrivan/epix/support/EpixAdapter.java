/*
 * Base adapter over a list fixed at construction. getView and getDropDownView both pass the item
 * at a position to provideView, so a subclass writes one view builder for the list and the
 * drop-down. Item ids are the positions.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter over a fixed list of items. Subclasses make each item's view in provideView, which
 * serves both the list rows and the spinner drop-down rows.
 */
public abstract class EpixAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> items;

    public EpixAdapter(Context context, List<T> items) {
        this.context = context;
        // The list is kept as given and not copied, so changes to it show through getCount and
        // getItem after notifyDataSetChanged.
        this.items = items;
    }

    public EpixAdapter(Context context, T[] items) {
        // Arrays.asList is a fixed-size view of the array, so later writes to the array show
        // through the adapter.
        this(context, Arrays.asList(items));
    }

    public abstract View provideView(T item, View convertView);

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return provideView(getItem(position), convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is passed on, so provideView can reuse a recycled drop-down row.
        return provideView(getItem(position), convertView);
    }
}
