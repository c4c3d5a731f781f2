package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows rows that were built beforehand: position i is the i-th view of the list.
 */
public final class ViewListAdapter extends BaseAdapter {
    private final List rows;

    public ViewListAdapter(List rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (View) rows.get(position);
    }
}
