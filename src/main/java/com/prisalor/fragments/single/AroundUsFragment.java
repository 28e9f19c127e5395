package com.prisalor.fragments.single;

import android.support.v4.app.Fragment;

/**
 * The around-us tab's fragment; its host hands it on to AroundUsActivity.
 */
public class AroundUsFragment extends Fragment {
}
