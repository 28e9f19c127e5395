/*
 * Shows one video entry with its thumbnail and comment thread. initViews reads the image URL and
 * link from the launching intent and makes both image views open the video, while loadData fetches
 * the entry on a background task and binds its comments on the UI thread. The fields info,
 * commentParentId, commentsListView and loadDataTask come from FanWallView, so plugListView relies
 * on loadData having set info first. Tapping a comment opens FanWallView for that comment in
 * YOUTUBE_MODE, passing the tab extras along.
 */
package com.prisalor.layout.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.FallWallAdapter;
import com.prisalor.model.FanWallComment;
import com.prisalor.model.FanWallItem;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.MemoryUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class YoutubeItemView extends FanWallView {
	private ImageView youtubeItemImage;
	/**
	 * Filled from the "LINK" extra; the click listener takes the video id from it, and while it is
	 * null taps do nothing.
	 */
	private String youtubeLink;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initListeners();
    }
	
	@Override
	protected int getLayoutId() {
		return R.layout.youtube_detail_layout;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		youtubeItemImage = (ImageView) findViewById(R.id.youtube_item_image);
		// The thumbnail and the play overlay each get their own listener instance, with identical
		// behavior.
		youtubeItemImage.setOnClickListener(getOnClickListener());
		
		ImageView youtubePlayItemImage = (ImageView) findViewById(R.id.youtube_play_item_image);
		youtubePlayItemImage.setOnClickListener(getOnClickListener());
		
		// getExtras() must be non-null here: the activity expects IMAGE_URL and LINK extras from
		// its caller.
		String imageUrl = this.getIntent().getExtras().getString("IMAGE_URL");
		
		youtubeLink = this.getIntent().getExtras().getString("LINK");
		ImageUtils.download(imageUrl, youtubeItemImage);
	}

	@Override
	protected void loadData() {
		showProgressBar();
		
		// This id is sent as the yt_id query parameter, so it selects which entry's comments are
		// fetched.
		commentParentId = this.getIntent().getExtras().getString("FAN_WALL_COMMENT_PARENT_ID");
		loadDataTask = new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				String url = "http://www.appvendor.example/iphone/fan_wall.php?app_code=" + cacher().getAppCode()
						+ "&yt_id=" + commentParentId;
				// Runs off the UI thread; the blocking request is why this sits in doInBackground.
				String json = AppHttpUtils.executeGetSyncRequest(url);
				
				List<FanWallItem> infoList = JsonParserUtils.parseFanWallData(json);
				// Only the first parsed item is kept; a null or empty parse result leaves info as
				// it was.
				if ((infoList != null) && (infoList.size() != 0)) {
					info = infoList.get(0);
					
					if ((info != null) && (info.getImage() != null)) {
						try {
	                        // Decoding failures are printed and swallowed so the comments still
	                        // load; the drawable is cached only as a weak reference, so it can be
	                        // collected once nothing else holds it.
	                        Drawable bd = MemoryUtils.getBitmapByData(info.getImage(), info.isUseInMemoryImage());
	                        if (bd != null) {
	                            cacher().setFanWallBackgroundRef(new WeakReference<Drawable>(bd));
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
					}
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// onPostExecute runs on the UI thread, which is why the list is bound here and not
				// in doInBackground.
				stopProgressBar();
				
				plugListView();
			}
		};
		loadDataTask.execute();
	}
	
	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (youtubeLink != null) {
					// the video id follows the "uploads/" part of the link
					int idIndex = youtubeLink.indexOf("uploads/");
					if (idIndex != -1) {
						idIndex += "uploads/".length();
					}
					
					if ((idIndex < youtubeLink.length()) && idIndex >= 0) {
						String videoId = youtubeLink.substring(idIndex);
						
						Intent videoClient = new Intent(Intent.ACTION_VIEW);
						videoClient.setData(Uri.parse("http://youtube.com/watch?v=" + videoId));
						
						 startActivity(videoClient);
					}
				}
			}
		};
	}
	
	private void plugListView() {
		// Nothing is bound when info is null or has no comments, so the list stays empty.
		if ((info != null) && (!info.getComments().isEmpty())) {
			FallWallAdapter fanWallAdapter = new FallWallAdapter(getApplicationContext(), info.getComments(), R.layout.fan_wall_item_layout, true);
			commentsListView.setAdapter(fanWallAdapter);
			commentsListView.setOnItemClickListener(getOnItemClickListener());
		}
	}
	
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item at the tapped position is ignored.
				FanWallComment fanWallComment = (FanWallComment) parent.getAdapter().getItem(position);
				if (fanWallComment!=null){
					Intent intent = new Intent(getApplicationContext(), FanWallView.class);
					intent.putExtra("FAN_WALL_COMMENT_PARENT_ID", fanWallComment.getId());
					
					String tabSpecialId = YoutubeItemView.this.getIntent().getStringExtra("TAB_SPECIAL_ID");
					intent.putExtra("TAB_SPECIAL_ID", tabSpecialId);
					intent.putExtra("TAB_LABEL", YoutubeItemView.this.getIntent().getStringExtra("TAB_LABEL"));
					
					intent.putExtra("YOUTUBE_MODE", true);
					
					startActivity(intent);
				}
			}
		};
	}
}
