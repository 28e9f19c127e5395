/*
 * Stateless static helpers for screens, each call standing alone. The extra readers tolerate a
 * null bundle and fall back instead of throwing, while the dialog, map and layout helpers need a
 * live Context. Drawable lookup goes by field name through reflection on the generated R.drawable
 * class, so it works without a Context.
 */
package com.prisalor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.prisalor.layout.R;

public class ViewUtils {

    /**
     * True when the intent carries the extra with a non-empty value.
     */
    public static boolean hasExtraValue(Intent intent, String key) {
        final Bundle extras = intent.getExtras();
        // get returns any type, so a non-string extra counts too; an Integer 0 becomes "0" and
        // gives true.
        if (extras == null || extras.get(key) == null) {
            return false;
        }
        return extras.get(key).toString().length() != 0;
    }

    public static String getExtraKey(Bundle extras, String key, String defaultValue) {
        // Bundle.getString gives null both for a missing key and for a value that is not a String,
        // so both cases return defaultValue.
        if (extras == null || extras.getString(key) == null) {
            return defaultValue;
        }
        return extras.getString(key);
    }

    public static void showDialog(Context context, int messageId) {
        showDialog(context, context.getString(messageId));
    }

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static View loadLayout(Context context, int layoutId) {
        // Inflating with a null parent ignores the root element's layout_* attributes until the
        // view is added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static void openGoogleMap(Context context, double longitude, double latitude) {
        // The geo URI puts latitude first although the parameters take longitude first:
        // openGoogleMap(ctx, 2.35, 48.85) builds "geo:48.85,2.35?q=48.85,2.35".
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
        // NEW_TASK lets this start from a non-activity Context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static View.OnKeyListener getOnEnterKeyListener(final Runnable action) {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down event triggers, so one press runs the action once, not again
                // on key-up; returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    action.run();
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * The drawable's id for a name such as "icon_home", or 0 when the app has no such drawable.
     */
    public static int getImageResourceIdByName(Context context, String name) {
        try {
            // The context argument is not used; an unknown name throws NoSuchFieldException, which
            // yields 0, so callers such as ImageUtils pass null.
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
