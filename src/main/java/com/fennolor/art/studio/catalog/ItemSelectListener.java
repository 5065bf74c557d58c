package com.fennolor.art.studio.catalog;

/**
 * Implemented by the screen that opens the item list and the image picker panels.
 */
public interface ItemSelectListener {
    void onItemSelected(Item item, int position);

    void onIndexChanged(int position);

    void onPathChosen(String path);
}
