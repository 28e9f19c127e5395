package com.prisalor.layout.views;

import com.prisalor.activities.SingleFragmentActivity;

/**
 * The activity screen that ViewControllerUtils names for this tab; it hosts the tab's fragment.
 */
public class HomeView extends SingleFragmentActivity {
}
