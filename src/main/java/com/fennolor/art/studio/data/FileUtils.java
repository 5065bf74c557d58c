package com.fennolor.art.studio.data;

import android.content.Context;
import android.os.Environment;

import com.fennolor.art.studio.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * A file of the app: downloaded items live in its own files folder, saved pictures (shared true)
     * in the app's folder of the device's pictures. Missing parent folders are made.
     */
    public static File getFile(Context context, String name, String extension, boolean shared) {
        File folder = shared ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name)) : context.getFilesDir();
        File file = new File(folder, name + extension);
        file.getParentFile().mkdirs();
        return file;
    }

    public static boolean delete(File file) {
        return file.delete();
    }

    /**
     * Copies the stream to the end and closes both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
