/*
 * Builds one tab's home screen. It loads an App record either from the cache or by parsing a
 * fetched response, keyed by the tab id taken from the hosting activity's intent. The data fills
 * in a background image, sets which call, directions and tell-a-friend buttons show, and adds a
 * grid of tiles for the active sub tabs. Call and directions share one path: with a single
 * location it acts at once, otherwise it shows a list dialog to pick from. appInfo and tabId are
 * shared by the loading hooks, and buttonList holds the tiles that AppsAdapter serves to the grid.
 */
package com.prisalor.fragments.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.fragments.CommonFragment;
import com.prisalor.fragments.utils.TellFriendDelegate;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.layout.adapters.ListItemHolder;
import com.prisalor.model.App;
import com.prisalor.model.LocationItem;
import com.prisalor.model.Tab;
import com.prisalor.utils.ImageManager;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends CommonFragment {

    private Button callUsButton;
    private Button directionButton;
    private Button tellFriendButton;
    private ViewGroup tellFriendContentView;
    /**
     * Null until canUseCachedData or tryParseData assigns it; updateControlsWithData and
     * showMultipleDialog dereference it without a null check.
     */
    private App appInfo;
    /**
     * Set in preDataLoading; until then the cache key and request URL would carry the text "null".
     */
    private String tabId;
    private GridView gallery;
    /**
     * Rebuilt by addTabButtons and read live by AppsAdapter, so its order is the grid order.
     */
    private List<View> buttonList = new ArrayList<View>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is inherited and every findViewById below goes through it, so it must be assigned
        // first.
        root = (ViewGroup) inflater.inflate(R.layout.home_layout, null);

        // Views must exist before listeners attach to them, and loading runs last because the data
        // updates those views.
        initViews();
        initListeners();
        loadData();

        return root;
    }

    @Override
    protected boolean canUseCachedData() {
        // The key is the constant followed by the tab id, e.g. tab "12" gives
        // "APP_INFO_PROPERTY12", so each tab has its own cache entry.
        appInfo = (App) cacher().getData("APP_INFO_PROPERTY" + tabId);

        return appInfo != null;
    }

    @Override
    protected void preDataLoading(Activity holdActivity) {
        // This is the same extra that sub tab tiles set when they open a new screen, so each
        // opened screen loads its own tab's data.
        tabId = holdActivity.getIntent().getStringExtra("TAB_SPECIAL_ID");
    }

    @Override
    protected String getRequestUrl() {
        // A null tabId prints as "null" through %s, giving a request for a tab that does not
        // exist.
        return String.format("http://appmaker.example/iphone/home.php?version=4&app_code=%s&tab_id=%s",
                cacher().getAppCode(), tabId);
    }

    @Override
    protected boolean tryParseData(String dataToParse) {
        appInfo = JsonParserUtils.parseApp(dataToParse);

        // The data is saved under the same key that canUseCachedData reads, and the save result is
        // what reports parse success.
        return cacher().saveData("APP_INFO_PROPERTY" + tabId, appInfo);
    }

    @Override
    protected void updateControlsWithData(Activity holdActivity) {
        setBackgrounds();

        // The Tab extra is optional; when it is absent, the three buttons keep the visibility set
        // in the layout.
        Tab tab = (Tab) holdActivity.getIntent().getSerializableExtra("TAB");
        if (tab != null) {
            callUsButton.setVisibility(tab.hasCallButton() ? View.VISIBLE : View.GONE);
            directionButton.setVisibility(tab.hasDirectionButton() ? View.VISIBLE : View.GONE);
            tellFriendButton.setVisibility(tab.hasTellFriendButton() ? View.VISIBLE : View.GONE);
        }

        // With no sub tabs the grid gets no adapter and stays empty.
        if (appInfo.getSubTabs() != null) {
            addTabButtons(holdActivity);
        }

    }

    private void setBackgrounds() {
        ViewGroup layout = (ViewGroup) root.findViewById(R.id.home_layout_container);

        String homeBgUrl = appInfo.getImageUrl();
        if (StringUtils.isNotEmpty(homeBgUrl)) {
            try {
                // Download failures are printed and swallowed, so the layout keeps its default
                // background.
                ImageManager.download(homeBgUrl, layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        gallery = (GridView) root.findViewById(R.id.home_tab_gallery_view);

        // The progress dialog is made non-cancellable, so the back key cannot dismiss it while
        // loading.
        getHoldActivity().setProgressBar(new ProgressDialog(getHoldActivity()));
        getHoldActivity().getProgressBar().setCancelable(false);

        tellFriendContentView = (ViewGroup) root.findViewById(R.id.tell_friends_content);

        callUsButton = (Button) root.findViewById(R.id.call_us_button);
        directionButton = (Button) root.findViewById(R.id.direction_button);
        tellFriendButton = (Button) root.findViewById(R.id.tell_friend_button);

        setCustomButtonStyle(callUsButton);
        setCustomButtonStyle(directionButton);
        setCustomButtonStyle(tellFriendButton);

        TellFriendDelegate.initTellFriends(getHoldActivity(), tellFriendContentView);
    }

    private void initListeners() {
        // All three buttons get a listener of the same kind, which dispatches by comparing the
        // clicked view with each button field.
        callUsButton.setOnClickListener(getOnClickListener());
        directionButton.setOnClickListener(getOnClickListener());
        tellFriendButton.setOnClickListener(getOnClickListener());
    }

    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callUsButton.equals(v)) {
                    callUs();
                } else if (directionButton.equals(v)) {
                    showDirections();
                } else if (tellFriendButton.equals(v)) {

                    openFriendContent();

                }
            }
        };
    }

    private void openFriendContent() {
        // The panel is shown and animated only when it is hidden, so taps while it is visible do
        // nothing. Nothing here hides it again.
        if (tellFriendContentView.getVisibility() == ViewGroup.GONE) {
            tellFriendContentView.setVisibility(ViewGroup.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.show_tell_friends_dialog);
            tellFriendContentView.startAnimation(animation);
        }
    }

    private void callUs() {
        // true picks dialing in the single-location shortcut of showMultipleDialog.
        showMultipleDialog(R.string.branch_call_title, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // The cast relies on the list's adapter holding LocationItem entries, as set up in
                // showMultipleDialog.
                LocationItem item = (LocationItem) list.getAdapter().getItem(position);
                String tel = item.getTelephone();

                makeCall(tel);
            }
        }, true);
    }

    private void showDirections() {
        showMultipleDialog(R.string.branch_directions_title, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                LocationItem item = (LocationItem) list.getAdapter().getItem(position);
                showMap(item);
            }
        }, false);
    }

    @SuppressWarnings("deprecation")
    private void showMultipleDialog(int dialogTitle, AdapterView.OnItemClickListener listener, boolean makeCall) {
        List<LocationItem> locations = appInfo.getLocations();

        // a single location is used directly, several are offered in a list
        if (locations != null && locations.size() == 1
                && locations.get(0) != null) {
            if (makeCall) {
                String tel = locations.get(0).getTelephone();

                makeCall(tel);
            } else {
                showMap(locations.get(0));
            }

        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getHoldActivity());
            ViewGroup listViewRoot = (ViewGroup) ViewUtils.loadLayout(getApplicationContext(), R.layout.multiple_item_dialog);

            ListView listView = (ListView) listViewRoot.findViewById(R.id.list_view);
            // Rows that cannot hold focus let taps reach the item click listener instead of child
            // views.
            listView.setItemsCanFocus(false);
            if (locations != null
                    && locations.size() > 0) {
                MulitipleItemAdapter ex = new MulitipleItemAdapter(getHoldActivity().getApplicationContext(), locations);
                listView.setAdapter(ex);
            }

            listView.setOnItemClickListener(listener);

            alertBuilder.setView(listViewRoot);
            // The title resource is shown as the dialog's message text.
            alertBuilder.setMessage(dialogTitle);
            alertBuilder.show();
        }
    }

    private void makeCall(String tel) {
        if (StringUtils.isNotEmpty(tel)) {
            // For example, "5551234" becomes "tel:5551234". ACTION_DIAL opens the dialer with the
            // number filled in but does not place the call.
            String numberToDial = "tel:" + tel;
            getHoldActivity().startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse(numberToDial)));

        }
    }

    private void showMap(LocationItem location) {
        // A null location is ignored, so a null entry in the list does nothing when tapped.
        if (location != null) {
            ViewUtils.openGoogleMap(getApplicationContext(), location.getLongitude(), location.getLatitude());
        }
    }


    private void addTabButtons(final Activity holdActivity) {
        List<Tab> subTabs = appInfo.getSubTabs();
        // Cleared first so that a second call does not duplicate tiles.
        buttonList.clear();
        if (subTabs != null
                && subTabs.size() > 0) {
            for (final Tab tab : subTabs) {
                // Inactive tabs and the tab whose id is "0" (compared ignoring case) get no tile.
                if (tab.isActive()
                        && !tab.getTabId().equalsIgnoreCase("0")) {
                    ViewGroup view = (ViewGroup) ViewUtils.loadLayout(holdActivity.getApplicationContext(), R.layout.sub_tab_layout);
                    ImageView button = (ImageView) view.findViewById(R.id.sub_home_image);
                    TextView textView = (TextView) view.findViewById(R.id.sub_home_text);

                    // The color is stored without its '#'; "FF0000" becomes "#FF0000". An
                    // unparsable value makes Color.parseColor throw IllegalArgumentException, and
                    // nothing here catches it.
                    final int textColor = Color.parseColor("#" + tab.getTabLabelTextColor());
                    textView.setTextColor(textColor);

                    textView.setText(tab.getLabel());
                    final String url = tab.getTabImageUrl();

                    ImageUtils.download(url, button);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked sub tab is matched by tab id against the cached tab
                            // list. With no match the click does nothing.
                            Tab tabToUse = null;
                            List<Tab> tabList = cacher().getTabList();
                            for (Tab item : tabList) {
                                if (item.getTabId().equalsIgnoreCase(tab.getTabId())) {
                                    tabToUse = item;
                                    break;
                                }
                            }

                            if (tabToUse != null) {

                                Intent intent = new Intent(holdActivity.getApplicationContext(), SingleFragmentActivity.class);
                                // Most extras come from the cached match, but the URL check and
                                // the fragment and TAB extras use the sub tab itself. The TAB
                                // extra is what updateControlsWithData reads to set button
                                // visibility on the opened screen.
                                if (StringUtils.isNotEmpty(tab.getUrl())) {
                                    intent.putExtra("URL", tabToUse.getUrl());
                                }
                                intent.putExtra("TAB_UNIQUE_ID", tabToUse.getId());
                                intent.putExtra("TAB_LABEL", tabToUse.getLabel());
                                intent.putExtra("TAB_SPECIAL_ID", tabToUse.getTabId());
                                intent.putExtra("ITEMID", tabToUse.getItemId());
                                intent.putExtra("SECTIONID", tabToUse.getSectionId());
                                intent.putExtra("TAB_FRAGMENT", tab.getViewController());
                                intent.putExtra("TAB", tab);

                                startActivity(intent);

                            }

                        }
                    });
                    button.setClickable(true);
                    buttonList.add(view);
                }
            }

            // fill the grid only when there are sub tab buttons
            if (buttonList.size() > 0) {
                // The adapter reads buttonList directly, so the grid shows exactly the tiles built
                // above.
                gallery.setAdapter(new AppsAdapter());
            }
        }
    }

    //inner adapters
    public class AppsAdapter extends BaseAdapter {
        /**
         * The prebuilt tile is returned and convertView is ignored, so each position always shows
         * its own view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buttonList.get(position);
        }

        @Override
        public final int getCount() {
            return buttonList.size();
        }

        @Override
        public final Object getItem(int position) {
            return buttonList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
    }


    /**
     * Lists locations in the picker dialog, one text row per location, using the inherited items,
     * inflater and layout id.
     */
    public class MulitipleItemAdapter extends AbstractAdapter<LocationItem> {

        public MulitipleItemAdapter(Context context, List<LocationItem> items) {
            super(context, items, R.layout.multiple_row);
        }

        @Override
        public View getView(int position,
                            View convertView, ViewGroup parent) {

            LocationItem item = items.get(position);

            ListItemHolder.CommonItem holder = null;
            // New rows are inflated and their TextView is cached in a holder set as the tag.
            // Recycled rows read the holder back instead of searching the view again.
            if (convertView == null) {
                convertView = inflater.inflate(this.layoutItemResourceId, null);
                holder = new ListItemHolder.CommonItem();

                holder.setTextViewTitle((TextView) convertView.findViewById(R.id.simple_text_view));

                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder.CommonItem) convertView.getTag();
            }

            if (item != null) {
                String city = item.getCity();
                String state = item.getState();

                // For example, city "Austin" with state "TX" shows "Austin,TX", with no space; an
                // empty state shows the city alone.
                if (StringUtils.isNotEmpty(state)) {
                    city += "," + state;
                }

                holder.getTextViewTitle().setText(city);
            }
            return convertView;
        }
    }

}
