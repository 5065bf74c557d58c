/*
 * Displays a saved image and offers ways to share it or leave the screen, with ads around those
 * actions. onCreate reads the image path from the launching intent, shows the file and stores its
 * EXIF orientation in a one-item list for the sharing menu. While adsEnabled is true, it also
 * loads an interstitial and a banner. myClickHandler dispatches on the clicked view id. For users
 * who are neither premium nor ad-free, some actions run only from an AdGate callback, and
 * onActivityResult shows an ad after the share started with instagramRequestCode. The lifecycle
 * overrides pause, resume and destroy the banner when one exists.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.helper.MediaScanner;
import com.fennolor.art.studio.helper.PremiumChecker;
import com.fennolor.art.studio.model.ImageItem;
import com.fennolor.art.studio.shop.DrawerPanel;
import com.fennolor.art.studio.shop.OverlayPanel;
import com.fennolor.art.studio.util.ApiKeys;
import com.fennolor.art.studio.util.DialogHelper;
import com.fennolor.art.studio.util.ads.AdGate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SaveActivity extends AppCompatActivity {
    
    /**
     * Loaded once in onCreate and passed to every AdGate.show call and to the full-screen menu, so
     * one interstitial serves sharing, navigation and the post-share ad. It stays null when
     * adsEnabled is false.
     */
    private InterstitialAd interstitialAd;
    
    /**
     * Set only from the "imagePath" extra. Without extras it stays null, and the btn_more branch
     * then starts nothing.
     */
    String imagePath;    
    /**
     * Text sent with the share started for instagramRequestCode and with the asm_fb_sharing
     * action. It is null when the "twitter_message" extra is absent.
     */
    String twitterMessage;
    
    private AdView adView;
    
    /**
     * onCreate loads ads whenever this is true. The click handlers and onActivityResult also
     * require a non-premium user before going through AdGate.
     */
    boolean adsEnabled = true;
    
    /**
     * One-item list for the sharing menu. It stays null without extras, which makes showImages do
     * nothing.
     */
    private ArrayList<ImageItem> images;
    
    // Request code used to show an ad after returning from Instagram
    int instagramRequestCode = 335;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        
        ImageView imgView = (ImageView) findViewById(R.id.imgV1);
        
        Bundle extras = getIntent().getExtras();
        
        // Without extras the screen shows a bundled sample drawable and leaves imagePath and
        // images null.
        if (extras != null) {
            
            imagePath = extras.getString("imagePath");
            
            // An extras bundle without a path closes the screen. The return stops the rest of
            // onCreate, so a finishing activity loads no ads and sets no listeners.
            if(imagePath == null){
                finish();
                return;
            }
            
            twitterMessage = extras.getString("twitter_message");    
            
            File imgFile  = new File(imagePath);
            // Scanning and decoding happen only for an existing file. EXIF is still read below,
            // and a missing file just leaves orientation at 0.
            if (imgFile.exists()) {
                MediaScanner.scanFile(imgFile.getAbsolutePath());
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgView.setImageBitmap(myBitmap);
            }
            
            
            // 0 is ExifInterface.ORIENTATION_UNDEFINED. It is kept when the tag is absent or when
            // the read throws IOException.
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            
            images = new ArrayList<ImageItem>();
            images.add(new ImageItem(this, orientation, imagePath));
        
        } else {
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 keeps one pixel in four along each side. A 2000x1600 drawable is
            // decoded as 500x400, a sixteenth of the pixels.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_2, options);
            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
            }
        }
        
        if(adsEnabled) {
            
            // Requested here so the ad can already be loaded when AdGate.show receives it on a
            // later click.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(ApiKeys.getInterstitialAdUnitId(this));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            
            adView = new AdView(this);
            adView.setAdUnitId(ApiKeys.getBannerAdUnitId(this));
            // MEDIUM_RECTANGLE is the 300x250 dp size. The AdView is built in code and added to
            // the layout's FrameLayout instead of being declared in XML.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            FrameLayout adContainerView = (FrameLayout) findViewById(R.id.adContainerView_save);
            adContainerView.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        
        // The indicator opens the sharing menu through showImages, which does nothing when images
        // is null.
        findViewById(R.id.image_social_indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImages();
            }
        });
    }
    
    private void showImages() {
        if(images != null) {
            DialogHelper.showSharingMenu(this, R.id.social_sharing_menu, images, 0);
        }
    }
    
    /**
     * Compares the clicked view's id against each known id in turn. An id matching no branch does
     * nothing.
     */
    public void myClickHandler(View target) {
        
        // Built on every click, though only the btn_whatsapp branch sends it. It joins the app
        // label from getAppName with a store link formed from this package name.
        final String shareText = "\n\n" + getString(R.string.share_message)
                + " " + getAppName(this)
                + ".\n\n https://play.google.com/store/apps/details?id=" + getPackageName();
        
        final int id = target.getId();
        
        if (id == R.id.btn_whatsapp) {
            
            try {
                // Premium users, or any user while adsEnabled is false, share at once. Others
                // reach the same intent only through onGranted.
                if( PremiumChecker.isPremium(this) || !adsEnabled ) {
                    
                    Intent share = new Intent();
                    
                    File imgFile  = new File(imagePath);
                    share.setType("image/*");
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                    share.putExtra(Intent.EXTRA_TEXT, shareText);                
                    // setPackage limits the intent to that one app. When the app is not installed,
                    // startActivity throws ActivityNotFoundException, and the catch shows
                    // msg_whatsapp_not_found.
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                    
                }else{
                    
                    // Non-premium users go through the ad gate before sharing
                    AdGate.show(new AdGate.AdGateCallback() {
                        
                        @Override
                        public void onGranted() {
                            
                            // The callback has its own catch because the outer try only covers
                            // what is thrown while AdGate.show itself runs, not a call to
                            // onGranted made after show returns.
                            try {
                                
                                Intent share = new Intent();
                                
                                File imgFile  = new File(imagePath);
                                share.setType("image/*");
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                                share.putExtra(Intent.EXTRA_TEXT, shareText);                
                                share.setPackage("com.whatsapp");
                                startActivity(share);
                                
                            } catch (Exception ex) {
                                Toast toast = Toast.makeText(SaveActivity.this, getString(R.string.msg_whatsapp_not_found), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                                toast.show();
                            }
                        }
                    }, interstitialAd,  SaveActivity.this, "SAVED_IMAGE_WHATSAPP");                    
                }
                
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, getString(R.string.msg_whatsapp_not_found), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
            
        }else if (id == R.id.btn_instagram) {
            
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, twitterMessage);
                shareIntent.setPackage("com.instagram.android");
                // The request code marks this launch, so onActivityResult can show an interstitial
                // once the user comes back.
                startActivityForResult(shareIntent, instagramRequestCode);
                
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, getString(R.string.msg_instagram_not_found), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
            
        }else if (id == R.id.btn_facebook) {
            
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                // This path sends only the image stream, with no EXTRA_TEXT.
                shareIntent.setPackage("com.facebook.katana");
                startActivity(shareIntent);
                
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, getString(R.string.msg_facebook_not_found), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
            
        }else if (id == R.id.btn_more) {
            
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                // No package is set, so the system resolves any app that accepts image/jpeg.
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("image/jpeg");
                // With no image path, nothing is started and no message is shown.
                if(imagePath != null){
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    startActivity(share);
                }
                
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, getString(R.string.msg_sharing_not_found), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
            
        }else if(id == R.id.asm_fb_sharing){
            
            // The target package name comes from a string resource. When that package is not
            // installed, the user gets the txt_update message instead of a share.
            if (isPackageInstalled(getString(R.string.package_name_facemoji), this)) {
                AdGate.shareWithMessage(this, twitterMessage, imagePath);
            }else{
                Toast toast = Toast.makeText(this, getString(R.string.txt_update), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }            
        }else if (id == R.id.asm_back_button) {
            finish();
        }else if (id == R.id.asm_home_button) {
            
            if( PremiumChecker.isPremium(this) || !adsEnabled ) {
                finish();
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above a MainActivity already in
                // the task instead of stacking a second one on top.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }else{
                
                AdGate.show(new AdGate.AdGateCallback() {
                    
                    @Override
                    public void onGranted() {
                        finish();
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    }
                }, interstitialAd, SaveActivity.this, "SAVED_IMAGE_HOME_BUTTON");
            }            
        }else if (id == R.id.image_full_screen) {
            DialogHelper.showFullScreenMenu(this, R.id.full_screen_menu, interstitialAd, true);
        }else if (id == R.id.asm_create_button) {
            
            if( PremiumChecker.isPremium(this) || !adsEnabled ) {
                finish();
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "openButton" extra is the only difference from the home branch. Both
                // branches pass the AdGate tag "SAVED_IMAGE_HOME_BUTTON".
                in.putExtra("openButton", true);
                startActivity(in);
            }else{
                AdGate.show(new AdGate.AdGateCallback() {
                    
                    @Override
                    public void onGranted() {
                        finish();
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.putExtra("openButton", true);
                        startActivity(in);
                    }
                }, interstitialAd, SaveActivity.this, "SAVED_IMAGE_HOME_BUTTON");
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // resultCode and data are ignored, so the ad follows any return from that share, whether
        // it was completed or cancelled.
        if(requestCode == instagramRequestCode){
            if( !PremiumChecker.isPremium(this) && adsEnabled ) {
                // No callback is passed because no action waits on this ad.
                AdGate.show( null, interstitialAd, SaveActivity.this, "SAVED_IMAGE_INSTAGRAM");
            }    
        }
    }
    
    
    public static String getAppName(Context context) {
        // labelRes is the string resource id of the application label.
        return context.getString(context.getApplicationInfo().labelRes);
    }
    
    public static boolean isPackageInstalled(String packageName, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            // Only whether this call throws matters. The activity details that GET_ACTIVITIES adds
            // to the result are discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    
    /**
     * Back first closes a visible overlay, then a visible drawer. The screen is left only
     * when neither was hidden, so one press hides at most one panel.
     */
    @Override
    public void onBackPressed() {
        
        OverlayPanel overlayPanel = DialogHelper.getOverlay(this);
        // A null panel from DialogHelper counts as not visible.
        if(overlayPanel != null && overlayPanel.isVisible()) {
            overlayPanel.hide();
            return;
        }
        
        DrawerPanel drawerPanel = DialogHelper.getDrawer(this);
        if(drawerPanel != null && drawerPanel.isVisible()) {
            drawerPanel.close();
            return;
        }
        
        super.onBackPressed();
    }
    
    @Override
    protected void onPause() {
        if (adView != null) {
            // The banner is paused before super.onPause and resumed after super.onResume. adView
            // is null when adsEnabled is false, hence the checks.
            adView.pause();
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Child views are removed before destroy releases the ad.
            adView.removeAllViews();
            adView.destroy();
        }
    }
}
