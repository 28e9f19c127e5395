/*
 * Gives the tab fragments shared access to their host: its intent, the CommonTabFragmentActivity
 * with its progress dialog, and the shared cache. loadData() runs a fixed sequence that subclasses
 * adjust through hooks. preDataLoading comes first; then either cached data goes straight to
 * updateControlsWithData, or a GET of getRequestUrl() runs and its answer must pass tryParseData
 * before the controls are updated. With no hook overridden it loads nothing, since the default URL
 * is null.
 */
package com.prisalor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prisalor.activities.CommonTabFragmentActivity;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.api.CachingManager;
import com.prisalor.layout.R;
import com.prisalor.utils.ImageManager;

/**
 * Base of the tab fragments. loadData() is the data template: preDataLoading, then the cached
 * data or the request's answer parsed by tryParseData, then updateControlsWithData.
 */
public abstract class CommonFragment extends Fragment {
    protected ViewGroup root;

    /**
     * The cast holds only while the fragment sits in a CommonTabFragmentActivity; any other host
     * throws ClassCastException.
     */
    public CommonTabFragmentActivity getHoldActivity() {
        return (CommonTabFragmentActivity) getActivity();
    }

    protected Intent getIntent() {
        return getActivity().getIntent();
    }

    protected Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    protected CachingManager cacher() {
        return CachingManager.instance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the host's shared title bar; this runs after the host's onCreate has set the
        // layout, so title_text exists.
        if (!hasTitleBar()) {
            getActivity().findViewById(R.id.title_text).setVisibility(View.GONE);
        }
    }

    protected void loadData() {
        // Captured once, so the callback, which runs later on the main thread, reports to this
        // same activity.
        final CommonTabFragmentActivity holdActivity = getHoldActivity();
        preDataLoading(holdActivity);
        if (canUseCachedData()) {
            updateControlsWithData(holdActivity);
            return;
        }
        final String url = getRequestUrl();
        // A null URL ends the load silently, before any progress dialog is shown.
        if (url == null) {
            return;
        }
        holdActivity.showProgressBar();
        AppHttpUtils.executeGetRequest(url, new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
                holdActivity.stopProgressBar();
                // The dialog is dismissed first; a false from tryParseData then leaves the
                // controls as they were.
                if (tryParseData(result)) {
                    updateControlsWithData(holdActivity);
                }
            }

            @Override
            public void onError(String message, Throwable exception) {
                holdActivity.stopProgressBar();
                // Every request failure shows the same generic message; the error's details are
                // not shown.
                Toast.makeText(holdActivity, R.string.server_connection_failure, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void preDataLoading(Activity holdActivity) {
    }

    protected String getRequestUrl() {
        return null;
    }

    protected boolean tryParseData(String data) {
        return false;
    }

    protected boolean canUseCachedData() {
        return false;
    }

    protected void updateControlsWithData(Activity holdActivity) {
    }

    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Gives the button the app's custom style: its image, or its background and text colour.
     */
    protected void setCustomButtonStyle(Button button) {
        // With no custom style configured, the button keeps its layout look.
        final ImageManager.CustomButtonData data = ImageManager.getCustomButtonData();
        if (data == null) {
            return;
        }
        // A ready drawable wins over a URL, which wins over a resource and colour; only the last
        // branch changes the text colour. Example: data holding both a drawable and a URL uses the
        // drawable and never downloads.
        if (data.getCustomButtonDrawable() != null) {
            button.setBackgroundDrawable(data.getCustomButtonDrawable());
        } else if (data.getCustomButtonUrl() != null) {
            ImageManager.download(data.getCustomButtonUrl(), button);
        } else {
            button.setBackgroundResource(data.getDrawableResourceId());
            button.setTextColor(data.getTextColorId());
        }
    }
}
