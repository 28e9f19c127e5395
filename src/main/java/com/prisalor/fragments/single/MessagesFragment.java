/*
 * Supplies the list layout, request URL, JSON parser and row adapter for a screen of the app's
 * messages. The parsed MessageItem list becomes the adapter's data, and each row shows a message's
 * title and text.
 */
package com.prisalor.fragments.single;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalor.api.AppConstants;
import com.prisalor.fragments.CommonListFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.model.MessageItem;
import com.prisalor.utils.JsonParserUtils;

/**
 * The messages tab ("messagesviewcontroller"): the app's messages, each with its title and text.
 */
public class MessagesFragment extends CommonListFragment<MessageItem> {

    @Override
    protected int getLayoutId() {
        return R.layout.messages_layout;
    }

    @Override
    protected String getRequestUrl() {
        // The cached app code goes in as the app_code query parameter, so the server returns this
        // app's messages.
        return AppConstants.MESSAGES + "?app_code=" + cacher().getAppCode();
    }

    @Override
    protected boolean tryParseData(String data) {
        // The parser's result replaces items directly. A null result makes this return false, and
        // items is then null.
        items = JsonParserUtils.parseMessages(data);
        return items != null;
    }

    @Override
    protected void updateControlsWithData(Activity holdActivity) {
        // The anonymous adapter reads the same items list that was just parsed. It inflates
        // message_row only when no recycled row is offered.
        adapter = new AbstractAdapter<MessageItem>(holdActivity, items, R.layout.message_row) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = inflater.inflate(layoutItemResourceId, null);
                }
                final MessageItem item = items.get(position);
                ((TextView) v.findViewById(R.id.message_title)).setText(item.getTitle());
                ((TextView) v.findViewById(R.id.message_text)).setText(item.getText());
                return v;
            }
        };
        listView.setAdapter(adapter);
    }
}
