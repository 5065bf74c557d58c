/*
 * Adds the shop's category, the free and new flags and a download status to Item, passing image
 * resource 0 so strips show it by its picture address.
 */
package com.fennolor.art.studio.model;

import com.fennolor.art.studio.catalog.Item;

/**
 * A catalog item as the shop shows it. Status 1 is not downloaded, 2 downloaded, 3 downloading.
 */
public class ShopItem extends Item {
    private final String onlineType;
    private final boolean free;
    private final boolean isNew;
    /**
     * The only mutable field: 3 while downloading, which ShopItemAdapter shows as a progress bar.
     */
    private int status;

    public ShopItem(String name, String path, String image, int type, String onlineType, boolean free,
                    boolean isNew, int status) {
        super(name, path, image, 0, type);
        this.onlineType = onlineType;
        this.free = free;
        this.isNew = isNew;
        this.status = status;
    }

    public String getOnlineType() {
        return onlineType;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
