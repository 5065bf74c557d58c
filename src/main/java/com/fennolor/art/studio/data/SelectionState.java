package com.fennolor.art.studio.data;

/**
 * A sticker chosen for the next default frame pick; keepPosition also sends the frame position.
 */
public class SelectionState {
    public static String selectedSticker;
    public static boolean keepPosition;
}
