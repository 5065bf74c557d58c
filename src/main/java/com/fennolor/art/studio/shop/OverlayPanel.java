package com.fennolor.art.studio.shop;

/**
 * The sharing menu's panel, above the drawer.
 */
public class OverlayPanel extends DrawerPanel {
    public void hide() {
        close();
    }
}
