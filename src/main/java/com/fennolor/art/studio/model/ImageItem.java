package com.fennolor.art.studio.model;

import android.content.Context;

/**
 * A saved picture and its EXIF orientation, as the sharing menu shows it.
 */
public class ImageItem {
    public final int orientation;
    private final String path;

    public ImageItem(Context context, int orientation, String path) {
        this.orientation = orientation;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
