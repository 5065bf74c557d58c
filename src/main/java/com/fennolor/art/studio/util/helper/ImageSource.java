package com.fennolor.art.studio.util.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fennolor.art.studio.data.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a gallery pick into a readable file in imagePath, then tells the listener.
 */
public class ImageSource {
    public String imagePath;
    private final Activity activity;
    private ImageSourceListener listener;

    public ImageSource(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ImageSourceListener listener) {
        this.listener = listener;
    }

    /**
     * A file Uri is read in place; any other is copied into the cache. Nothing is reported when
     * the answer holds no picture or can't be read.
     */
    public void handleResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            imagePath = uri.getPath();
        } else {
            File file = new File(activity.getCacheDir(), "picked_image");
            try {
                FileUtils.copy(activity.getContentResolver().openInputStream(uri), new FileOutputStream(file));
            } catch (IOException e) {
                Log.e("ImageSource", "Can't read " + uri, e);
                return;
            }
            imagePath = file.getPath();
        }
        if (listener != null) {
            listener.onSessionCompleted();
        }
    }

    public interface ImageSourceListener {
        void onSessionCompleted();
    }
}
