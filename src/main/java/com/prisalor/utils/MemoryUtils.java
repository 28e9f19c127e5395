package com.prisalor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class MemoryUtils {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * The image as a drawable: useInMemoryImage says the value is the image's base64 data,
     * otherwise it is the image's URL (loaded here, blocking). Null when there is none.
     */
    public static Drawable getBitmapByData(String image, boolean useInMemoryImage) {
        if (StringUtils.isEmpty(image)) {
            return null;
        }
        Bitmap bitmap;
        if (useInMemoryImage) {
            try {
                final byte[] data = Base64.decode(image, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IllegalArgumentException e) {
                bitmap = null;
            }
        } else {
            bitmap = ImageManager.downloadImageToCache(image);
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
