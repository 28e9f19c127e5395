package com.prisalor.activities;

import android.app.Activity;

/**
 * The around-us screen; its content has no code in this project.
 */
public class AroundUsActivity extends Activity {
}
