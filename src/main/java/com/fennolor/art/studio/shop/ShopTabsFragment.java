/*
 * Hosts the tabbed shop for stickers or frames, picked by the shop_type argument. The tabs are
 * All, New, one per online category and Downloaded, in that order, each a ShopItemsFragment. It
 * tracks the selected tab, which receives row updates, preview requests and download state
 * changes. updateItemProgress downloads an item on a background thread and reports the outcome to
 * the host activity; markDownloaded and markFailed apply it to the current page. After a download,
 * every tab except Downloaded is queued for a full refresh when next selected; Downloaded rebuilds
 * its list on every selection. A banner ad is created with the view and follows the fragment's
 * resume, pause and destroy.
 */
package com.fennolor.art.studio.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.data.FileUtils;
import com.fennolor.art.studio.model.ShopItem;
import com.fennolor.art.studio.model.ShopItemListener;
import com.fennolor.art.studio.util.ApiKeys;
import com.fennolor.art.studio.util.AppConfig;
import com.fennolor.art.studio.util.DialogHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShopTabsFragment extends Fragment {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter pagerAdapter;
    private AdView adView;

    /**
     * Index of the selected tab, updated in onPageSelected; currentPage() resolves the page
     * fragment from it.
     */
    private int currentPage = 0;
    private boolean isFrame;

    /**
     * Tab indexes whose rows must be rebound when next selected; created together with
     * pagerAdapter in buildAdapter.
     */
    private List<Integer> pendingPages;

    public static ShopTabsFragment newInstance(boolean isFrame) {
        Bundle args = new Bundle();
        args.putBoolean("shop_type", isFrame);
        ShopTabsFragment fragment = new ShopTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_tabs, container, false);

        tabLayout = (SmartTabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Without arguments the shop shows stickers and keeps the layout's own title.
        isFrame = false;
        if (getArguments() != null) {
            isFrame = getArguments().getBoolean("shop_type");
            TextView title = (TextView) view.findViewById(R.id.shop_title);
            if (isFrame) {
                title.setText(getString(R.string.frame_shop_title));
            } else {
                title.setText(getString(R.string.sticker_shop_title));
            }
        }

        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // buildAdapter must run first, since setupViewPager hands pagerAdapter to the pager.
        buildAdapter(isFrame);
        setupViewPager();

        adView = new AdView(getActivity());
        // getBannerAdUnitId returns the same value as ApiKeys.getPrimaryKey.
        adView.setAdUnitId(ApiKeys.getBannerAdUnitId(getActivity()));
        adView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.adLayout);
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return view;
    }

    /**
     * Removing the ad's child views before destroy lets the banner release its content before the
     * fragment goes.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    public void openDialog(int position) {
        showDialog(position);
    }

    public void addPendingPages(String message) {
        if (pagerAdapter != null) {
            // The bound count - 1 leaves out the last tab, Downloaded, which reloads itself on
            // each selection. With two categories there are five tabs and indexes 0 to 3 are
            // queued. The contains check keeps each index at most once.
            for (int i = 0; i < pagerAdapter.getCount() - 1; i++) {
                if (!pendingPages.contains(i)) {
                    pendingPages.add(i);
                }
            }
        }
    }

    /**
     * Only the selected tab is refreshed; position indexes that tab's own item list.
     */
    public void notifyItemChanged(int position) {
        if (pagerAdapter != null) {
            ShopItemsFragment fragment = currentPage();
            if (fragment != null) {
                fragment.notifyItemChanged(position);
            }
        }
    }

    /**
     * The dialog gets the selected tab's live list, so position must index the list that tab
     * shows.
     */
    private void showDialog(int position) {
        if (pagerAdapter != null) {
            ShopItemsFragment fragment = currentPage();
            if (fragment != null) {
                DialogHelper.showDialog(getActivity(), R.id.dialog_imgpreview, fragment.getItems(), position, isFrame);
            }
        }
    }

    private BackListener backListener;

    public interface BackListener {
        void onBack();
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    /**
     * Each page's type argument selects its filter in ShopItemsFragment: 0 all, 2 new, 3 one
     * category, 1 downloaded. Downloaded is added last, which addPendingPages depends on.
     */
    private void buildAdapter(boolean isFrame) {

        pendingPages = new ArrayList<>();

        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        Bundler bundler = new Bundler();
        bundler.putInt("type", 0); // all items
        bundler.putBoolean("is_frame", isFrame);
        pages.add(FragmentPagerItem.of("All ", ShopItemsFragment.class, bundler.get()));
        pages.add(FragmentPagerItem.of("New ", ShopItemsFragment.class, new Bundler().putInt("type", 2).putBoolean("is_frame", isFrame).get()));

        List<String> itemTypes;
        if (isFrame) {
            itemTypes = AppState.itemLists.getFrameOnlineTypes();
        } else {
            itemTypes = AppState.itemLists.getOnlineTypes();
        }
        // Each category string is both the tab title and the filter key, so titles must match item
        // online types exactly.
        for (String type : itemTypes) {
            pages.add(FragmentPagerItem.of(type, ShopItemsFragment.class, new Bundler().putInt("type", 3).putString("online_type", type).putBoolean("is_frame", isFrame).get()));
        }

        pages.add(FragmentPagerItem.of("Downloaded ", ShopItemsFragment.class, new Bundler().putInt("type", 1).putBoolean("is_frame", isFrame).get()));

        // The pages are added to the activity's fragment manager, the manager in which
        // ShopItemsFragment looks up this fragment by tag.
        pagerAdapter = new FragmentPagerItemAdapter(getActivity().getSupportFragmentManager(), pages);
    }

    private void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set before anything else so that currentPage() and later download callbacks
                // target the tab just shown.
                currentPage = position;
                ShopItemsFragment fragment = (ShopItemsFragment) pagerAdapter.getPage(position);
                if (fragment != null) {
                    if (fragment.getType() == 1) {
                        fragment.reloadItems();
                    } else if (pendingPages.contains(position)) {
                        // The Integer cast makes remove drop the matching value; remove(int) would
                        // drop the element at that index instead.
                        pendingPages.remove((Integer) position);
                        fragment.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns true when the back press was used, showing a loaded interstitial first or else
     * telling the back listener. It returns false when neither applies, leaving the caller to
     * handle it.
     */
    public boolean handleBack() {
        InterstitialHandler interstitialHandler = DialogHelper.getInterstitial(getActivity());
        if (interstitialHandler != null && interstitialHandler.isLoaded()) {
            interstitialHandler.show();
            return true;
        } else if (backListener != null) {
            backListener.onBack();
            return true;
        }
        return false;
    }

    /**
     * Downloads the item at position of the current page from the catalog server into the file that
     * delete removes, with the row showing progress; the host hears how it ended.
     */
    public void updateItemProgress(final int position) {
        // position indexes the list of the tab selected at this moment.
        final ShopItem item = currentPage().getItems().get(position);
        // The host activity must implement ShopItemListener, or this cast throws
        // ClassCastException.
        final ShopItemListener listener = (ShopItemListener) getActivity();
        File file = FileUtils.getFile(getActivity(), (isFrame ? "/f/" : "/s/") + item.getName(), "", false);
        download(item.getPath(), file, new AppConfig.ProgressListener() {
            @Override
            public void onProgress() {
                // download calls this synchronously before its thread starts, so the row shows
                // status 3 at once.
                item.setStatus(3);
                notifyItemChanged(position);
            }
        }, new AppConfig.CompleteListener() {
            @Override
            public void onComplete() {
                listener.onDownloadFinished(position);
            }
        }, new AppConfig.ErrorListener() {
            @Override
            public void onError() {
                // Kept so markFailed can put the item back to status 1; a later failure replaces
                // it.
                failedItem = item;
                listener.onDownloadError(getString(R.string.download_failed, item.getName()));
            }
        });
    }

    private ShopItem failedItem;

    /**
     * The ShopItem objects are shared by every tab, so other tabs already hold status 2; they are
     * queued only so their rows get rebound.
     */
    public void markDownloaded(int position) {
        currentPage().getItems().get(position).setStatus(2);
        notifyItemChanged(position);
        addPendingPages(null);
    }

    /**
     * The failed item goes back to status 1, which shows it as free or GET again. The whole tab is
     * rebound and the error text is shown as a long toast.
     */
    public void markFailed(String error) {
        if (failedItem != null) {
            failedItem.setStatus(1);
        }
        currentPage().notifyDataSetChanged();
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * pagerAdapter.getPage returns null for a tab whose fragment has not been created.
     */
    private ShopItemsFragment currentPage() {
        return (ShopItemsFragment) pagerAdapter.getPage(currentPage);
    }

    /**
     * Copies the address into the file on a thread of its own; the listeners run on the main thread.
     */
    private static void download(final String address, final File file, AppConfig.ProgressListener progressListener,
                                 final AppConfig.CompleteListener completeListener, final AppConfig.ErrorListener errorListener) {
        // Bound to the main looper, so the completion and error callbacks can touch views whatever
        // thread calls download.
        final Handler handler = new Handler(Looper.getMainLooper());
        progressListener.onProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    // A malformed address throws MalformedURLException, a subclass of IOException,
                    // so it also ends in onError.
                    FileUtils.copy(new URL(address).openStream(), new FileOutputStream(file));
                    done = true;
                } catch (IOException e) {
                    // Deleting the partial file keeps a broken download from being left at the
                    // path that delete and later downloads use.
                    file.delete();
                    done = false;
                }
                // done is assigned in both the try and the catch, so it is not effectively final;
                // the inner Runnable needs this final copy.
                final boolean downloaded = done;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            completeListener.onComplete();
                        } else {
                            errorListener.onError();
                        }
                    }
                });
            }
        }).start();
    }
}
