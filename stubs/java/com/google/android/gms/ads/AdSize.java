package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner sizes (the SDK is not served), in dp; -1 fills the width.
 */
public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
