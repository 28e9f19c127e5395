/*
 * Shows the first level of the Info tab, the list of categories, grouped by their section field.
 * Each time data loads, it fetches the list over HTTP for the tab id in the intent extras. No
 * cache is used here. The callback parses the JSON, builds a sectioned adapter and stops the
 * progress bar. A tap starts InfoItemActivity with the tapped category's id.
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

/**
 * Represent the first step(screen) for Info tab - require to specify Info
 * Category.
 */
public class InfoSectionView extends CommonListView<InfoItem> {

    @Override
	protected void loadData() {
        final AsyncCallback<String> callback =  new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
                // The parsed list replaces the inherited items field, which plugListView then
                // reads.
                items = JsonParserUtils.parseInfoList(result);
                plugListView();
                stopProgressBar();
            }
        };

        this.showProgressBar();
        // If the extra is missing, Java string concatenation puts "null" into the query.
        final String tabParam = this.getIntent().getStringExtra("TAB_SPECIAL_ID");
        AppHttpUtils.executeGetRequest("http://www.appbuilder.example/iphone/info_sections.php?app_code="
                + cacher().getAppCode() + "&tab_id=" + tabParam, callback);
	}

    private void plugListView() {
        if (!items.isEmpty()) {
            String title = "";
            adapter = new SeparatedListAdapter(getApplicationContext(),
                    R.layout.section_header,
                    sectionBarColor,
                    sectionTextColor);

            // Sections are grouped in first-seen order, as in InfoItemActivity. Items with blank
            // sections go under the "" key.
            Map<String, List<InfoItem>> sectionsMap = new LinkedHashMap<String, List<InfoItem>>();
            for (InfoItem curItem : items) {
                String section = curItem.getSection();
                title = curItem.getTitle();
                if (StringUtils.isEmpty(section)) {
                    section = "";
                }
                List<InfoItem> currentItemList = sectionsMap.get(section);
                if (currentItemList == null) {
                    currentItemList = new LinkedList<InfoItem>();
                }
                currentItemList.add(getWrappedItem(curItem, currentItemList));

                sectionsMap.put(section, currentItemList);
            }
            // Unlike InfoItemActivity, the SeparatedListAdapter is used even when there is only
            // one section.
            for (String key : sectionsMap.keySet()) {
                List<InfoItem> sectionValues = sectionsMap.get(key);

                if (sectionValues != null && sectionValues.size() > 0) {
                    InfoItemAdapter fia = new InfoItemAdapter(
                            getApplicationContext(), sectionValues,
                            R.layout.info_item_row);
                    ((SeparatedListAdapter) adapter).addSection(key, fia);
                }
            }
            listView.setAdapter(adapter);
            // Only the last item's title is checked. If it equals "no info" (any case), the list
            // gets no click listener.
            if (!title.equalsIgnoreCase("no info")) {
                initListViewListener();
            }
        }
    }

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The item is looked up through the attached adapter at the tapped position. A null result
		// starts nothing.
		InfoItem item = (InfoItem) parent.getAdapter().getItem(position);
		if (item != null) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InfoItemActivity.class);
			// setup to InfoItemActivity to which category selected
			intent.putExtra("SECTIONID", item.getId());
            // Tab identity and label are forwarded so the next screen stays tied to the same tab.
            // The category id goes in as SECTIONID, the key InfoItemActivity reads.
            intent.putExtra("TAB_UNIQUE_ID", getTabId());
            intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
			startActivity(intent);
		}

	}
}
