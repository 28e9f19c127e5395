/*
 * Sets up each activity screen. It removes the window title, sets the content from the subclass's
 * layout id, and reads the tab id from the intent. One progress dialog is created lazily and
 * reused across show and stop calls. Buttons are styled from the shared CachingManager.
 */
package com.prisalor.layout.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.prisalor.api.CachingManager;
import com.prisalor.layout.R;
import com.prisalor.utils.ImageUtils;

/**
 * Base of the activity screens: the content view, the progress dialog, the shared cache and the
 * app's button style.
 */
public abstract class CommonView extends Activity {
    private ProgressDialog progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects a feature
        // request made after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout id of 0 means no content view is set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    protected abstract int getLayoutId();

    protected CachingManager cacher() {
        return CachingManager.instance();
    }

    public long getTabId() {
        // Gives -1 when the intent has no TAB_UNIQUE_ID extra.
        return getIntent().getLongExtra("TAB_UNIQUE_ID", -1);
    }

    public void showProgressBar() {
        // One dialog per screen, created on the first call and shown again on later ones.
        if (progressBar == null) {
            progressBar = new ProgressDialog(this);
            progressBar.setMessage(getString(R.string.loading));
        }
        progressBar.show();
    }

    public void stopProgressBar() {
        // Calling this repeatedly, or before any show, does nothing.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * Styling order: the cached button style, then a custom background, otherwise a gray button
     * with black text.
     */
    protected void setButtonStyle(Button button) {
        final ImageUtils.ButtonData buttonData = cacher().getButtonData();
        if (buttonData != null) {
            button.setBackgroundResource(buttonData.getDrawableResourceId());
            button.setTextColor(buttonData.getTextColorId());
        } else if (cacher().getButtonCustomBgRef() != null && cacher().getButtonCustomBgRef().get() != null) {
            button.setBackgroundDrawable(cacher().getButtonCustomBgRef().get());
        } else {
            button.setBackgroundResource(R.drawable.button_gray_src);
            button.setTextColor(Color.BLACK);
        }
    }
}
