package com.fennolor.art.studio.helper;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

/**
 * Whether the user has premium. Nothing in the app sells it, so it answers unpaid; only a test
 * sets it.
 */
public class PremiumChecker {
    private static boolean premium;

    public static boolean isPremium(Context context) {
        return premium;
    }

    @VisibleForTesting
    public static void setPremium(boolean value) {
        premium = value;
    }
}
