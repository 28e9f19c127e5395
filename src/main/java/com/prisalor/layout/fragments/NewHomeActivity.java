/*
 * Shows a full-screen pager of five pages, each a SwipeyTabFragments built from its page index,
 * with a tab strip that follows page changes. The titles array must be filled before the adapter
 * is used, since its length gives the page count and each entry labels a tab. One adapter drives
 * both the pager and the tab strip, and the strip listens for page changes to stay in step with
 * the pager.
 */
package com.prisalor.layout.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisalor.fragments.SwipeyTabs;
import com.prisalor.fragments.SwipeyTabsAdapter;
import com.prisalor.layout.R;

public class NewHomeActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private SwipeyTabs mTabs;
    private String[] titles;



    /*******************************************************************************************
     * Activity Life-Cycle Callbacks
     *******************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.list_swipeytab);

        initTitles();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SwipeyTabs) findViewById(R.id.swipeytabs);

        SwipeyTabsPagerAdapter pagerAdapter = new SwipeyTabsPagerAdapter(this, getSupportFragmentManager());
        
        mViewPager.setAdapter(pagerAdapter);
        mTabs.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(mTabs);
        
                    // Opens on the third of the five pages, index 2.
                    mViewPager.setCurrentItem(2);
    }

    private void initTitles() {
    	titles = new String[5];
    	titles[0] = "test1";
    	titles[1] = "test2";
    	titles[2] = "test3";
    	titles[3] = "test4";
    	titles[4] = "test5";
    }

    /*******************************************************************************************
     * Nested classes : PagerAdapter
     *******************************************************************************************/

    private class SwipeyTabsPagerAdapter extends FragmentPagerAdapter implements SwipeyTabsAdapter {

        private final Context context;

        public SwipeyTabsPagerAdapter(final Context context, final FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a page whose fragment the fragment manager
            // does not already hold, so each page's fragment carries its own index in its
            // arguments.
            return new SwipeyTabFragments(position);
        }

        public int getCount() {
            return titles.length;
        }

        /**
         * Builds a tab label for the strip that moves the pager to its page when clicked.
         */
        public View getTab(final int position, final SwipeyTabs root) {
            final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.swipey_tab_indicator, root, false);
            textView.setText(titles[position]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            
			// Every tab is returned hidden, so the strip shows no labels while swiping still
			// changes pages.
			textView.setVisibility(View.GONE);
			
			return textView;
        }
    }


}
