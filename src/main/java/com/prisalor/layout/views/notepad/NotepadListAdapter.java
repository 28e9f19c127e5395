/*
 * Binds each note to a row of notepad_list_row that shows its title and date.
 */
package com.prisalor.layout.views.notepad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;

import java.util.List;

/**
 * Rows of notes: the title and the date.
 */
public class NotepadListAdapter extends AbstractAdapter<NotepadItem> {

    public NotepadListAdapter(Context context, List<NotepadItem> items) {
        super(context, items, R.layout.notepad_list_row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only a missing row is inflated; both text fields are
        // overwritten on every bind, so no old values remain, and a null title or date shows as
        // empty text.
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(layoutItemResourceId, null);
        }
        final NotepadItem item = items.get(position);
        ((TextView) v.findViewById(R.id.note_title)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.note_date)).setText(item.getDate());
        return v;
    }
}
