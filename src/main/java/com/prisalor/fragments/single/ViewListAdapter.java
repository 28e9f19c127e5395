/*
 * An ArrayAdapter of Views whose count and items come from the separately passed list, not from
 * the objects given to the superclass. getView returns convertView unchanged.
 */
package com.prisalor.fragments.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class ViewListAdapter extends ArrayAdapter<View> {
    final HomeFragment fragment;
    final List<View> items;
    private LayoutInflater inflater;

    ViewListAdapter(HomeFragment fragment, Context context, int textViewResourceId, List<View> objects, List<View> list) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;
        items = list;
        // The inflater is taken from the fragment's hold activity, not from the context argument.
        inflater = LayoutInflater.from(fragment.getHoldActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getItem(int i) {
        return items.get(i);
    }
}
