/*
 * Checks that SplashActivity starts StatusService and, once 2000 ms of main-looper time has run,
 * finishes and starts MainActivity. The test builds MainActivity from that intent, runs the
 * service with the intent the splash started, and then counts the items in the sticker and frame
 * strips.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.TestSupport;
import com.fennolor.art.studio.service.StatusService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() throws Exception {
        // The catalog must be served before the splash starts.
        TestSupport.serveCatalog();
    }

    @Test
    public void splashLoadsTheCatalogAndHandsOverToTheHomeStrips() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The first thing the splash starts is the status service, and its intent is kept for
        // later.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(StatusService.class.getName(), service.getComponent().getClassName());

        // Runs the main-looper tasks scheduled in the next 2000 ms, which includes the handover to
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();

        // The service runs only after MainActivity exists, so the strips are checked once the
        // service has run.
        TestSupport.runStatusService(service);
        RecyclerView stickers = main.findViewById(R.id.stickerList);
        RecyclerView frames = main.findViewById(R.id.frameList);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // 16 catalog stickers and the load-more entry; 4 catalog frames.
        assertEquals(17, stickers.getAdapter().getItemCount());
        assertEquals(4, frames.getAdapter().getItemCount());
    }
}
