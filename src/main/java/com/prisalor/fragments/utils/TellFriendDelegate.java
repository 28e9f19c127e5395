/*
 * Attaches click handlers to the two buttons of a tell-a-friend panel. Share sends a plain-text
 * intent carrying this app's market link; close hides the panel. The panel view must already
 * contain both buttons when this is called, or findViewById returns null.
 */
package com.prisalor.fragments.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prisalor.api.AppConstants;
import com.prisalor.layout.R;

/**
 * Wires the home's "tell a friend" panel: share the app's market link, or close the panel.
 */
public class TellFriendDelegate {

    public static void initTellFriends(final Activity activity, final ViewGroup tellFriendContentView) {
        tellFriendContentView.findViewById(R.id.tell_friend_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The market template followed by this app's package name, so the link points at
                // the app's own listing.
                share.putExtra(Intent.EXTRA_TEXT, AppConstants.MARKET_TEMPLATE_URL + activity.getPackageName());
                activity.startActivity(share);
            }
        });

        tellFriendContentView.findViewById(R.id.tell_friend_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE also frees the panel's layout space. The handlers stay attached, so the
                // panel works again if it is shown later.
                tellFriendContentView.setVisibility(View.GONE);
            }
        });
    }
}
