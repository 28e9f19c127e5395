package com.prisalor.layout.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.model.FanWallComment;

import java.util.List;

/**
 * Rows of fan-wall comments: the author and the text.
 */
public class FallWallAdapter extends AbstractAdapter<FanWallComment> {

    /**
     * @param youtubeMode true when the comments are a video's; the rows look the same either way
     */
    public FallWallAdapter(Context context, List<FanWallComment> items, int layoutItemResourceId,
                           boolean youtubeMode) {
        super(context, items, layoutItemResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? inflater.inflate(layoutItemResourceId, null) : convertView;
        FanWallComment item = items.get(position);
        ((TextView) v.findViewById(R.id.fan_wall_item_author)).setText(item.getAuthor());
        ((TextView) v.findViewById(R.id.fan_wall_item_text)).setText(item.getText());
        return v;
    }
}
