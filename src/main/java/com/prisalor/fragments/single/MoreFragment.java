package com.prisalor.fragments.single;

import android.support.v4.app.Fragment;

/**
 * The "more" tab; it keeps no state of its own yet, so a fresh start has nothing to reset.
 */
public class MoreFragment extends Fragment {

    public static void clear() {
    }
}
