/*
 * Shows one page of a grid of buttons taken from a list of tab buttons that all pages share
 * through a static field. The page index comes from the fragment arguments, and only the buttons
 * whose list index falls in that page's block of six are built. Each button opens
 * SingleFragmentActivity with the tab's details as extras. The buttons are kept in a list that the
 * grid adapter serves directly as its views. setTabButtons must be called before a page's view is
 * created, or the page comes out empty.
 */
package com.prisalor.layout.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.CachingManager;
import com.prisalor.layout.R;
import com.prisalor.model.TabButton;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SwipeyTabFragments extends Fragment {
    private GridView gallery;
    private static final int NUMBER_OF_TABS = 6;
    /**
     * Shared by every page and set through setTabButtons; null or an empty list yields a page with
     * no buttons.
     */
    private static List<TabButton> storedTabButtons = null;
    /**
     * Rebuilt on each onCreateView and read by AppsAdapter, where a list index is the grid
     * position.
     */
    private List<Button> buttonList = new ArrayList<Button>();
    private int swipeyPosition;

    /**
     * The system uses this constructor when it recreates the fragment, which is why the position
     * is read from the arguments and not from a field set here.
     */
    public SwipeyTabFragments() {
    }

    public SwipeyTabFragments(int position){
        // kept in the arguments, which the system hands to the fragment it makes anew
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    public static void setTabButtons(List<TabButton> newList) {
        SwipeyTabFragments.storedTabButtons = newList;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_swipeytab, null);
        gallery = (GridView) root.findViewById(R.id.cliding_gallery_view);
        swipeyPosition = getArguments().getInt("position");
        // Buttons must exist before the adapter is set, because the adapter reports the list size
        // as its count.
        addTabButtons();
        gallery.setAdapter(new AppsAdapter());
        gallery.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                System.out.println("!!!!!!!!!!!!!!!!! i =" + i);
            }
        });
        return root;
    }

    private void addTabButtons() {
        // Clearing first stops a re-created view from adding its buttons after those of the
        // earlier one.
        buttonList.clear();

        if (storedTabButtons != null && storedTabButtons.size() != 0) {

            // Page p shows the tabs 6 * p to 6 * p + 5.
            for (int i = 0; i < storedTabButtons.size(); i++) {
                final TabButton tabButton = storedTabButtons.get(i);

                final Button button = new Button(getActivity().getApplicationContext());
                button.setText(tabButton.getTab().getLabel());

                // button url click handler
                if (NUMBER_OF_TABS * swipeyPosition <= i && i < NUMBER_OF_TABS * (swipeyPosition + 1)) {
                    button.getBackground().setAlpha(230);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), SingleFragmentActivity.class);
                            if (StringUtils.isNotEmpty(tabButton.getTab().getUrl())) {
                                intent.putExtra("URL", tabButton.getTab().getUrl());
                            }
                            // The tab's identifiers, label, view controller and the whole tab
                            // object travel as extras for the opened activity to read.
                            intent.putExtra("TAB_UNIQUE_ID", tabButton.getTab().getId());
                            intent.putExtra("TAB_LABEL", tabButton.getTab().getLabel());
                            intent.putExtra("TAB_SPECIAL_ID", tabButton.getTab().getTabId());
                            intent.putExtra("ITEMID", tabButton.getTab().getItemId());
                            intent.putExtra("URL", tabButton.getTab().getUrl());
                            intent.putExtra("SECTIONID", tabButton.getTab().getSectionId());
                            intent.putExtra("TAB", tabButton.getTab());
                            intent.putExtra("TAB_FRAGMENT", tabButton.getTab().getViewController());
                            startActivity(intent);
                        }

                    });
                    button.setWidth(100);
                    button.setHeight(90);
                    button.setMinimumHeight(90);
                    button.setClickable(true);
                    button.setEllipsize(TextUtils.TruncateAt.END);
                    button.setSingleLine();
                    int iconId = tabButton.getIconId();
                    // Only a positive id is looked up; if the resource cannot be loaded, the
                    // failure is logged and the button shows no icon.
                    if (iconId > 0) {

                        try {
                            Drawable draw = getResources().getDrawable(iconId);

                            final ImageUtils.ButtonData buttonData = CachingManager.instance().getButtonData();
                            // Multiplying by black turns the icon into a black silhouette of its
                            // shape when the cached button style asks for inversion.
                            if (buttonData != null && buttonData.isNeedInvertIcon()) {
                                draw.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                            }
                            draw.setBounds(new Rect(80, 80, 80, 80));
                            // Placing the drawable in the top slot puts the icon above the button
                            // text.
                            button.setCompoundDrawablesWithIntrinsicBounds(null, draw, null, null);
                        } catch (final Exception ex) {
                            Log.e("Image was not found!", "Failure to get drawable id " + iconId, ex);
                        }
                    }
                    buttonList.add(button);
                }
            }

        }
    }

    /**
     * Chooses the button's look in order: the cached button data first, then a cached custom
     * background if its reference still holds a drawable, and otherwise a gray background with
     * black text.
     */
    protected void setButtonStyle(final Button button) {
        final CachingManager cacher = CachingManager.instance();
        ImageUtils.ButtonData buttonData = cacher.getButtonData();
        if (buttonData != null) {
            button.setBackgroundResource(buttonData.getDrawableResourceId());
            button.setTextColor(buttonData.getTextColorId());

        } else if (cacher.getButtonCustomBgRef() != null && cacher.getButtonCustomBgRef().get() != null) {
            button.setBackgroundDrawable(cacher.getButtonCustomBgRef().get());
        } else {
            buttonData = new ImageUtils.ButtonData(Color.BLACK, R.drawable.button_gray_src);
            button.setBackgroundResource(buttonData.getDrawableResourceId());
            button.setTextColor(buttonData.getTextColorId());
        }
    }


    /**
     * Serves the prepared buttons as the grid's views and ignores the recycled view, so a position
     * always shows the same button instance.
     */
    public class AppsAdapter extends BaseAdapter {

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

                return buttonList.get(i);
        }

        @Override
        public final int getCount() {
            return buttonList.size();
        }

        @Override
        public final Object getItem(int i) {
            return buttonList.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }
    }
}
