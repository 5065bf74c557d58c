package com.fennolor.art.studio.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

/**
 * Adds a saved picture to the device's media store, so galleries list it.
 */
public class MediaScanner {
    public static void scanFile(String path) {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (ReflectiveOperationException e) {
            Log.w("MediaScanner", "No application to scan " + path, e);
        }
    }
}
