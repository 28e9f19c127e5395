/*
 * Renders the HTML string from the host intent's WEB_DATA extra in a WebView, with no base URL.
 */
package com.prisalor.fragments.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prisalor.fragments.CommonFragment;
import com.prisalor.layout.R;

/** Shows the HTML given as WEB_DATA; the host's title bar shows the tab's label. */
public class WebViewSingleFragment extends CommonFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters set on the XML root are not applied.
        root = (ViewGroup) inflater.inflate(R.layout.web_view_single_layout, null);
        WebView webView = (WebView) root.findViewById(R.id.web_view_single);
        // With a null base URL, relative links and images in the markup have no page address to
        // resolve against.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("WEB_DATA"), "text/html", "utf-8", null);
        return root;
    }
}
