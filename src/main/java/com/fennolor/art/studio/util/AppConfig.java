/*
 * Holds app-wide settings: a flag that switches ads off, a helper that estimates the memory still
 * free, the callback interfaces the shop download uses, and static id and type tables. Everything
 * is static, so one value is shared by the whole process.
 */
package com.fennolor.art.studio.util;

import android.content.Context;
import android.os.Debug;

import com.fennolor.art.studio.R;

public class AppConfig {
    /**
     * Mutable and process-wide; isAdsEnabled reads it on every call and ignores its Context.
     */
    public static boolean adsDisabled = false;

    // Check whether ads are enabled or not
    public static boolean isAdsEnabled(Context context) {
        return !adsDisabled;
    }

    /**
     * All terms are bytes. Example: maxMemory 256 MB, totalMemory 100 MB and freeMemory 20 MB
     * leave 256 − 80 = 176 MB; subtracting 30 MB of native heap gives 146 MB. The result goes
     * negative when native allocation exceeds the Java headroom.
     */
    public static double getAvailableMemory() {
        return (Double.valueOf(Runtime.getRuntime().maxMemory())) -
                ((Double.valueOf(Runtime.getRuntime().totalMemory())
                        - Double.valueOf(Runtime.getRuntime().freeMemory())))
                - Double.valueOf(Debug.getNativeHeapAllocatedSize());
    }

    public static int TYPE_NONE = -1;
    public static int TYPE_SINGLE = 1;
    public static int TYPE_DOUBLE = 2;
    public static int TYPE_TRIPLE = 3;

    /**
     * ShopTabsFragment.download calls onProgress once on the calling thread before the transfer,
     * then exactly one of onComplete or onError on the main thread.
     */
    public interface ProgressListener {
        void onProgress();
    }

    public interface ErrorListener {
        void onError();
    }

    public interface CompleteListener {
        void onComplete();
    }

    public static void clearCache(Context context) {
    }

    public static int[] colorIds = {-1, 2131099846, 2131099847, 2131099848, 2131099849, 2131099850, 2131099851, 2131099852,
            2131099853, 2131099854, 2131099856, 2131099858, 2131099860, 2131099862, 2131099864, 2131099866, 2131099868,
            2131099870, 2131099872, 2131099874, 2131099877, 2131099879, 2131099881, 2131099883, 2131099885, 2131099888,
            2131099890, 2131099891};

    public static int[] backgroundIds = {2131099764, 2131099855, 2131099876, 2131099892, 2131099893, 2131099894, 2131099895,
            2131099896, 2131099897, 2131099898, 2131099899, 2131099857, 2131099859, 2131099861, 2131099863, 2131099865,
            2131099867, 2131099869, 2131099871, 2131099873, 2131099875, 2131099878, 2131099880, 2131099882, 2131099884,
            2131099886, 2131099887, 2131099889};

    /**
     * The TYPE_ values are copied in when the class initializes, so assigning those fields later
     * does not change this array.
     */
    public static int[] colorTypes = {TYPE_NONE, TYPE_DOUBLE, TYPE_TRIPLE, TYPE_DOUBLE, TYPE_DOUBLE, TYPE_TRIPLE,
            TYPE_TRIPLE, TYPE_DOUBLE, TYPE_DOUBLE, TYPE_DOUBLE, TYPE_DOUBLE, TYPE_DOUBLE, TYPE_TRIPLE,
            TYPE_TRIPLE, TYPE_TRIPLE, TYPE_DOUBLE, TYPE_TRIPLE, TYPE_TRIPLE, TYPE_TRIPLE, TYPE_DOUBLE,
            TYPE_SINGLE, TYPE_SINGLE, TYPE_TRIPLE, TYPE_DOUBLE};

    /**
     * Index 0 holds -1, so for n from 1 to 23, index n is frame_n and the same index in
     * frameBackgroundIds is thumb n.
     */
    public static int[] frameIds = new int[]{-1, R.drawable.frame_01, R.drawable.frame_02, R.drawable.frame_03,
            R.drawable.frame_04, R.drawable.frame_05, R.drawable.frame_06, R.drawable.frame_07, R.drawable.frame_08,
            R.drawable.frame_09, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13,
            R.drawable.frame_14, R.drawable.frame_15, R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18,
            R.drawable.frame_19, R.drawable.frame_20, R.drawable.frame_21, R.drawable.frame_22, R.drawable.frame_23};

    public static int[] frameBackgroundIds = new int[]{R.drawable.frame_thumb_00, R.drawable.frame_thumb_01,
            R.drawable.frame_thumb_02, R.drawable.frame_thumb_03, R.drawable.frame_thumb_04, R.drawable.frame_thumb_05,
            R.drawable.frame_thumb_06, R.drawable.frame_thumb_07, R.drawable.frame_thumb_08, R.drawable.frame_thumb_09,
            R.drawable.frame_thumb_10, R.drawable.frame_thumb_11, R.drawable.frame_thumb_12, R.drawable.frame_thumb_13,
            R.drawable.frame_thumb_14, R.drawable.frame_thumb_15, R.drawable.frame_thumb_16, R.drawable.frame_thumb_17,
            R.drawable.frame_thumb_18, R.drawable.frame_thumb_19, R.drawable.frame_thumb_20, R.drawable.frame_thumb_21,
            R.drawable.frame_thumb_22, R.drawable.frame_thumb_23};
}
