/*
 * Lists a tab's videos. loadData requests them with the app code and tab id, parses the reply with
 * the fan-wall parser into FanWallItems, and binds them through an inline adapter that shows each
 * title and downloads its thumbnail. The tap listener is attached only after the adapter is set,
 * and onListItemClick then hands the video's image, link and id to YoutubeItemView.
 */
package com.prisalor.layout.views;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalor.api.AppConstants;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.layout.R;
import com.prisalor.model.FanWallItem;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.JsonParserUtils;

/**
 * The videos of a tab (title and thumbnail); tapping one opens it in YoutubeItemView.
 */
public class YoutubeView extends CommonListView<FanWallItem> {

    @Override
    protected void loadData() {
        showProgressBar();
        AppHttpUtils.executeGetRequest(AppConstants.YOUTUBE_RSS + "?app_code=" + cacher().getAppCode()
                + "&tab_id=" + getIntent().getStringExtra("TAB_SPECIAL_ID"), new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
                // items and adapter are inherited list state, and each load replaces both.
                items = JsonParserUtils.parseFanWallData(result);
                adapter = new ArrayAdapter<FanWallItem>(YoutubeView.this, R.layout.youtube_list_row, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Recycled rows are reused, but each bind still starts a new thumbnail
                        // download into that row's image view.
                        View v = convertView == null
                                ? getLayoutInflater().inflate(R.layout.youtube_list_row, null) : convertView;
                        ((TextView) v.findViewById(R.id.youtube_list_row_title)).setText(getItem(position).getTitle());
                        ImageUtils.download(getItem(position).getImage(),
                                (ImageView) v.findViewById(R.id.youtube_list_row_image));
                        return v;
                    }
                };
                listView.setAdapter(adapter);
                initListViewListener();
                stopProgressBar();
            }
        });
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        FanWallItem item = (FanWallItem) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getApplicationContext(), YoutubeItemView.class);
        intent.putExtra("IMAGE_URL", item.getImage());
        intent.putExtra("LINK", item.getLink());
        // The video's id goes out as the comment parent id, so its comment thread is addressed the
        // same way as a reply thread on the fan wall.
        intent.putExtra("FAN_WALL_COMMENT_PARENT_ID", item.getId());
        intent.putExtra("TAB_SPECIAL_ID", getIntent().getStringExtra("TAB_SPECIAL_ID"));
        intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
        startActivity(intent);
    }
}
