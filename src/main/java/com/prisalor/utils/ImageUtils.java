package com.prisalor.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.prisalor.api.UIHandler;

public class ImageUtils {

    /**
     * A button style: its background resource and text colour.
     */
    public static class ButtonData {
        private int textColorId;
        private int drawableResourceId;

        public ButtonData(int textColorId, int drawableResourceId) {
            this.textColorId = textColorId;
            this.drawableResourceId = drawableResourceId;
        }

        /**
         * The app's styles are light buttons with black text: none needs its icons inverted.
         */
        public boolean isNeedInvertIcon() {
            return false;
        }

        public int getDrawableResourceId() {
            return drawableResourceId;
        }

        public void setDrawableResourceId(int drawableResourceId) {
            this.drawableResourceId = drawableResourceId;
        }

        public int getTextColorId() {
            return textColorId;
        }

        public void setTextColorId(int textColorId) {
            this.textColorId = textColorId;
        }
    }

    /**
     * The style a custom-button value names when it is one of the app's drawables (black text),
     * or null when it is something else, such as image data.
     */
    public static ImageManager.CustomButtonData defineDrawableStructure(String customButton) {
        if (StringUtils.isEmpty(customButton)) {
            return null;
        }
        final int drawableId = ViewUtils.getImageResourceIdByName(null, customButton);
        if (drawableId == 0) {
            return null;
        }
        final ImageManager.CustomButtonData data = new ImageManager.CustomButtonData();
        data.setDrawableResourceId(drawableId);
        data.setTextColorId(Color.BLACK);
        return data;
    }

    public static void download(String url, ImageView target) {
        download(url, target, true);
    }

    /**
     * Loads the image on a worker and shows it in the view; keepInMemory false loads it anew.
     */
    public static void download(final String url, final ImageView target, final boolean keepInMemory) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = keepInMemory
                        ? ImageManager.downloadImageToCache(url) : ImageManager.fetch(url);
                if (bitmap != null) {
                    UIHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
