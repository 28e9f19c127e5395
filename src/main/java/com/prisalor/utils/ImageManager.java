package com.prisalor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisalor.api.UIHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads images, keeps them in memory by URL, and holds the app's custom button style.
 */
public class ImageManager {
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private static CustomButtonData customButtonData;

    /**
     * The app's button style: a drawable, or a background resource with a text colour, or the
     * URL of the button's image.
     */
    public static class CustomButtonData extends ImageUtils.ButtonData {
        private Drawable customButtonDrawable;
        private String customButtonUrl;

        public CustomButtonData() {
            super(0, 0);
        }

        public Drawable getCustomButtonDrawable() {
            return customButtonDrawable;
        }

        public void setCustomButtonDrawable(Drawable customButtonDrawable) {
            this.customButtonDrawable = customButtonDrawable;
        }

        public String getCustomButtonUrl() {
            return customButtonUrl;
        }

        public void setCustomButtonUrl(String customButtonUrl) {
            this.customButtonUrl = customButtonUrl;
        }
    }

    public static void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public static CustomButtonData getCustomButtonData() {
        return customButtonData;
    }

    public static void setCustomButtonData(CustomButtonData data) {
        customButtonData = data;
    }

    /**
     * Blocking: the image at the URL, from memory when it was loaded before; null on failure.
     */
    public static Bitmap downloadImageToCache(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        synchronized (cache) {
            if (cache.containsKey(url)) {
                return cache.get(url);
            }
        }
        final Bitmap bitmap = fetch(url);
        if (bitmap != null) {
            synchronized (cache) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Blocking: the image at the URL, loaded anew; null on failure.
     */
    static Bitmap fetch(String url) {
        try {
            final InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the image at the URL as the view's background, once it is loaded.
     */
    public static void download(final String url, final View target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadImageToCache(url);
                if (bitmap != null) {
                    UIHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            target.setBackgroundDrawable(
                                    new BitmapDrawable(target.getResources(), bitmap));
                        }
                    });
                }
            }
        }).start();
    }
}
