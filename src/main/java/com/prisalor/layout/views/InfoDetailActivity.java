/*
 * Shows one info item: the title comes from the CHILDREN_TAB_LABEL extra, and the item's HTML,
 * fetched by its ITEMID and the app code, fills the web view while a progress bar runs.
 */
package com.prisalor.layout.views;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.layout.R;

/** The third level for info: the content (HTML) of the item tapped, under its title. */
public class InfoDetailActivity extends CommonView {

    @Override
    protected int getLayoutId() {
        return R.layout.info_detail_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("CHILDREN_TAB_LABEL"));
        final WebView contentView = (WebView) findViewById(R.id.info_detail_content);
        showProgressBar();
        AppHttpUtils.executeGetRequest("http://www.appbuilder.example/iphone/info_item_detail.php?app_code="
                + cacher().getAppCode() + "&id=" + getIntent().getStringExtra("ITEMID"), new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
                // The result is loaded as UTF-8 HTML with a null base URL, so the markup is used
                // as-is and relative links in it have no page to resolve against.
                contentView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                stopProgressBar();
            }
        });
    }
}
