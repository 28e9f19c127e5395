/*
 * Builds a tab's screen: a title bar set from the TAB_LABEL extra, over a container filled with
 * the fragments a subclass supplies from loadFragments(). If any supplied fragment is null, the
 * screen starts the activity that ViewControllerUtils maps the TAB_FRAGMENT name to and closes
 * itself. Fragments call showProgressBar and stopProgressBar around their requests, and these
 * share one dialog.
 */
package com.prisalor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.TextView;

import com.prisalor.api.ViewControllerUtils;
import com.prisalor.layout.R;

import java.util.List;

/**
 * Hosts the fragments that loadFragments() returns under a title bar with the tab's label. A
 * name with no fragment is handed to the activity screen that ViewControllerUtils names.
 */
public abstract class CommonTabFragmentActivity extends FragmentActivity {
    private ProgressDialog progressBar;

    protected abstract List<Fragment> loadFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView or Android throws; the layout
        // supplies its own title_text bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_host_layout);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("TAB_LABEL"));

        // One transaction holds every fragment and is committed only after the loop, so a null
        // fragment abandons the whole batch: fragments added before it are never shown.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : loadFragments()) {
            if (fragment == null) {
                final Intent screen = ViewControllerUtils.wrapIntentByController(getApplicationContext(),
                        getIntent(), getIntent().getStringExtra("TAB_FRAGMENT"));
                // The class-name check stops the screen from starting another copy of itself when
                // the name maps back to this same activity; either way this screen finishes.
                if (screen != null && !getClass().getName().equals(screen.getComponent().getClassName())) {
                    startActivity(screen);
                }
                finish();
                return;
            }
            transaction.add(R.id.fragment_container, fragment);
        }
        transaction.commit();
    }

    public long getTabId() {
        // Gives -1 when the intent carries no TAB_UNIQUE_ID.
        return getIntent().getLongExtra("TAB_UNIQUE_ID", -1);
    }

    public void showProgressBar() {
        // The dialog is created on first use and then reused, so repeated calls show the same
        // dialog with its message reset.
        if (progressBar == null) {
            progressBar = new ProgressDialog(this);
        }
        progressBar.setMessage(getString(R.string.loading));
        progressBar.show();
    }

    public void stopProgressBar() {
        // Dismisses only a showing dialog, so a call with no dialog or an already hidden one does
        // nothing.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    public ProgressDialog getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressDialog progressBar) {
        this.progressBar = progressBar;
    }
}
