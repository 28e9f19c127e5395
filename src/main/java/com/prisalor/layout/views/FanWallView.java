/*
 * Shows one fan-wall thread. loadData fetches the tab's wall, or the replies under
 * commentParentId, on a background thread and keeps only the first parsed item. onPostExecute then
 * fills the list with that item's comments and only then attaches the click listener. A tap starts
 * a new FanWallView for that comment's replies and forwards the tab id, label and YOUTUBE_MODE, so
 * each level of a thread is its own activity with the same context.
 */
package com.prisalor.layout.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.FallWallAdapter;
import com.prisalor.model.FanWallComment;
import com.prisalor.model.FanWallItem;
import com.prisalor.utils.JsonParserUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A tab's fan wall, or the replies to one comment (FAN_WALL_COMMENT_PARENT_ID). Tapping a comment
 * opens its replies. In YouTube mode (a video comment's thread) it shows the background that
 * YoutubeItemView stored.
 */
public class FanWallView extends CommonView {
    /**
     * Null for the top-level wall; it is set from the intent in loadData and read on the
     * background thread to decide whether the parent_id parameter is added.
     */
    protected String commentParentId;
    protected AsyncTask<Void, Void, Void> loadDataTask;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the UI-thread read. It stays null when the response has no items.
     */
    protected FanWallItem info;
    protected ListView commentsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fan_wall_layout;
    }

    protected void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("TAB_LABEL"));
        commentsListView = (ListView) findViewById(R.id.fan_wall_comments_list);

        // Either the weak reference or its drawable may be missing, for example after the drawable
        // was reclaimed; then the list keeps its default background.
        if (getIntent().getBooleanExtra("YOUTUBE_MODE", false)) {
            WeakReference<Drawable> background = cacher().getFanWallBackgroundRef();
            if ((background != null) && (background.get() != null)) {
                commentsListView.setBackgroundDrawable(background.get());
            }
        }
    }

    /**
     * Called only after an adapter is set, so each tapped position maps to a FanWallComment of the
     * loaded item.
     */
    protected void initListeners() {
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FanWallComment comment = (FanWallComment) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getApplicationContext(), FanWallView.class);
                intent.putExtra("FAN_WALL_COMMENT_PARENT_ID", comment.getId());
                intent.putExtra("TAB_SPECIAL_ID", getIntent().getStringExtra("TAB_SPECIAL_ID"));
                intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
                intent.putExtra("YOUTUBE_MODE", getIntent().getBooleanExtra("YOUTUBE_MODE", false));
                startActivity(intent);
            }
        });
    }

    protected void loadData() {
        showProgressBar();

        commentParentId = getIntent().getStringExtra("FAN_WALL_COMMENT_PARENT_ID");
        final String tabSpecialId = getIntent().getStringExtra("TAB_SPECIAL_ID");
        loadDataTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The query carries the app code and tab id, and parent_id is added only for a
                // reply thread; for example, tab 7 and parent 42 end the query with
                // tab_id=7&parent_id=42.
                String url = "http://www.appvendor.example/iphone/fan_wall.php?app_code=" + cacher().getAppCode()
                        + "&tab_id=" + tabSpecialId;
                if (commentParentId != null) {
                    url += "&parent_id=" + commentParentId;
                }

                List<FanWallItem> infoList = JsonParserUtils.parseFanWallData(AppHttpUtils.executeGetSyncRequest(url));
                // A null or empty parse result leaves info null, and only the first item is kept
                // even if several arrive.
                if ((infoList != null) && (infoList.size() != 0)) {
                    info = infoList.get(0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                stopProgressBar();

                // With no data the progress bar still stops, but the list stays empty and gets no
                // click listener.
                if (info != null) {
                    commentsListView.setAdapter(new FallWallAdapter(getApplicationContext(), info.getComments(),
                            R.layout.fan_wall_item_layout, getIntent().getBooleanExtra("YOUTUBE_MODE", false)));
                    initListeners();
                }
            }
        };
        loadDataTask.execute();
    }
}
