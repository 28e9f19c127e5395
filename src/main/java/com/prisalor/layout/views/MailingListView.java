/*
 * Shows a mailing-list sign-up form with a background image, a join button and a description, all
 * loaded from the server. On first display, a background AsyncTask fetches and parses the
 * mailing-list JSON and decodes the images. The results are kept through weak references in the
 * cacher, and setBackgrounds then applies them on the UI thread. Pressing join, or Enter in the
 * email field, checks that both fields are filled and submits them asynchronously. On success the
 * screen closes.
 */
package com.prisalor.layout.views;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.api.CachingManager;
import com.prisalor.layout.R;
import com.prisalor.model.MailingListEntity;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.MemoryUtils;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.ViewUtils;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

public class MailingListView extends CommonView {
    private EditText userNameText;
    private EditText userEmailText;
    private TextView userDescription;
    private Button joinButton;

    /**
     * Kept so onStop can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, Void> loadDataTask;
    /**
     * Set again on each loadData call, from whether the weakly held background is still reachable.
     */
    private boolean isMailistListBgStored;
    /**
     * Static, so the parsed description outlives this activity. A later instance that skips the
     * network because the background is still cached still shows the last loaded description.
     */
    private static MailingListEntity mailingListInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up first because both the listeners and setBackgrounds dereference
        // them.
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mailing_list_layout;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling with interrupt means AsyncTask calls onCancelled instead of onPostExecute.
        // The progress bar is therefore stopped here, or it would stay visible.
        if (loadDataTask != null && loadDataTask.getStatus().equals(AsyncTask.Status.RUNNING)
                && !loadDataTask.isCancelled()) {
            loadDataTask.cancel(true);
            this.stopProgressBar();
        }
    }

    private void loadData() {
        // The reference is weak, so the drawable can be garbage-collected. A cleared reference
        // counts as not stored and triggers a fresh download.
        final Drawable savedBg = cacher().getMailingListBackgroundRef() == null ? null :
                cacher().getMailingListBackgroundRef().get();
        isMailistListBgStored =  savedBg != null;

        if (!isMailistListBgStored) {
            showProgressBar();
            loadDataTask = new AsyncTask<Void, Void, Void>() {
                private Drawable bd;

                @Override
                protected Void doInBackground(Void... params) {
                    final String jsonData = AppHttpUtils.executeGetSyncRequest(
                            "http://www.appbuilder.example/iphone/mailing_list.php?app_code=" + cacher().getAppCode());

                    // This runs on a worker thread, so the blocking request does not hold up the
                    // UI. The parsed result goes into the static field for setBackgrounds to read.
                    mailingListInfo = JsonParserUtils.parseMailingList(jsonData);
                    bd = MemoryUtils.getBitmapByData(mailingListInfo.getImage(),
                            mailingListInfo.isUseInMemoryImage());

                    // Only a successfully decoded background is cached. Otherwise setBackgrounds
                    // falls back to white.
                    if (bd != null) {
                        cacher().setMailingListBackgroundRef(new WeakReference<Drawable>(bd));
                    }
                    if (mailingListInfo.getCustomButton() != null) {
                        final ImageUtils.ButtonData data = ImageUtils.defineDrawableStructure(
                                mailingListInfo.getCustomButton());
                        // When structured button data is found, it goes to the CachingManager
                        // singleton and no drawable is cached here. setBackgrounds then uses
                        // setButtonStyle, unless an earlier drawable is still weakly referenced.
                        if (data != null) {
                            CachingManager.instance().setButtonData(data);
                        } else {
                            // Otherwise the custom button string is treated as Base64 image bytes
                            // and decoded into a drawable.
                            final byte[] decodingButtonImage = Base64.decode(mailingListInfo.getCustomButton(), Base64.DEFAULT);
                            final Drawable bg = Drawable.createFromStream(new ByteArrayInputStream(decodingButtonImage), "src");
                            cacher().setButtonCustomBgRef(new WeakReference<Drawable>(bg));
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // onPostExecute runs on the UI thread, so the views can be changed here.
                    stopProgressBar();
                    setBackgrounds();
                }
            };

            loadDataTask.execute((Void[])null);
        } else {
            // The background is still in memory, so no request is made. The description comes from
            // the static mailingListInfo left by an earlier load.
            setBackgrounds();
        }
    }

    private void setBackgrounds() {
       final LinearLayout layout = (LinearLayout) findViewById(R.id.mailing_list_root);
        // The reference is read again rather than using the earlier check, because the drawable
        // may have been collected since then.
        boolean isMailingBgStored = cacher().getMailingListBackgroundRef() != null
                && cacher().getMailingListBackgroundRef().get() != null;
        if (isMailingBgStored) {
            layout.setBackgroundDrawable(cacher().getMailingListBackgroundRef().get());
        } else {
            layout.setBackgroundColor(Color.WHITE);
        }
        // The button gets the cached custom drawable if it is still reachable. Otherwise it gets
        // the inherited default style.
        boolean isButtonBgStored = cacher().getButtonCustomBgRef() != null
                && cacher().getButtonCustomBgRef().get() != null;
        if (isButtonBgStored ) {
            final Drawable drawable = cacher().getButtonCustomBgRef().get();
            joinButton.setBackgroundDrawable(drawable);
        } else {
            setButtonStyle(joinButton);

        }
        // TextView.setWidth takes pixels, so the button is 200 px wide on every screen density.
        joinButton.setWidth(200);
        // The layout's own description text stays unless the server sent a non-empty one.
        if (mailingListInfo != null && StringUtils.isNotEmpty(mailingListInfo.getDescription())) {
            userDescription.setText(mailingListInfo.getDescription());
        }
    }

    private void initViews() {
        userNameText = (EditText) findViewById(R.id.user_name_text);
        userEmailText = (EditText) findViewById(R.id.user_email_text);
        userDescription = (TextView) findViewById(R.id.mailing_list_description);
        joinButton = (Button) findViewById(R.id.join_button);
    }

    private void initListeners() {
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate();
            }
        });
        // Enter in the email field runs the same click path, including the empty-field check.
        userEmailText.setOnKeyListener(ViewUtils.getOnEnterKeyListener(new Runnable() {

            @Override
            public void run() {
                joinButton.performClick();
            }
        }));
    }
	
	private void calculate() {
        final String userName = userNameText.getText().toString();
		final String userEmail = userEmailText.getText().toString();

		// Only emptiness is checked: both fields must be non-empty before anything is sent.
		if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(userEmail)) {
			this.showProgressBar();

            final String param = getIntent().getStringExtra("TAB_SPECIAL_ID");
            final AsyncCallback<String> callback = new AsyncCallback<String>() {
				
				@Override
				public void onResult(String result) {
					stopProgressBar();
					Toast.makeText(getApplicationContext(), R.string.mailing_list_add_success,
                            Toast.LENGTH_LONG).show();
					// On success the screen closes. On error it stays open so the user can try
					// again.
					finish();
				}
				
				@Override
				public void onError(String message, Throwable exception) {
					// The base handling runs first, then the progress bar is cleared and the
					// failure message is shown.
					super.onError(message, exception);
					stopProgressBar();
					Toast.makeText(getApplicationContext(), R.string.mailing_list_add_failure,
                            Toast.LENGTH_LONG).show();
				}
			};
			
			// The tab id from the intent extras is sent together with the app code, so the server
			// knows which tab's list to join.
			AppHttpUtils.addToMailingList(callback, userName, userEmail,	cacher().getAppCode(), param);
		} else {
			// Nothing is sent and no progress bar is shown. Only this message appears.
			Toast.makeText(getApplicationContext(), R.string.field_not_filled_message,
                    Toast.LENGTH_LONG).show();
		}
	}
}
