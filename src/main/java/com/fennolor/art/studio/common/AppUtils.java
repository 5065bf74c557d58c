package com.fennolor.art.studio.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.fennolor.art.studio.catalog.Item;
import com.fennolor.art.studio.data.SelectionState;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    /**
     * The longer side of the screen times factor, at most max pixels.
     */
    public static int getScaledSize(Context context, int factor, int max) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(max, Math.max(metrics.widthPixels, metrics.heightPixels) * factor);
    }

    /**
     * The editor gets the choice as extras, so the shared sticker choice is used up.
     */
    public static void prepareLaunch(Activity activity) {
        SelectionState.selectedSticker = null;
        SelectionState.keepPosition = false;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static List<Item> toList(List<? extends Item> items) {
        return new ArrayList<Item>(items);
    }
}
