/*
 * Flattens titled sections into one position space. Each section takes one header position
 * followed by its adapter's rows. getItem, getItemViewType and getView walk the sections in
 * insertion order, subtracting each section's size until the position falls inside one. View type
 * 0 is the header. Each section's own types are shifted past those of the sections before it, so
 * recycled rows never cross sections.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sections, each a header row (untappable, in the section bar colours) and its adapter's rows. */
public class SeparatedListAdapter extends BaseAdapter {
    private static final int TYPE_SECTION_HEADER = 0;

    /**
     * Insertion order is screen order. Adding a title again replaces that section's adapter but
     * keeps its original place.
     */
    private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    private final LayoutInflater inflater;
    private final int headerLayoutId;
    private final int sectionBarColor;
    private final int sectionTextColor;

    public SeparatedListAdapter(Context context, int headerLayoutId, int sectionBarColor, int sectionTextColor) {
        this.inflater = LayoutInflater.from(context);
        this.headerLayoutId = headerLayoutId;
        this.sectionBarColor = sectionBarColor;
        this.sectionTextColor = sectionTextColor;
    }

    public void addSection(String title, Adapter adapter) {
        sections.put(title, adapter);
    }

    @Override
    public Object getItem(int position) {
        for (Map.Entry<String, Adapter> section : sections.entrySet()) {
            // The size counts the header, so a section with 3 rows takes 4 positions.
            int size = section.getValue().getCount() + 1;
            // With section A of 2 rows and B of 3: position 0 is A's header, and 1 and 2 are A's
            // rows 0 and 1. Position 3 is B's header, and position 4 becomes 4 − 3 = 1, which is
            // B's row 0.
            if (position == 0) {
                return section.getKey();
            }
            if (position < size) {
                return section.getValue().getItem(position - 1);
            }
            position -= size;
        }
        // Positions past the last section give null.
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            // One extra position per section for its header.
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the header type.
        int total = 1;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Section types start at 1. If A has 1 type and B has 2, A's rows get type 1 and B's get 2
        // or 3. With the header at 0, that makes 4 types in all, matching getViewTypeCount.
        int type = 1;
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // Positions past the last section give -1.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the ListView that not every row is enabled, so it asks isEnabled per position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers are disabled. Section rows stay enabled whatever their own adapter's
        // isEnabled says.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Map.Entry<String, Adapter> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (position == 0) {
                // The ListView offers only a recycled view of the same type, so at a header
                // position convertView is null or a header TextView.
                TextView header = (TextView) convertView;
                if (header == null) {
                    header = (TextView) inflater.inflate(headerLayoutId, parent, false);
                }
                header.setText(section.getKey());
                header.setBackgroundColor(sectionBarColor);
                header.setTextColor(sectionTextColor);
                return header;
            }
            if (position < size) {
                // The section's adapter gets a position relative to its own rows. The offered view
                // matches its types because of the offsets in getItemViewType.
                return section.getValue().getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, headers included.
        return position;
    }
}
