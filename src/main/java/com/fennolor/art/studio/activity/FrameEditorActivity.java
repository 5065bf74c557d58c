/*
 * onCreate keeps saving disabled, then runs compose on a new thread with the launching intent and
 * posts the result back to the main thread. On the main thread the result is shown and saving is
 * enabled, or the screen closes with a message when there is no photo. compose decodes the photo,
 * then paints the frame and then the sticker on it, fetching catalog files and addresses through
 * load. save writes the kept picture out as a JPEG and opens SaveActivity with its path.
 */
package com.fennolor.art.studio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.data.FileUtils;
import com.fennolor.art.studio.util.AppConfig;
import com.fennolor.art.studio.util.ImageDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Draws the chosen frame and sticker over the picked photo, shows the result and saves it. Frame
 * type 0 is a default frame (selectedFrameRes indexes AppConfig.frameIds), 2 a frame pack of the
 * catalog; -1, -2 and -3 carry no frame. The picture is made off the main thread, as a catalog
 * picture may have to be fetched.
 */
public class FrameEditorActivity extends AppCompatActivity {
    /**
     * Set only on the main thread after composing succeeded; the save button is enabled at the
     * same moment, so save finds it set.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);

        final Intent intent = getIntent();
        final View saveButton = findViewById(R.id.btn_save);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = compose(intent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // compose returns null only when the photo path is missing or does not
                        // decode; a missing frame or sticker just leaves that layer out.
                        if (result == null) {
                            Toast.makeText(FrameEditorActivity.this, R.string.not_found, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        picture = result;
                        ((ImageView) findViewById(R.id.editor_image)).setImageBitmap(result);
                        saveButton.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    private Bitmap compose(Intent intent) {
        // Size limit handed to ImageDecoder for the photo and any file frame or sticker; 1500 when
        // the extra is absent.
        int maxSize = intent.getIntExtra("MAX_SIZE", 1500);
        String imagePath = intent.getStringExtra("selectedImagePath");
        Bitmap photo = imagePath == null ? null : ImageDecoder.decode(new File(imagePath), maxSize);
        if (photo == null) {
            return null;
        }
        // Drawing needs a mutable bitmap, so the decoded photo is copied into a mutable ARGB_8888
        // one and both layers are painted onto the copy.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int width = result.getWidth();
        int height = result.getHeight();

        Bitmap frame = null;
        int frameType = intent.getIntExtra("selectedFrameType", -1);
        // An entry of -1 in frameIds draws no frame; any type other than 0 and 2, including the
        // default -1, draws none either.
        if (frameType == 0) {
            int frameId = AppConfig.frameIds[intent.getIntExtra("selectedFrameRes", 0)];
            if (frameId != -1) {
                frame = BitmapFactory.decodeResource(getResources(), frameId);
            }
        } else if (frameType == 2) {
            frame = load(intent.getStringExtra("selectedPackFrame"), "/f/", maxSize);
        }
        if (frame != null) {
            // A null source rect takes the whole frame, stretched over the full photo whatever the
            // frame's own size.
            canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), null);
        }

        String stickerPath = intent.getStringExtra("selectedSticker");
        Bitmap sticker = stickerPath == null ? null : load(stickerPath, "/s/", maxSize);
        if (sticker != null) {
            // A centred square half the shorter side: for a 1200x800 photo size is 400 and the
            // rect is (400, 200, 800, 600).
            int size = Math.min(width, height) / 2;
            canvas.drawBitmap(sticker, null,
                    new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2), null);
        }
        return result;
    }

    /**
     * The catalog picture at an address, or a file: a path, or the name of a downloaded item.
     */
    private Bitmap load(String path, String folder, int maxSize) {
        // A path with a scheme separator is fetched over the network and decoded without the size
        // limit; an IOException gives null.
        if (path.contains("://")) {
            try {
                InputStream in = new URL(path).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        File file = new File(path);
        // A name that is not an existing path is looked up under folder in the app's files folder,
        // where ItemLists checks for downloaded items.
        if (!file.exists()) {
            file = FileUtils.getFile(this, folder + path, "", false);
        }
        return ImageDecoder.decode(file, maxSize);
    }

    private void save() {
        File file = FileUtils.getFile(this, "/" + System.currentTimeMillis(), ".jpg", true);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set only after the file was written, so a failed save neither asks for a rating nor
        // leaves the screen.
        AppState.sessionState = 1;
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("imagePath", file.getPath());
        intent.putExtra("twitter_message", getString(R.string.twitter_message));
        startActivity(intent);
    }
}
