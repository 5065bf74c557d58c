/*
 * Runs the home screen, where the user chooses a sticker, a frame pack, a built-in frame or a
 * plain mode, then a photo, and passes both to FrameEditorActivity. Each entry point calls
 * clearSelection, sets some of the selected* fields, and opens the gallery with pickRequestCode.
 * onActivityResult hands that result to imageSource. Its SessionListener then calls openEditor,
 * which copies the fields into intent extras and clears them again. Camera captures (request 54)
 * and shop picks (2911 stickers, 3011 frame packs) also come back through onActivityResult. The
 * online item lists are read from AppState, either at once in onCreate or after a status broadcast
 * reaches ResultReceiver.
 */
package com.fennolor.art.studio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.fennolor.art.studio.R;
import com.fennolor.art.studio.adapter.FrameListAdapter;
import com.fennolor.art.studio.catalog.Item;
import com.fennolor.art.studio.catalog.ItemSelectListener;
import com.fennolor.art.studio.common.AppUtils;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.data.FrameRepository;
import com.fennolor.art.studio.data.SelectionState;
import com.fennolor.art.studio.shop.DrawerPanel;
import com.fennolor.art.studio.shop.InterstitialHandler;
import com.fennolor.art.studio.util.ApiKeys;
import com.fennolor.art.studio.util.DialogHelper;
import com.fennolor.art.studio.util.ImageDecoder;
import com.fennolor.art.studio.util.ads.AdGate;
import com.fennolor.art.studio.util.helper.ImageSource;
import com.fennolor.art.studio.widget.SpacingItemDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import java.io.File;
import java.util.List;

/**
 * Implements ItemSelectListener, whose callbacks are onItemSelected, onIndexChanged and
 * onPathChosen below.
 */
public class MainActivity extends AppCompatActivity implements ItemSelectListener {
    private ImageSource imageSource;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true finishes the activity.
     */
    boolean exitPending = false;
    private AdView adView; // Admob
    private InterstitialAd interstitialAd;
    /**
     * Request code for every gallery pick; onActivityResult sends results with this code to
     * imageSource.handleResult.
     */
    private int pickRequestCode = 123;
    /**
     * Written by showItemList before the item dialog opens, and read later by onItemSelected to
     * tell a frame pack from a sticker.
     */
    private boolean frameMode;

    /**
     * Selection fields: -1 or null means unset, and clearSelection restores exactly these values.
     * Entry points store 0 (built-in frame), 2 (frame pack), -2 (decoration button) or -3 (open
     * button) in selectedFrameType.
     */
    private int selectedStickerPos = -1;
    private int selectedFrameType = -1;
    private int selectedFrameRes = -1;
    private String selectedSticker;
    private String selectedFramePack;

    private Handler backHandler;

    // Receives the loading status of the online item lists
    private ResultReceiver responseReceiver;

    @Override
    public void onItemSelected(Item item, int position) {
        // Clearing first stops a sticker or pack from an earlier choice leaking into this one; a
        // type 1 item returns with everything cleared and opens no picker.
        clearSelection();

        if (item.getType() == 1) { //Sticker Pack
            return;
        }

        // frameMode holds the isFrame flag given to showItemList. True sends the path as a frame
        // pack of type 2, and false sends it as a sticker.
        if (frameMode) {
            selectedFrameType = 2;
            selectedFramePack = item.getPath();
        } else {
            selectedSticker = item.getPath();
        }

        startGalleryPicker(pickRequestCode);
    }

    @Override
    public void onIndexChanged(int position) {

    }

    @Override
    public void onPathChosen(String path) {
        // Takes the path directly and opens the editor without the gallery, using whatever
        // selection fields are set at this moment.
        imageSource.imagePath = path;
        openEditor();
    }

    /**
     * Reached through SessionListener once imageSource finishes with a gallery result.
     */
    private void onSessionReady() {
        openEditor();
    }

    protected void openEditor() {
        // Same size the camera branch of onActivityResult uses to test-decode the captured file.
        int maxSize = AppUtils.getScaledSize(this, 1, 1500);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", imageSource.imagePath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxSize);

        // Sticker extras are sent only when a sticker was chosen, and pack extras only when
        // selectedFramePack is set; the built-in frame path sets it to "_default_frame" so its
        // selectedFrameRes goes out too.
        if (selectedSticker != null) {
            intent.putExtra("selectedSticker", selectedSticker);
            intent.putExtra("selectedStickerPos", selectedStickerPos);
        }
        if (selectedFramePack != null) {
            intent.putExtra("selectedPackFrame", selectedFramePack);
            intent.putExtra("selectedFrameRes", selectedFrameRes);
        }

        // Always sent, so the editor receives -1 when no frame type was chosen.
        intent.putExtra("selectedFrameType", selectedFrameType);
        AppUtils.prepareLaunch(this);
        startActivityForResult(intent, 45);

        // Safe to clear here because the values are already copied into the intent extras, and the
        // next entry point starts from unset fields.
        clearSelection();
    }

    private void clearSelection() {
        selectedSticker = null;
        selectedFrameRes = -1;
        selectedFramePack = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
    }

    private void onProcessFailed() {
        // Run for status 2, so a failed load stops the spinner without showing the lists.
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    /**
     * Fills the online sticker and frame rows from AppState.itemLists; it is called from onCreate
     * when the lists are ready, or later from ResultReceiver on status 1.
     */
    private void loadFrames() {
        // State 2 is the one where onCreate shows the exit-only rate dialog, so the rows are not
        // built.
        if (AppState.sessionState == 2) {
            return;
        }

        RecyclerView stickerList = (RecyclerView) findViewById(R.id.stickerList);
        RecyclerView frameList = (RecyclerView) findViewById(R.id.frameList);

        // Offline or incomplete lists only hide the spinner; the delayed scroll reset at the end
        // still runs in both branches.
        if (!AppUtils.isOnline(this) || AppState.itemLists == null ||
                AppState.itemLists.getStickers() == null || AppState.itemLists.getFrames() == null) {
            findViewById(R.id.loading).setVisibility(View.GONE);
        } else {
            findViewById(R.id.text1).setVisibility(View.VISIBLE);
            findViewById(R.id.text2).setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.VISIBLE);
            frameList.setVisibility(View.VISIBLE);

            // Stickers
            int spacing = (int) getResources().getDimension(R.dimen.default_item_gap);
            final List<Item> stickers = AppUtils.toList(AppState.itemLists.getStickers());

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            stickerList.setLayoutManager(layoutManager);
            stickerList.addItemDecoration(new SpacingItemDecoration(spacing, 1));
            FrameListAdapter stickerAdapter = new FrameListAdapter(stickers, this, R.layout.sticker_item);
            // A type 1 item opens the whole list in a dialog at the tapped position in sticker
            // mode; any other item is chosen directly as the sticker.
            stickerAdapter.setSelectOnClick(true);

            stickerAdapter.setOnFrameClickListener(new FrameListAdapter.OnFrameClickListener() {
                @Override
                public void onFrameClicked(Item item, int position) {
                    clearSelection();

                    if (item.getType() == 1) {
                        showItemList(stickers, position, false);
                    } else {
                        selectedSticker = item.getPath();
                        startGalleryPicker(pickRequestCode);
                    }
                }
            });

            // With 16 or more stickers the last cell becomes a load-more cell that opens the
            // sticker shop; with 15 no such cell is added.
            if (stickers.size() >= 16) {
                stickerAdapter.setLoadMoreEnabled(true);
                stickerAdapter.setOnLoadMoreListener(new FrameListAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(Item loadMoreItem) {
                        openShop(false);
                    }
                });
            }

            stickerList.setAdapter(stickerAdapter);

            //FRAMES
            final List<Item> frames = AppUtils.toList(AppState.itemLists.getFrames());

            // Circle frame cells use their own gap dimension rather than the sticker gap.
            spacing = (int) getResources().getDimension(R.dimen.default_circle_item_gap);
            frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            frameList.addItemDecoration(new SpacingItemDecoration(spacing, 1));
            FrameListAdapter framesAdapter = new FrameListAdapter(frames, this, R.layout.circle_item);
            framesAdapter.setSelectOnClick(true);
            // Same split as the sticker row, but a direct pick becomes a type 2 frame pack and a
            // type 1 item opens the dialog in frame mode.
            framesAdapter.setOnFrameClickListener(new FrameListAdapter.OnFrameClickListener() {
                @Override
                public void onFrameClicked(Item item, int position) {
                    clearSelection();

                    if (item.getType() == 1) {
                        showItemList(frames, position, true);
                    } else {
                        selectedFrameType = 2;
                        selectedFramePack = item.getPath();
                        startGalleryPicker(pickRequestCode);
                    }
                }
            });

            // Same 16-item threshold, opening the shop in frame mode.
            if (frames.size() >= 16) {
                framesAdapter.setLoadMoreEnabled(true);
                framesAdapter.setOnLoadMoreListener(new FrameListAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(Item loadMoreItem) {
                        openShop(true);
                    }
                });
            }

            frameList.setAdapter(framesAdapter);
        }

        // Posted 600 ms later so the view is scrolled back to the top after the rows are laid out;
        // the null check covers a layout without that scroll view.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ParallaxScrollView scrollView = (ParallaxScrollView) findViewById(R.id.parallax_scrollview);
                if (scrollView != null)
                    scrollView.scrollTo(0, 0);
            }
        }, 600);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Builds the rows now if both lists are already loaded; otherwise it waits for the status
        // broadcast, which only this receiver listens for here.
        if (AppState.itemLists != null &&
                AppState.itemLists.getStickers() != null &&
                AppState.itemLists.getFrames() != null) {
            loadFrames();
        } else {
            IntentFilter filter = new IntentFilter("com.fennolor.art.studio.PROCESS_RESPONSE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            responseReceiver = new ResultReceiver();
            registerReceiver(responseReceiver, filter);
        }

        // Created before any result can arrive; onActivityResult also recreates it if it is null.
        initSessionManager();

        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ApiKeys.getInterstitialAdUnitId(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        //Prepare AdView
        adView = new AdView(this);
        adView.setAdUnitId(ApiKeys.getBannerAdUnitId(this));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        FrameLayout container = (FrameLayout) findViewById(R.id.ad_container);
        container.addView(adView);

        //Request the AdView
        adView.loadAd(new AdRequest.Builder().build());

        // Built-in frames from FrameRepository. With no stored sticker a tap picks frame type 0 at
        // the tapped position under the "_default_frame" pack name.
        int spacing = (int) getResources().getDimension(R.dimen.default_circle_item_gap);
        FrameListAdapter framesAdapter = new FrameListAdapter(FrameRepository.frames, this, R.layout.circle_item);
        framesAdapter.setSelectOnClick(true);
        framesAdapter.setOnFrameClickListener(new FrameListAdapter.OnFrameClickListener() {
            @Override
            public void onFrameClicked(Item item, int position) {
                clearSelection();

                if (SelectionState.selectedSticker == null || SelectionState.selectedSticker.equals("")) {
                    selectedFrameRes = position;
                    selectedFrameType = 0;
                    selectedFramePack = "_default_frame";
                    startGalleryPicker(pickRequestCode);
                } else {
                    selectedSticker = SelectionState.selectedSticker;
                    if (SelectionState.keepPosition) {
                        selectedStickerPos = position;
                    }
                    startGalleryPicker(pickRequestCode);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView frameListView = (RecyclerView) findViewById(R.id.frame_list);
        frameListView.setLayoutManager(layoutManager);
        frameListView.addItemDecoration(new SpacingItemDecoration(spacing, 1));
        frameListView.setAdapter(framesAdapter);

        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        findViewById(R.id.btn_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop(false);
            }
        });

        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera capture is gated by AdGate and comes back under request 54.
                AdGate.show(new AdGate.AdGateCallback() {
                    @Override
                    public void onGranted() {
                        openCamera(54);
                    }
                }, interstitialAd, MainActivity.this, "");
            }
        });

        findViewById(R.id.btn_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not gated here; openImagePicker passes the interstitial on to DialogHelper
                // itself.
                openImagePicker();
            }
        });

        findViewById(R.id.decoration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated like the camera button; it chooses frame type -2 with no sticker or pack
                // before opening the gallery.
                AdGate.show(new AdGate.AdGateCallback() {
                    @Override
                    public void onGranted() {
                        clearSelection();
                        selectedFrameType = -2;
                        startGalleryPicker(pickRequestCode);
                    }
                }, interstitialAd, MainActivity.this, "");
            }
        });

        // Offline: hides the spinner and the banner container, shows the looping animation and
        // message, and resets the scroll like loadFrames does.
        if (!AppUtils.isOnline(this)) {
            findViewById(R.id.loading).setVisibility(View.GONE);

            // Hide the banner
            container.setVisibility(View.GONE);

            // Show no internet
            LottieAnimationView no = (LottieAnimationView) findViewById(R.id.no_net);
            no.setVisibility(View.VISIBLE);
            no.setAnimation("no.json");
            no.loop(true);
            no.playAnimation();
            findViewById(R.id.text_no_internet).setVisibility(View.VISIBLE);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ParallaxScrollView scrollView = (ParallaxScrollView) findViewById(R.id.parallax_scrollview);
                    if (scrollView != null)
                        scrollView.scrollTo(0, 0);
                }
            }, 600);
        }

        Intent intent = getIntent();
        // Launched with openButton true, it goes straight to the gallery with frame type -3,
        // without the AdGate step onButtonClick uses.
        if (intent != null && intent.getBooleanExtra("openButton", false)) {
            clearSelection();
            selectedFrameType = -3;
            startGalleryPicker(pickRequestCode);
        }

        // State 2 shows the rate dialog that finishes the activity. State 1 is set back to 0
        // before a cancelable-by-button dialog, so that one is shown once.
        if (AppState.sessionState == 2) {
            showRateDialog(true);
        } else if (AppState.sessionState == 1) {
            AppState.sessionState = 0;
            showRateDialog(false);
        }
    }

    public void initSessionManager() {
        // The listener routes imageSource's completion to onSessionReady, and from there to
        // openEditor.
        imageSource = new ImageSource(this);
        imageSource.setListener(new SessionListener());
    }

    public void openImagePicker() {
        // On API 23 and up a missing storage permission returns here, so nothing opens on this
        // call.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkStoragePermission(114)) {
                return;
            }
        }

        DialogHelper.showImagePicker(this, getPickerContainerId(), interstitialAd, true);
    }

    /**
     * Container the picker dialog is placed in; a subclass can return a different view id.
     */
    protected int getPickerContainerId() {
        return R.id.picker_container;
    }

    public void openCamera(int requestCode) {
        // The caller's request code is also used as the permission request code.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkStoragePermission(requestCode)) {
                return;
            }
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into the fixed file from createCameraOutputUri; any failure to
            // launch shows the no-camera toast.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraOutputUri());
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the permission is held. Otherwise it either shows the rationale
     * dialog or asks at once, and returns false in both cases.
     */
    public boolean checkStoragePermission(final int req) {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(req);
                return false;
            }

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, req);

            return false;
        }

        return true;
    }

    public void showPermissionRationale(final int req) {
        // Not cancelable, so the only way out is OK, which makes the permission request with the
        // same code.
        new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.permission_title).setMessage(R.string.permission_message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, req);
                    }
                }).show();
    }

    private Uri createCameraOutputUri() {
        // Determine Uri of camera image to save.
        File root = new File(Environment.getExternalStorageDirectory(), "pic.jpg");
        return Uri.fromFile(root);
    }

    @Override
    public void onBackPressed() {
        InterstitialHandler interstitial = DialogHelper.getInterstitial(this);
        DrawerPanel drawer = DialogHelper.getDrawer(this);

        // Back first closes an open interstitial panel, then an open drawer, and only then starts
        // the double-press exit.
        if (interstitial != null && interstitial.isOpen()) {
            interstitial.close();
        } else if (drawer != null && drawer.isOpen()) {
            drawer.close();
        } else if (exitPending) {
            finish();
        } else {
            exitPending = true;

            Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();

            // Each first press posts its own 2000 ms reset; a press within that window sees
            // exitPending and finishes.
            backHandler = new Handler();
            backHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    private void showItemList(List<Item> items, int position, boolean isFrame) {
        // Must be stored before the dialog opens, because onItemSelected reads it when the user
        // picks from that dialog.
        frameMode = isFrame;
        DialogHelper.showItemDialog(this, R.id.frame_root, items, position, isFrame);
    }

    /**
     * Only the sticker list is checked for readiness before opening the shop, for both shop modes.
     */
    private void openShop(boolean isFrame) {
        if (!AppUtils.isOnline(this)) {
            Toast.makeText(this, getString(R.string.not_online), Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppState.itemLists == null || AppState.itemLists.getStickers() == null) {
            Toast.makeText(this, getString(R.string.still_loading), Toast.LENGTH_SHORT).show();
            return;
        }

        // Open shop
        Intent intent = new Intent(this, ShopActivity.class);
        // The shop result comes back under 2911 for stickers and 3011 for frames.
        intent.putExtra("is_frame_shop", isFrame);
        startActivityForResult(intent, isFrame ? 3011 : 2911);
    }

    /**
     * Tries the store app's market scheme first; if no app handles it, it falls back to the web
     * listing, and if that fails too it shows a toast.
     */
    void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e) {
                Toast.makeText(this, "Can't open browser to go to store", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With exit true there is no cancel button, and rating also finishes the activity; with exit
     * false the cancel button just closes the dialog.
     */
    private void showRateDialog(final boolean exit) {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
        a_builder.setTitle(getString(R.string.after_creation_title));
        a_builder.setMessage(getString(R.string.after_creation_message));
        a_builder.setCancelable(false);
        a_builder.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();

                dialog.cancel();
                if (exit) {
                    finish();
                }
            }
        });

        if (!exit) {
            a_builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }

        a_builder.show();
    }

    /**
     * Same ad-gated flow as the decoration button, but with frame type -3.
     */
    public void onButtonClick(View view) {
        AdGate.show(new AdGate.AdGateCallback() {
            @Override
            public void onGranted() {
                clearSelection();
                selectedFrameType = -3;
                startGalleryPicker(pickRequestCode);
            }
        }, interstitialAd, this, "");
    }

    public void startGalleryPicker(int requestCode) {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebuilt here in case the field is null when the result comes back.
        if (imageSource == null) {
            initSessionManager();
        }

        if (requestCode == pickRequestCode) {
            // A cancelled pick does nothing, and the selection fields stay set until the next
            // clearSelection.
            if (resultCode == RESULT_OK) {
                imageSource.handleResult(data);
            }
        } else if (requestCode == 54) {
            if (resultCode == RESULT_OK) {
                // Rebuilds the fixed capture Uri. The editor opens only if that file decodes at
                // the editor's max size, so an empty or unreadable capture does nothing.
                Uri uri = createCameraOutputUri();
                imageSource.imagePath = uri.getPath();
                if (imageSource.imagePath != null && ImageDecoder.decode(new File(imageSource.imagePath), AppUtils.getScaledSize(this, 1, 1500)) != null) {
                    openEditor();
                }
            }
        } else if (requestCode == 2911) {
            if (resultCode == RESULT_OK && data != null) {
                // Both shop modes return their pick under "is_use_sticker"; null or empty means
                // nothing was chosen.
                String selectedSticker = data.getStringExtra("is_use_sticker");
                if (selectedSticker != null && !selectedSticker.equals("")) {
                    clearSelection();
                    this.selectedSticker = selectedSticker;
                    startGalleryPicker(pickRequestCode);
                }
            }
        } else if (requestCode == 3011) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // For the frame shop the same extra holds the pack path, which becomes a type
                    // 2 frame pack.
                    String selectedPack = data.getStringExtra("is_use_sticker");
                    if (selectedPack != null && !selectedPack.equals("")) {
                        clearSelection();
                        selectedFrameType = 2;
                        selectedFramePack = selectedPack;
                        startGalleryPicker(pickRequestCode);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }

        // Unregisters only when onCreate registered a receiver, so the lists-ready path does not
        // unregister an unregistered receiver.
        if (responseReceiver != null)
            unregisterReceiver(responseReceiver);

        super.onDestroy();
    }

    // Receives the status broadcast sent once the item lists are processed
    public class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status 1 builds the rows and 2 hides the spinner; any other value, including -1 for
            // a missing extra, is ignored.
            int status = intent.getIntExtra("status", -1);

            if (status == 1) {
                loadFrames();
            } else if (status == 2) {
                onProcessFailed();
            }
        }
    }

    class SessionListener implements ImageSource.ImageSourceListener {

        @Override
        public void onSessionCompleted() {
            onSessionReady();
        }
    }
}
