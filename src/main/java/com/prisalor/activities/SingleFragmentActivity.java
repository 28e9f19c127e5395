package com.prisalor.activities;

/**
 * The screen that shows the one fragment its intent's TAB_FRAGMENT names.
 */
public class SingleFragmentActivity extends HomeSlidingScreenActivity {
}
