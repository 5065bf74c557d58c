/*
 * Robolectric tests of FrameEditorActivity on a one-colour photo. setUp writes a 64 x 48 blue PNG
 * into the cache and builds the start intent. Each test then adds its frame or sticker extras and
 * calls save(), which starts the editor, presses save once it is enabled, follows the started
 * SaveActivity intent and decodes the written file, so the pixels can be checked.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.TestSupport;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.data.FileUtils;
import com.fennolor.art.studio.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {
    /**
     * Each test adds its own extras to this intent before save() builds the activity from it.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // serveCatalog resets AppState.sessionState to 0, so the later check for 1 shows that this
        // run's save set it.
        TestSupport.serveCatalog();
        File photo = TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), Color.BLUE);
        // A MAX_SIZE of 1500 is well above the photo's 64 x 48, and the first test expects the
        // saved width to stay 64.
        intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class)
                .putExtra("selectedImagePath", photo.getPath()).putExtra("MAX_SIZE", 1500);
    }

    /** Makes the picture, saves it, and returns the saved file's pixels. */
    private Bitmap save() {
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // waitFor polls the main looper until the button is enabled and fails after about 5 s.
        TestSupport.waitFor(() -> editor.findViewById(R.id.btn_save).isEnabled());
        editor.findViewById(R.id.btn_save).performClick();
        // A sessionState of 1 is what MainActivity reads on its next start to show the rating
        // dialog.
        assertEquals(1, AppState.sessionState);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        return BitmapFactory.decodeFile(saved.getStringExtra("imagePath"));
    }

    private static void assertColor(int expected, int actual) {
        // Compares the four 8-bit channels from the low byte up and allows a difference below 24,
        // so blending from compression or scaling passes. For example, 0xFF0000FF against
        // 0xFF0010F0 differs by 15 in the lowest byte and by 16 in the next byte, and passes.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Math.abs((expected >>> shift & 255) - (actual >>> shift & 255)) < 24);
        }
    }

    @Test
    public void defaultFrameIsDrawnOverThePhotoAndSaved() {
        intent.putExtra("selectedFrameType", 0).putExtra("selectedFrameRes", 1).putExtra("selectedPackFrame", "_default_frame");
        Bitmap saved = save();
        assertEquals(64, saved.getWidth());
        // The frame's own corner pixel is the expected colour near the saved corner, while the
        // photo's blue must remain at the centre.
        int frameColour = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), AppConfig.frameIds[1]).getPixel(0, 0);
        assertColor(frameColour, saved.getPixel(2, 2));
        assertColor(Color.BLUE, saved.getPixel(32, 24));
    }

    @Test
    public void catalogStickerAndDownloadedFramePackAreDrawn() throws Exception {
        // Places the catalog's pack file where FileUtils.getFile resolves "/f/frame01", so that
        // frame type 2 with the pack name "frame01" finds it already downloaded.
        File pack = FileUtils.getFile(RuntimeEnvironment.getApplication(), "/f/frame01", "", false);
        Files.copy(new File("stubs/catalog/f/frame01.png").toPath(), pack.toPath());
        intent.putExtra("selectedFrameType", 2).putExtra("selectedPackFrame", "frame01")
                .putExtra("selectedSticker", "http://localhost:8089/s/sticker01.png");
        Bitmap saved = save();
        assertColor(BitmapFactory.decodeFile(pack.getPath()).getPixel(0, 0), saved.getPixel(2, 2));
        // The sticker's centre pixel should cover the photo's centre, while (20,12), between the
        // frame edge and the sticker, keeps the photo's blue.
        assertColor(BitmapFactory.decodeFile("stubs/catalog/s/sticker01.png").getPixel(32, 32), saved.getPixel(32, 24));
        assertColor(Color.BLUE, saved.getPixel(20, 12));
    }

    @Test
    public void decorationSavesThePhotoAlone() {
        // Frame type -2 is expected to draw nothing, so even the corner pixel stays blue.
        intent.putExtra("selectedFrameType", -2);
        Bitmap saved = save();
        assertColor(Color.BLUE, saved.getPixel(0, 0));
        assertColor(Color.BLUE, saved.getPixel(32, 24));
    }

    @Test
    public void photoThatDoesNotDecodeClosesTheEditor() {
        // This path decodes to nothing, and the editor is expected to finish by itself within the
        // waitFor limit.
        intent.putExtra("selectedImagePath", "/missing.jpg");
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        TestSupport.waitFor(editor::isFinishing);
    }
}
