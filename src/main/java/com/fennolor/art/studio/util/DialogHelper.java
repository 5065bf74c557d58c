/*
 * Each show method builds a view, in code or from a layout, wraps it in a panel and passes it to
 * show, which adds it to the given container under a fixed tag. The panels are found again only by
 * those tags, through getDrawer, getOverlay and getInterstitial. Their click handlers close the
 * drawer that way before calling back into the activity. The activity must implement
 * ItemSelectListener for the picker and the item list, and needs an imgV1 view for the full screen
 * view.
 */
package com.fennolor.art.studio.util;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.adapter.FrameListAdapter;
import com.fennolor.art.studio.catalog.Item;
import com.fennolor.art.studio.catalog.ItemSelectListener;
import com.fennolor.art.studio.common.AppUtils;
import com.fennolor.art.studio.model.ImageItem;
import com.fennolor.art.studio.model.ShopItem;
import com.fennolor.art.studio.model.StickerItem;
import com.fennolor.art.studio.shop.DrawerPanel;
import com.fennolor.art.studio.shop.InterstitialHandler;
import com.fennolor.art.studio.shop.OverlayPanel;
import com.fennolor.art.studio.thumbnail.ImageAdapter;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the panels of the screens in the containers given, and finds them again. One drawer and one
 * overlay at a time: a new one replaces the one shown.
 */
public class DialogHelper {
    /**
     * Fragment tags; show replaces whatever panel is shown under the same tag.
     */
    private static final String DRAWER = "DrawerPanel";
    private static final String OVERLAY = "OverlayPanel";
    private static final String INTERSTITIAL = "InterstitialHandler";

    /**
     * The device's photos; a tap hands the path to the activity's onPathChosen. With withAd the
     * interstitial is kept beside the panel.
     */
    public static void showImagePicker(final FragmentActivity activity, int containerId, InterstitialAd interstitial, boolean withAd) {
        ArrayList<StickerItem> photos = new ArrayList<>();
        // Only the file path column is read, newest first; a null cursor leaves the list empty.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                photos.add(new StickerItem(new File(path).getName(), path, null, true));
            }
            cursor.close();
        }
        ImageAdapter adapter = new ImageAdapter(activity, photos, new ImageAdapter.ItemClickListener() {
            @Override
            public void onPositionChosen(int position) {
            }

            @Override
            public void onStickerChosen(StickerItem item, int position) {
                // The drawer is removed synchronously before the path goes to the activity; the
                // cast to ItemSelectListener happens only at tap time.
                getDrawer(activity).close();
                ((ItemSelectListener) activity).onPathChosen(item.getPath());
            }
        }, ContextCompat.getColor(activity, R.color.item_default), ContextCompat.getColor(activity, R.color.item_selected), true, true);
        show(activity, containerId, new DrawerPanel().setContent(list(activity, adapter, 0)), DRAWER);
        keepInterstitial(activity, interstitial, withAd);
    }

    /**
     * The items of a strip from position on; a tap hands the item to the activity's onItemSelected,
     * and the first item shown after a scroll goes to onIndexChanged.
     */
    public static void showItemDialog(final FragmentActivity activity, int containerId, List<Item> items, int position, boolean isFrame) {
        // Cast at once, so an activity that does not implement ItemSelectListener fails here with
        // a ClassCastException.
        final ItemSelectListener listener = (ItemSelectListener) activity;
        // Frames use the circle row layout and stickers the sticker row layout; load more stays
        // off, so the list has exactly items.size() rows.
        FrameListAdapter adapter = new FrameListAdapter(items, activity, isFrame ? R.layout.circle_item : R.layout.sticker_item);
        adapter.setOnFrameClickListener(new FrameListAdapter.OnFrameClickListener() {
            @Override
            public void onFrameClicked(Item item, int position) {
                getDrawer(activity).close();
                listener.onItemSelected(item, position);
            }
        });
        final RecyclerView list = list(activity, adapter, position);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because list always sets a LinearLayoutManager; the index is
                    // reported only when scrolling stops.
                    listener.onIndexChanged(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
                }
            }
        });
        show(activity, containerId, new DrawerPanel().setContent(list), DRAWER);
    }

    /**
     * The picture with the share buttons, whose clicks go to the activity's myClickHandler.
     */
    public static void showSharingMenu(FragmentActivity activity, int containerId, ArrayList<ImageItem> images, int index) {
        // Inflated with no parent, as the panel returns it as its own view; the picture is decoded
        // for the longer screen side capped at 500, so a 1920x1080 screen gives 500.
        View menu = LayoutInflater.from(activity).inflate(R.layout.panel_sharing, null);
        ((ImageView) menu.findViewById(R.id.sharing_image)).setImageBitmap(
                ImageDecoder.decode(new File(images.get(index).getPath()), AppUtils.getScaledSize(activity, 1, 500)));
        // Uses the overlay tag, so it sits beside a shown drawer instead of replacing it.
        show(activity, containerId, new OverlayPanel().setContent(menu), OVERLAY);
    }

    /**
     * The screen's picture (imgV1) full screen; a tap closes it.
     */
    public static void showFullScreenMenu(final FragmentActivity activity, int containerId, InterstitialAd interstitial, boolean withAd) {
        ImageView image = new ImageView(activity);
        image.setBackgroundColor(0xFF000000);
        // Needs imgV1 in the activity's layout; its current drawable is shown on an opaque black
        // background.
        image.setImageDrawable(((ImageView) activity.findViewById(R.id.imgV1)).getDrawable());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDrawer(activity).close();
            }
        });
        show(activity, containerId, new DrawerPanel().setContent(image), DRAWER);
        keepInterstitial(activity, interstitial, withAd);
    }

    /**
     * The shop's preview of an item; a tap closes it.
     */
    public static void showDialog(final FragmentActivity activity, int containerId, List<ShopItem> items, int position, boolean isFrame) {
        View preview = LayoutInflater.from(activity).inflate(R.layout.panel_preview, null);
        // Picasso fills the preview asynchronously, possibly after the panel is already shown.
        Picasso.with(activity).load(items.get(position).getImage()).into((ImageView) preview.findViewById(R.id.preview_image));
        ((TextView) preview.findViewById(R.id.preview_name)).setText(items.get(position).getName());
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDrawer(activity).close();
            }
        });
        show(activity, containerId, new DrawerPanel().setContent(preview), DRAWER);
    }

    /**
     * Each getter returns null when nothing is shown under its tag.
     */
    public static InterstitialHandler getInterstitial(FragmentActivity activity) {
        return (InterstitialHandler) activity.getSupportFragmentManager().findFragmentByTag(INTERSTITIAL);
    }

    public static DrawerPanel getDrawer(FragmentActivity activity) {
        return (DrawerPanel) activity.getSupportFragmentManager().findFragmentByTag(DRAWER);
    }

    public static OverlayPanel getOverlay(FragmentActivity activity) {
        return (OverlayPanel) activity.getSupportFragmentManager().findFragmentByTag(OVERLAY);
    }

    /**
     * A vertical list on the panel background colour, scrolled so that position is the first row
     * shown.
     */
    private static RecyclerView list(FragmentActivity activity, RecyclerView.Adapter adapter, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(ContextCompat.getColor(activity, R.color.panel_background));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.scrollToPosition(position);
        return list;
    }

    private static void keepInterstitial(FragmentActivity activity, InterstitialAd interstitial, boolean withAd) {
        // Container id 0 adds the handler as a fragment with no view, kept only so getInterstitial
        // can find it by tag.
        if (withAd && interstitial != null) {
            show(activity, 0, new InterstitialHandler().setInterstitial(interstitial), INTERSTITIAL);
        }
    }

    private static void show(FragmentActivity activity, int containerId, Fragment panel, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The old panel under this tag is removed and the new one added in one transaction;
        // commitNow runs it at once, so a getDrawer call right after already sees the new panel.
        Fragment shown = manager.findFragmentByTag(tag);
        if (shown != null) {
            transaction.remove(shown);
        }
        transaction.add(containerId, panel, tag).commitNow();
    }
}
