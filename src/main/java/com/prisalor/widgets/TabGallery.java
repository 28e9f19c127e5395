package com.prisalor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The gallery tab's coverflow: a horizontal strip of images. */
public class TabGallery extends Gallery {

    public TabGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
