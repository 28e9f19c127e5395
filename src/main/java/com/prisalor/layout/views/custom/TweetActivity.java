/*
 * The send button shares the current text through a chooser. The other two buttons each start a
 * pick list for a result, and a confirmed pick is appended to the end of the text.
 */
package com.prisalor.layout.views.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prisalor.layout.R;

/**
 * Composes a tweet: recipients and hashtags picked from their lists are added to the text, and
 * send hands the text to the system's share intent.
 */
public class TweetActivity extends Activity implements View.OnClickListener {
    /**
     * One request code serves both pick lists, and onActivityResult does not tell them apart.
     */
    private static final int PICK_REQUEST_CODE = 1;
    private EditText tweetText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tweet_layout);
        tweetText = (EditText) findViewById(R.id.tweet_text);
        findViewById(R.id.tweet_recipients_button).setOnClickListener(this);
        findViewById(R.id.tweet_hashtags_button).setOnClickListener(this);
        findViewById(R.id.tweet_send_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tweet_send_button) {
            final Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, tweetText.getText().toString());
            startActivity(Intent.createChooser(send, "Tweet"));
        } else {
            final boolean recipients = v.getId() == R.id.tweet_recipients_button;
            final Intent pick = new Intent(this, recipients
                    ? RecipientsListActivity.class : HashTagsListActivity.class);
            pick.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
            pick.putExtra("CHILDREN_TAB_LABEL", recipients ? "Recipients" : "Hashtags");
            startActivityForResult(pick, PICK_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, such as leaving with back, appends nothing; a chosen value goes after
        // the existing text, not at the cursor.
        if (resultCode == RESULT_OK) {
            tweetText.append(data.getStringExtra("SELECTED_RESULT"));
        }
    }
}
