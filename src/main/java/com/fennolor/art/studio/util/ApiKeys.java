/*
 * Returns the app's key and ad unit strings, each produced at run time from an encoded constant
 * and a Context. The banner ad unit id used by the shop tabs comes from this class.
 */
package com.fennolor.art.studio.util;

import android.content.Context;

import com.fennolor.art.studio.crypto.StringDecoder;

/**
 * Each getter decodes its constant through StringDecoder on every call. getAdKey, getMapKey and
 * getBannerAdUnitId all return the primary key's value.
 */
public class ApiKeys {
    public static String getPrimaryKey(Context context) {
        return StringDecoder.getInstance().decode(context, "dVOAhysQAW61MoN2OV4fC084cntj/uh5r77sZJXL7AmngTHtcKXiuIDkgMwCl0EO");
    }

    /**
     * Decodes a constant of its own, so its value is independent of the primary key.
     */
    public static String getInterstitialAdUnitId(Context context) {
        return StringDecoder.getInstance().decode(context, "dVOAhysQAW61MoN2OV4fC7nZUht7Lnf2HcVEFIs4Ue25DmejovvZSe6Ce7vKP7EH");
    }

    public static String getAdKey(Context context) {
        return getPrimaryKey(context);
    }

    public static String getMapKey(Context context) {
        return getPrimaryKey(context);
    }

    public static String getBannerAdUnitId(Context context) {
        return getPrimaryKey(context);
    }
    
    /**
     * Also decodes its own constant rather than going through getPrimaryKey.
     */
    public static String getStoreKey(Context context) {
        return StringDecoder.getInstance().decode(context, "dVOAhysQAW61MoN2OV4fC9O41IUhSbnv3yM/kMCvluk/c/c0jdLa7Ru1FwQi+FGE");
    }
}
