package com.fennolor.art.studio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.service.StatusService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubs.catalog.CatalogServer;

/** Shared setup: the catalog stand-in serving stubs/catalog on the port of catalog_url. */
public final class TestSupport {
    public static void serveCatalog() throws Exception {
        try {
            CatalogServer.start(new File("stubs/catalog"), 8089);
        } catch (BindException alreadyServing) {
            // Started by an earlier test.
        }
        AppState.sessionState = 0;
        AppState.itemLists = null;
    }

    /** Runs StatusService as the system would for the given start intent, and waits for the catalog. */
    public static void runStatusService(Intent start) {
        Robolectric.buildService(StatusService.class, start).create().startCommand(0, 1);
        waitFor(() -> AppState.itemLists != null);
        idleFor(200);
    }

    /** Lets the main looper and the app's own threads run until done holds, 5 s at most. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idleFor(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Writes a PNG of 64 x 48 pixels in one colour. */
    public static File picture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void idleFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
