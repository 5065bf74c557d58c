/*
 * Hosts a shop fragment and reports back to the caller which sticker was chosen, or that a
 * download ended. onCreate reuses the fragment found by its tag or adds a new one, then wires its
 * back listener to closeFragment. The ShopItemListener callbacks forward progress, completion and
 * failure to the fragment, falling back to a tag lookup when the field is null. Each exit the code
 * makes calls returnResult before leaving, so the result is in place before the activity finishes.
 */
package com.fennolor.art.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.model.ShopItem;
import com.fennolor.art.studio.model.ShopItemListener;
import com.fennolor.art.studio.shop.ShopTabsFragment;

public class ShopActivity extends AppCompatActivity implements ShopItemListener{
    
    private ShopTabsFragment shopFragment;
    
    /**
     * Name of the item picked in onItemSelected. Null or empty means nothing was chosen.
     */
    private String selectedSticker;
    /**
     * Set to true by both onDownloadFinished and onDownloadError, and never reset.
     */
    private boolean downloadCompleted;    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        
        boolean frameShop = false;
        
        if(getIntent() != null){
            // The "is_frame_shop" extra picks the variant passed to ShopTabsFragment.newInstance.
            // It is false when the extra is absent.
            frameShop = getIntent().getBooleanExtra("is_frame_shop", false);
        }
        
        // After the activity is recreated, the fragment manager already holds the fragment under
        // this tag, so looking it up first avoids adding a second copy.
        shopFragment = (ShopTabsFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
        
        if (shopFragment == null) {
            
            shopFragment = ShopTabsFragment.newInstance(frameShop);
            
            getSupportFragmentManager().beginTransaction()
            .add(R.id.shop_container, shopFragment, "ShopFragmentTag")
            .commit(); 
            
        }else{
            // A restored fragment is only shown, not added again.
            getSupportFragmentManager().beginTransaction()
            .show(shopFragment)
            .commit();
        }
        
        // The back listener is attached to a new fragment and to one found by tag alike.
        shopFragment.setBackListener(new ShopTabsFragment.BackListener() {
            
            @Override
            public void onBack() {                    
                closeFragment(shopFragment);                    
            }
        });
    }
    
    private void closeFragment(ShopTabsFragment frg){
        
        // The removal is committed first, then the result is set, then the activity finishes, so
        // the caller receives the result.
        getSupportFragmentManager().beginTransaction()
        .remove( frg)
        .commit(); 
        
        returnResult();
        
        finish();
        
    }
    
    @Override
    public void onBackPressed() {
        
        // Looked up by tag instead of through the field.
        ShopTabsFragment shopFragment = (ShopTabsFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
        // With no fragment, or when it is not visible, back leaves at once with the current result.
        if(shopFragment == null || !shopFragment.isVisible()) {
            returnResult();
            super.onBackPressed();
        } else {
            // The fragment may consume the back press itself
            if(!shopFragment.handleBack()) {
                returnResult();
                super.onBackPressed();
            }
        }
    }
    
    private void returnResult() {        
        
        // Example: selectedSticker "star" with no download gives RESULT_OK, with is_use_sticker
        // "star" and is_download_completed false. An empty name with no download sets no result,
        // so the caller gets the activity's default RESULT_CANCELED.
        if(downloadCompleted || ( selectedSticker != null && !selectedSticker.equals("") ) ) {
            
            setResult(
                RESULT_OK, 
                new Intent()
                .putExtra("is_use_sticker", selectedSticker) 
                .putExtra("is_download_completed", downloadCompleted) 
                );    
            
        }        
    }
    
    @Override
    public void onItemSelected(ShopItem item, int position) {
        
        // Status 1 keeps the shop open and only updates progress for the row at position. Any
        // other status records the item name and closes the shop with that result.
        if ( item.getStatus() == 1 ) {
            
            if(shopFragment != null){
                shopFragment.updateItemProgress(position);
            }else{
                // Falls back to the fragment the manager holds under the same tag.
                final ShopTabsFragment shopFragment = (ShopTabsFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
                if(shopFragment != null){
                    shopFragment.updateItemProgress(position);
                }                
            }
            
        }else{
            
            selectedSticker = item.getName();
            
            if(shopFragment != null){
                closeFragment(shopFragment);
            }else{
                final ShopTabsFragment shopFragment = (ShopTabsFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
                if(shopFragment != null){
                    closeFragment(shopFragment);
                }
            }            
        }
    }
    
    @Override
    public void onItemDeleted(String name) {
    }
    
    @Override
    public void onDownloadFinished(int position) {
        
        // The flag is set before the fragment is updated, so a later exit reports RESULT_OK even
        // when no fragment is found.
        downloadCompleted = true;
        if(shopFragment != null){
            shopFragment.markDownloaded(position);
        }else{
            final ShopTabsFragment shopFragment = (ShopTabsFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
            if(shopFragment != null){
                shopFragment.markDownloaded(position);
            }            
        }        
    }
    
    @Override
    public void onDownloadError(String error) {
        
        // A failed download sets the same flag as a finished one, so returnResult then reports
        // RESULT_OK with is_download_completed true.
        downloadCompleted = true;
        if(shopFragment != null){
            shopFragment.markFailed(error);
        }else{
            final ShopTabsFragment shopFragment = (ShopTabsFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
            if(shopFragment != null){
                shopFragment.markFailed(error);
            }           
        }        
    }    
}
