package com.fennolor.art.studio.data;

/**
 * State shared by the screens for the life of the process.
 */
public class AppState {
    /**
     * 0 nothing to ask, 1 a picture was just made (the home asks once for a rating), 2 the home
     * shows the closing dialog.
     */
    public static int sessionState = 0;

    /**
     * The catalog, null until StatusService has loaded it.
     */
    public static ItemLists itemLists;
}
