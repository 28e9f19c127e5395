/*
 * Shows entities as rows of single check boxes. Each bind copies the entity's name, selected state
 * and optional colours onto the row. A click writes the box's new checked state back into the
 * entity, so the model, not the view, holds the selection.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prisalor.layout.R;
import com.prisalor.model.CommonListEntity;

import java.util.List;

/**
 * Rows of selectable entities: each row is a check box in the entity's colours, and tapping it
 * toggles the entity's selected state.
 */
public class CommonAdapter<T extends CommonListEntity> extends AbstractAdapter<T> {

    public CommonAdapter(Context context, List<T> items) {
        super(context, items, R.layout.common_list_row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a CheckBox, or this cast fails.
        final CheckBox row = convertView == null
                ? (CheckBox) inflater.inflate(layoutItemResourceId, null) : (CheckBox) convertView;
        final T item = items.get(position);
        row.setText(item.getName());
        // The checked state is set from the entity on every bind, so a recycled row never shows
        // the previous entity's tick.
        row.setChecked(item.isSelected());
        if (item.hasColor()) {
            row.setBackgroundDrawable(getListItemDrawable(item.getItemColor()));
            setTextColorToView(item.getItemTextColor(), row);
        }
        // A new listener replaces the old one on each bind and captures this position's entity, so
        // a recycled row updates the right entity. CheckBox toggles itself before calling the
        // listener, so isChecked() is already the new state.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(row.isChecked());
            }
        });
        return row;
    }
}
