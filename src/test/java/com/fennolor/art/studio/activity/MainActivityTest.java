/*
 * Robolectric tests of MainActivity's home screen. Taps on the frame and sticker strips, the shop,
 * camera, picker and buttons are followed by a check of the request the activity starts and then
 * of the extras of the FrameEditorActivity intent that comes after it. Other tests cover the
 * offline start, a failed catalog load, the rating and closing dialogs, double back and a denied
 * storage permission. setUp serves the catalog, runs StatusService until AppState.itemLists is
 * loaded, grants storage access and writes a blue photo, so every test starts with catalog data.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.TestSupport;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.model.ShopItem;
import com.fennolor.art.studio.util.DialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private ShadowActivity shadow;
    private File photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.serveCatalog();
        // runStatusService returns only after itemLists is non-null, so catalogSticker and the
        // strips have items before start.
        TestSupport.runStatusService(new Intent());
        // The permission test at the end denies this grant again, because the picker needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo = TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), Color.BLUE);
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume, and the shadow is reset for
        // each new activity.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadow = shadowOf(main);
    }

    private void tap(View root, int listId, int position) {
        // A listId of 0 means that root itself is the list, as with the drawer views returned by
        // DialogHelper.
        RecyclerView list = listId == 0 ? (RecyclerView) root : (RecyclerView) root.findViewById(listId);
        list.scrollToPosition(position);
        // The scroll is idled so that the target row gets bound, since
        // findViewHolderForAdapterPosition gives null for rows that were never laid out.
        TestSupport.idleFor(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Answers the gallery pick with the photo and returns the editor's intent. */
    private Intent pickPhoto(Uri answer) {
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(123, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Answering the chooser with RESULT_OK and a Uri is what leads the activity on to start
        // the editor.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(answer));
        return editorIntent();
    }

    private Intent editorIntent() {
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // Every editor start must carry a positive MAX_SIZE.
        assertTrue(editor.getIntExtra("MAX_SIZE", 0) > 0);
        return editor;
    }

    private ShopItem catalogSticker(int index) {
        return AppState.itemLists.getStickers().get(index);
    }

    @Test
    public void defaultFrameTapOpensTheEditorWithThatFrameOnTheGalleryPicture() throws Exception {
        start(new Intent());
        tap(main.getWindow().getDecorView(), R.id.frame_list, 2);
        Uri content = Uri.parse("content://media/external/images/media/7");
        // The content Uri gets a registered stream, so the picked picture has to be copied. The
        // editor's path having the photo's length shows that the bytes arrived unchanged.
        shadowOf(main.getContentResolver()).registerInputStream(content, new FileInputStream(photo));

        Intent editor = pickPhoto(content);
        assertEquals(0, editor.getIntExtra("selectedFrameType", -1));
        assertEquals("_default_frame", editor.getStringExtra("selectedPackFrame"));
        // The tapped position 2 comes through as selectedFrameRes, alongside type 0 and the
        // "_default_frame" pack name.
        assertEquals(2, editor.getIntExtra("selectedFrameRes", -1));
        assertEquals(photo.length(), new File(editor.getStringExtra("selectedImagePath")).length());
    }

    @Test
    public void catalogStripsSendAStickerOrAFramePack() {
        start(new Intent());
        tap(main.getWindow().getDecorView(), R.id.stickerList, 0);
        // A file Uri is read in place, so the editor gets the photo's own path.
        Intent editor = pickPhoto(Uri.fromFile(photo));
        assertEquals(catalogSticker(0).getPath(), editor.getStringExtra("selectedSticker"));
        assertEquals(-1, editor.getIntExtra("selectedFrameType", 0));
        assertEquals(photo.getPath(), editor.getStringExtra("selectedImagePath"));

        tap(main.getWindow().getDecorView(), R.id.frameList, 0);
        editor = pickPhoto(Uri.fromFile(photo));
        assertEquals(2, editor.getIntExtra("selectedFrameType", 0));
        assertEquals(AppState.itemLists.getFrames().get(0).getPath(), editor.getStringExtra("selectedPackFrame"));
        // A frame pick must not carry over the sticker chosen by the earlier tap.
        assertNull(editor.getStringExtra("selectedSticker"));
    }

    @Test
    public void packOpensTheItemListWhosePickReachesTheEditor() {
        start(new Intent());
        // Item 2 has type 1, so a tap opens a drawer list inside frame_root rather than starting
        // an activity.
        assertEquals(1, catalogSticker(2).getType());
        tap(main.getWindow().getDecorView(), R.id.stickerList, 2);
        assertNull(shadow.peekNextStartedActivity());
        View list = DialogHelper.getDrawer(main).getView();
        assertEquals(R.id.frame_root, ((View) list.getParent()).getId());

        tap(list, 0, 1);
        // Picking from the drawer closes it, and the picked item's path reaches the editor.
        assertNull(DialogHelper.getDrawer(main));
        assertEquals(catalogSticker(1).getPath(), pickPhoto(Uri.fromFile(photo)).getStringExtra("selectedSticker"));
    }

    @Test
    public void loadMoreAndShopOpenTheShopWhoseAnswerReachesTheEditor() {
        List<ShopItem> frames = AppState.itemLists.getFrames();
        // Pads the frames to 16 entries. Position 16 in each strip is expected to open a shop
        // rather than an item.
        while (frames.size() < 16) {
            frames.add(frames.get(0));
        }
        start(new Intent());
        tap(main.getWindow().getDecorView(), R.id.stickerList, 16);
        ShadowActivity.IntentForResult shop = shadow.getNextStartedActivityForResult();
        // Request code 2911 with is_frame_shop false marks the sticker shop, and 3011 with
        // is_frame_shop true marks the frame shop.
        assertEquals(2911, shop.requestCode);
        assertFalse(shop.intent.getBooleanExtra("is_frame_shop", true));

        tap(main.getWindow().getDecorView(), R.id.frameList, 16);
        shop = shadow.getNextStartedActivityForResult();
        assertEquals(3011, shop.requestCode);
        assertTrue(shop.intent.getBooleanExtra("is_frame_shop", false));
        // The shop answers with the name in is_use_sticker even for a frame. From the frame shop
        // it becomes selectedPackFrame with type 2.
        shadow.receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "frame01"));
        Intent editor = pickPhoto(Uri.fromFile(photo));
        assertEquals(2, editor.getIntExtra("selectedFrameType", 0));
        assertEquals("frame01", editor.getStringExtra("selectedPackFrame"));

        // The shop button opens the sticker shop, whose answer becomes selectedSticker.
        main.findViewById(R.id.btn_shop).performClick();
        shop = shadow.getNextStartedActivityForResult();
        assertEquals(2911, shop.requestCode);
        shadow.receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "sticker02"));
        assertEquals("sticker02", pickPhoto(Uri.fromFile(photo)).getStringExtra("selectedSticker"));
    }

    @Test
    public void cameraPictureOpensTheEditor() throws Exception {
        start(new Intent());
        main.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "pic.jpg").getPath(), output.getPath());

        // The camera is answered with null data, so the editor can only learn the picture from the
        // output path the activity chose, which the test fills with a red picture.
        TestSupport.picture(new File(output.getPath()), Color.RED);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), editorIntent().getStringExtra("selectedImagePath"));
    }

    @Test
    public void pickerListsTheDevicePhotosAndBackClosesItFirst() {
        start(new Intent());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        // A MediaStore row gives the picker one device photo. Tapping row 0 sends a path under
        // Pictures with frame type -1.
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        main.findViewById(R.id.btn_choose_photo).performClick();
        View list = DialogHelper.getDrawer(main).getView();
        assertEquals(R.id.picker_container, ((View) list.getParent()).getId());
        tap(list, 0, 0);
        Intent editor = editorIntent();
        assertTrue(editor.getStringExtra("selectedImagePath").contains("/Pictures/photo"));
        assertEquals(-1, editor.getIntExtra("selectedFrameType", 0));

        main.findViewById(R.id.btn_choose_photo).performClick();
        // Back with the picker open closes the drawer first and leaves the activity running.
        main.onBackPressed();
        assertNull(DialogHelper.getDrawer(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void decorationCreateAndOpenButtonSendTheirTypes() {
        // With openButton the activity asks for a gallery pick at start, with type -3. The
        // decoration button sends -2 and the create button sends -3.
        start(new Intent().putExtra("openButton", true));
        assertEquals(-3, pickPhoto(Uri.fromFile(photo)).getIntExtra("selectedFrameType", 0));
        main.findViewById(R.id.decoration).performClick();
        assertEquals(-2, pickPhoto(Uri.fromFile(photo)).getIntExtra("selectedFrameType", 0));
        main.findViewById(R.id.btn_create).performClick();
        assertEquals(-3, pickPhoto(Uri.fromFile(photo)).getIntExtra("selectedFrameType", 0));
    }

    @Test
    public void cancelledGalleryPickOpensNoEditor() {
        start(new Intent());
        main.findViewById(R.id.decoration).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // A cancelled result is ignored even when it carries a Uri.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(photo)));
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void moreAppsOpensTheStoreOrElseItsWebPage() {
        start(new Intent());
        main.findViewById(R.id.btn_more_apps).performClick();
        assertEquals("market://details?id=com.fennolor.art.studio", shadow.getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.fennolor.art.studio";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, an intent that nothing resolves fails to start. The store
        // intent then fails, and the web page intent, now resolved to the registered browser, is
        // started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(web, shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineStartShowsNoNetworkAndHidesTheBanner() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is treated as offline: the no-net view shows, and the banner and
        // sticker strip are hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_net).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.stickerList).getVisibility());
    }

    @Test
    public void failedCatalogLoadHidesTheLoadingText() {
        // With no catalog loaded, a PROCESS_RESPONSE broadcast with status 2 is expected to hide
        // both the loading text and the sticker strip.
        AppState.itemLists = null;
        start(new Intent());
        main.sendBroadcast(new Intent("com.fennolor.art.studio.PROCESS_RESPONSE").putExtra("status", 2));
        TestSupport.idleFor(0);
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.stickerList).getVisibility());
    }

    @Test
    public void afterACreationTheRatingDialogShowsOnceAndStateTwoAsksToClose() {
        // A sessionState of 1, which the editor sets on save, shows the rating dialog and is reset
        // to 0, so the dialog shows once. A state of 2 shows a different dialog, whose positive
        // button finishes the activity.
        AppState.sessionState = 1;
        start(new Intent());
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        assertNotNull(rating.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(0, AppState.sessionState);

        AppState.sessionState = 2;
        start(new Intent());
        AlertDialog closing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(closing != rating && closing.isShowing());
        closing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(0);
        assertTrue(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.stickerList).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheHome() {
        start(new Intent());
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        TestSupport.idleFor(0);
        // Advancing the clock 2.1 s lets the first press expire, so the next press only arms the
        // close again and the third press finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void missingStoragePermissionIsAskedForAndOpensNothing() {
        // With the permission denied, the picker button only asks for it with request code 114 and
        // opens no drawer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(new Intent());
        main.findViewById(R.id.btn_choose_photo).performClick();
        assertEquals(114, shadow.getLastRequestedPermission().requestCode);
        assertNull(DialogHelper.getDrawer(main));
    }
}
