package com.fennolor.art.studio.util.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.util.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Puts a loaded interstitial before an action.
 */
public class AdGate {
    /**
     * Shows the interstitial and runs the callback (null allowed) when it closes. With ads off or
     * no interstitial loaded the callback runs at once. The tag names the place that asked.
     */
    public static void show(final AdGateCallback callback, final InterstitialAd interstitial, Activity activity, String tag) {
        if (!AppConfig.isAdsEnabled(activity) || interstitial == null || !interstitial.isLoaded()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
                if (callback != null) {
                    callback.onGranted();
                }
            }
        });
        interstitial.show();
    }

    /**
     * Shares the picture with the text to the app named by package_name_facemoji.
     */
    public static void shareWithMessage(Activity activity, String text, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setPackage(activity.getString(R.string.package_name_facemoji));
        try {
            activity.startActivity(share);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.txt_update), Toast.LENGTH_LONG).show();
        }
    }

    public interface AdGateCallback {
        void onGranted();
    }
}
