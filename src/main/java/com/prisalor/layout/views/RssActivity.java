package com.prisalor.layout.views;

import android.app.Activity;

/**
 * A screen that ViewControllerUtils routes to; its content has no code in this project.
 */
public class RssActivity extends Activity {
}
