/*
 * Array adapter of strings that keeps a parallel list of item ids. A string-resource item uses its
 * resource id, a separator uses -1 and is drawn with a line background, and a plain string uses
 * its position. Each add path ends in addItem, which keeps the two lists the same length.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OptionsAdapter extends ArrayAdapter {

    /**
     * Parallel to the adapter's items. getItemId reads it by position.
     */
    List<Integer> itemIds = new ArrayList<>();

    public OptionsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void addResourceItem(@StringRes int appStringId) {
        itemIds.add(appStringId);
        addItem(getContext().getString(appStringId));
    }

    public void addSeparator() {
        itemIds.add(-1);
        addItem("");
    }

    public void addItem(String value) {
        // Equal sizes mean the caller has not pushed an id yet. Example: after two resource items,
        // a plain string gets id 2.
        if (itemIds.size() == getCount()) {
            // plain string item: use its position as the id, like ArrayAdapter does
            itemIds.add(getCount());
        }
        super.add(value);
    }


    public void addStrings(String... items) {

    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Separators get the line drawable. Other rows have their background cleared because a
        // recycled convertView may still carry a separator background.
        if (getItemId(position) == -1) {
            // separator
            view.setBackgroundResource(R.drawable.bg_line);
        } else {
            view.setBackgroundResource(0);
        }
        return view;
    }

    @Override
    public void addAll(Collection collection) {
    }

    @Override
    public void add(Object adapterItem) {
        // Routes through addItem so an id is recorded. Any item that is not a String throws
        // ClassCastException.
        addItem((String) adapterItem);
    }

    // disable
    @Override
    public void addAll(Object[] items) {
        addStrings(Arrays.copyOf(items, items.length, String[].class));
    }
}
