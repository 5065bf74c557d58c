package com.fennolor.art.studio.model;

/**
 * Implemented by the activity that hosts the shop pages.
 */
public interface ShopItemListener {
    void onItemSelected(ShopItem item, int position);

    void onItemDeleted(String name);

    void onDownloadFinished(int position);

    void onDownloadError(String error);
}
