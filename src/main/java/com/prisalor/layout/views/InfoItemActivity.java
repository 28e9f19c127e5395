/*
 * Shows the second level of the Info tab: the items of one section, grouped under section headers.
 * The section id arrives as an intent extra. Items come from the shared cache or, on a miss, from
 * an HTTP request whose callback parses, caches and shows them. plugListView builds the adapter
 * from the inherited items field, and a tap on an item opens InfoDetailActivity for that item.
 */
package com.prisalor.layout.views;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.InfoItemAdapter;
import com.prisalor.layout.adapters.SeparatedListAdapter;
import com.prisalor.model.InfoItem;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The second level for info - items. Starts after info sections - categories
 * tapped.
 */
public class InfoItemActivity extends CommonListView<InfoItem> {

	@Override
	protected void loadData() {
        // The activity must be started with extras that hold a SECTIONID string, as
        // InfoSectionView does; the same id is both the request parameter and the cache key.
        final String sectionId = getIntent().getExtras().getString("SECTIONID");
        final AsyncCallback<String> callback = new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
                items = JsonParserUtils.parseInfoList(result);
                // Caching under the section id means reopening the same section takes the else
                // branch below, with no request and no progress bar.
                cacher().setInfoItems(sectionId, items);
                plugListView();
                stopProgressBar();
            }
        };
        // A null cache entry means the section was never loaded. The progress bar is shown only on
        // this path, and the callback stops it.
        if (cacher().getInfoItems(sectionId) == null) {
            showProgressBar();
            AppHttpUtils.executeGetRequest("http://www.appbuilder.example/iphone/info_items.php?app_code="
                    + cacher().getAppCode() + "&id=" + sectionId, callback);
        } else {
            items = cacher().getInfoItems(sectionId);
            this.plugListView();
        }
	}

    private void plugListView() {
        // An empty list leaves the list view without any adapter and without a click listener.
        if (!items.isEmpty()) {
            String title = "";
            adapter = new SeparatedListAdapter(getApplicationContext(),
                    R.layout.section_header,
                    sectionBarColor,
                    sectionTextColor);

            // LinkedHashMap keeps sections in the order they first appear. For items in sections
            // A, B, A the map becomes {A: [item1, item3], B: [item2]}, so A's header comes first.
            Map<String, List<InfoItem>> sectionsMap = new LinkedHashMap<String, List<InfoItem>>();
            for (InfoItem curItem : items) {
                String section = curItem.getSection();
                title = curItem.getTitle();
                // Items with a null or empty section share the "" key, so they form one unnamed
                // group.
                if (StringUtils.isEmpty(section)) {
                    section = "";
                }
                List<InfoItem> currentItemList = sectionsMap.get(section);
                if (currentItemList == null) {
                    currentItemList = new LinkedList<InfoItem>();
                }
                // getWrappedItem also receives the list built so far for this section, before the
                // new item is added.
                currentItemList.add(getWrappedItem(curItem, currentItemList));

                // The put matters only when the section's list was just created. Putting an
                // existing key back does not change a LinkedHashMap's iteration order.
                sectionsMap.put(section, currentItemList);
            }

            Set<String> keys = sectionsMap.keySet();

            // With only one group, a plain InfoItemAdapter is used and no header is shown. The
            // SeparatedListAdapter created above then stays unused.
            if (keys.size() == 1) {
                for (String key : keys) {
                    List<InfoItem> sectionValues = sectionsMap.get(key);
                    if (sectionValues != null && sectionValues.size() > 0) {
                        InfoItemAdapter fia = new InfoItemAdapter(getApplicationContext(),
                                sectionValues, R.layout.info_item_row);
                        listView.setAdapter(fia);
                    }

                }
            } else {
                for (String key : keys) {
                    List<InfoItem> sectionValues = sectionsMap.get(key);
                    if (sectionValues != null && sectionValues.size() > 0) {
                        InfoItemAdapter fia = new InfoItemAdapter(getApplicationContext(),
                                sectionValues, R.layout.info_item_row);
                        ((SeparatedListAdapter) adapter).addSection(key, fia);
                    }
                }
                listView.setAdapter(adapter);
            }

            // title holds the title of the last item. When that title is "no info" (any case), no
            // click listener is installed, so that placeholder row does nothing when tapped.
            if (!title.equalsIgnoreCase("no info")) {
                this.initListViewListener();
            }
        }
    }

    @Override
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
        // The item comes from whichever adapter is attached, so this works for both the plain and
        // the sectioned layout. A null item is ignored.
        InfoItem item = (InfoItem) parent.getAdapter().getItem(position);
		if (item != null) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InfoDetailActivity.class);
			// setup special extra, that is a part of item id
			intent.putExtra("ITEMID", item.getId());
            intent.putExtra("TAB_UNIQUE_ID", getTabId());
            // The parent tab's label is passed on unchanged, and the tapped item's title becomes
            // the child label, with a flag marking it as present.
            intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
			intent.putExtra("CHILDREN_TAB_LABEL", item.getTitle());
			intent.putExtra("CHILDREN_TAB_LABEL_PRESENT", true);
			startActivity(intent);
		}
	}
	
}
