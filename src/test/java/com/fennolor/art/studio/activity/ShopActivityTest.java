/*
 * Drives ShopActivity against the served catalog: open builds the sticker or frame shop, page
 * switches the pager and returns that tab's fragment, and row scrolls a fragment's list and
 * returns a view from one item's row. Item status is read back from AppState.itemLists. A free
 * sticker reads 1, becomes 3 as soon as GET is tapped and 2 once its action shows USE; deleting it
 * or a failed download sets it back to 1. Each test checks a downloaded file, an opened dialog, a
 * toast or the result the shop finishes with.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.TestSupport;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.data.FileUtils;
import com.fennolor.art.studio.model.ShopItem;
import com.fennolor.art.studio.shop.ShopItemsFragment;
import com.fennolor.art.studio.util.DialogHelper;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    /**
     * The activity from the latest open call; tests that reopen the shop replace it.
     */
    private ShopActivity shop;
    /**
     * Set by open and used by page, so page only works after open.
     */
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // The catalog is served and the status service run before each test, before any shop is
        // opened.
        TestSupport.serveCatalog();
        TestSupport.runStatusService(new Intent());
    }

    private ActivityController<ShopActivity> open(boolean frameShop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("is_frame_shop", frameShop);
        // setup() runs create, start and resume, so the pager and its first page exist when open
        // returns.
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class, intent).setup();
        shop = controller.get();
        pager = shop.findViewById(R.id.viewpager);
        return controller;
    }

    /**
     * Switches to the tab and idles the looper so the adapter creates that page's fragment before
     * getPage returns it.
     */
    private ShopItemsFragment page(int position) {
        pager.setCurrentItem(position);
        TestSupport.idleFor(0);
        return (ShopItemsFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position);
    }

    private View row(ShopItemsFragment page, int position, int viewId) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Scrolls first, because findViewHolderForAdapterPosition only finds rows that are laid
        // out; idling lets the layout run.
        list.scrollToPosition(position);
        TestSupport.idleFor(0);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private CharSequence action(ShopItemsFragment page, int position) {
        return ((TextView) row(page, position, R.id.btn_action)).getText();
    }

    /**
     * Reads the shared item list rather than a fragment, so status checks see what every tab sees.
     */
    private ShopItem sticker(int index) {
        return AppState.itemLists.getStickers().get(index);
    }

    /** Taps GET on the second sticker of All and waits for its download. */
    private void downloadSecondSticker() {
        // Expects the free label on the second row of All, taps it, and waits for the status to
        // move from 3 to 2 and the label to read USE.
        assertEquals(shop.getString(R.string.free_item), action(page(0), 1));
        row(page(0), 1, R.id.btn_action).performClick();
        assertEquals(3, sticker(1).getStatus());
        TestSupport.waitFor(() -> sticker(1).getStatus() == 2);
        assertEquals("USE", action(page(0), 1));
    }

    @Test
    public void stickerAndFrameShopsShowTheirTabsAndItems() {
        open(false);
        assertEquals(shop.getString(R.string.sticker_shop_title), ((TextView) shop.findViewById(R.id.shop_title)).getText());
        // Titles are compared exactly, including the trailing spaces on some of them.
        String[] tabs = {"All ", "New ", "Fun", "Nature", "Love", "Downloaded "};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], pager.getAdapter().getPageTitle(i));
        }
        // All holds 16 stickers and New holds 4; the first Love sticker is sticker03, and
        // Downloaded starts empty with its empty layout shown.
        assertEquals(16, page(0).getItems().size());
        assertEquals(4, page(1).getItems().size());
        assertEquals("sticker03", page(4).getItems().get(0).getName());
        assertEquals(View.VISIBLE, page(5).getView().findViewById(R.id.empty_layout).getVisibility());

        // Reopened as the frame shop, it has a different title and 5 tabs, and its third tab,
        // Party, holds 2 items.
        open(true);
        assertEquals(shop.getString(R.string.frame_shop_title), ((TextView) shop.findViewById(R.id.shop_title)).getText());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Party", pager.getAdapter().getPageTitle(2));
        assertEquals(2, page(2).getItems().size());
    }

    @Test
    public void downloadTurnsAnItemToUseAndTheDownloadedTabPreviewsAndDeletesIt() {
        open(false);
        // Creates the Downloaded page before the download, so later checks see that page after the
        // download instead of a freshly built one.
        page(5);
        downloadSecondSticker();
        // The downloaded sticker's file must exist and must not be empty.
        File file = FileUtils.getFile(shop, "/s/sticker02", "", false);
        assertTrue(file.length() > 0);
        // The same sticker also reads USE on the New tab.
        assertEquals("USE", action(page(1), 1));

        ShopItemsFragment downloaded = page(5);
        // Tapping the image of the only downloaded row opens the preview drawer, whose parent id
        // and name label identify the item.
        row(downloaded, 0, R.id.image).performClick();
        View preview = DialogHelper.getDrawer(shop).getView();
        assertEquals(R.id.dialog_imgpreview, ((View) preview.getParent()).getId());
        assertEquals("sticker02", ((TextView) preview.findViewById(R.id.preview_name)).getText());

        // Delete removes the file, puts the status back to 1 and leaves Downloaded empty again.
        row(downloaded, 0, R.id.btn_delete).performClick();
        assertFalse(file.exists());
        assertEquals(1, sticker(1).getStatus());
        assertEquals(0, downloaded.getItems().size());
        assertEquals(View.VISIBLE, downloaded.getView().findViewById(R.id.empty_layout).getVisibility());

        shop.findViewById(R.id.btn_back).performClick();
        assertTrue(shop.isFinishing());
        // The shop finishes with a result that reports the download.
        assertTrue(shadowOf(shop).getResultIntent().getBooleanExtra("is_download_completed", false));
    }

    @Test
    public void useClosesTheShopWithTheItemsName() {
        open(false);
        downloadSecondSticker();
        // Tapping the same row again, now reading USE, finishes with RESULT_OK and the sticker's
        // name.
        row(page(0), 1, R.id.btn_action).performClick();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals("sticker02", shadowOf(shop).getResultIntent().getStringExtra("is_use_sticker"));
    }

    @Test
    public void backClosesTheShopAfterItIsRecreated() {
        // recreate() replaces the activity, so the back button is clicked on the new instance.
        shop = open(false).recreate().get();
        shop.findViewById(R.id.btn_back).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void failedDownloadShowsItsMessageAndSetsTheItemBack() {
        open(false);
        // Row 15 holds sticker16, whose download fails, so the test waits for the toast naming it.
        row(page(0), 15, R.id.btn_action).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(shop.getString(R.string.download_failed, "sticker16"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, sticker(15).getStatus());
        assertEquals(shop.getString(R.string.free_item), action(page(0), 15));

        // After the failure, back still finishes with RESULT_OK.
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
    }
}
