/*
 * Shows one page of the sticker or frame shop as a vertical list. The page's arguments choose the
 * catalog list from AppState and how it is filtered: every item, downloaded items (status 2), new
 * items, or one online category. ShopItemAdapter draws the rows, and its callbacks send row taps
 * to the host activity's ShopItemListener, taken in onAttach. Image taps go to ShopTabsFragment,
 * which opens the preview dialog. The view, list and adapter are built on the first onCreateView
 * only. On the Downloaded page, deleting a row removes its file, and reloadItems rebuilds the list
 * when the page is shown again.
 */
package com.fennolor.art.studio.shop;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.adapter.ShopItemAdapter;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.data.FileUtils;
import com.fennolor.art.studio.databinding.FragmentShopItemsBinding;
import com.fennolor.art.studio.model.ShopItem;
import com.fennolor.art.studio.model.ShopItemListener;
import com.fennolor.art.studio.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShopItemsFragment extends Fragment {
    private FragmentShopItemsBinding binding;
    private ShopItemAdapter adapter;

    // 0: all items, 1: downloaded, 2: new, 3: items of one online category
    private int type;
    /**
     * For type 0 this is the AppState list itself; other types get a new list holding the same
     * ShopItem objects. A status set through one page is therefore seen by every page once its
     * rows are rebound.
     */
    List<ShopItem> items;

    private boolean isFrame;

    /**
     * Null when the host activity does not implement ShopItemListener; row taps and deletions are
     * then not reported.
     */
    private ShopItemListener itemSelectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built only once per fragment instance, so when the pager recreates the page's view, the
        // same root, adapter and list come back and the arguments are not read again.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_shop_items, container, false);

            if (getArguments() != null) {
                type = getArguments().getInt("type", 0);
                isFrame = getArguments().getBoolean("is_frame", false);

                List<ShopItem> allItems;
                if (isFrame) {
                    allItems = AppState.itemLists.getFrameItems();
                } else {
                    allItems = AppState.itemLists.getStickerItems();
                }

                // An unknown type leaves this empty list in place, so the page shows its empty
                // state.
                items = new ArrayList<>();
                if (type == 0) {
                    items = allItems;
                } else if (type == 1) {
                    for (ShopItem item : allItems) {
                        // Status 2 is the value markDownloaded in ShopTabsFragment sets when a
                        // download completes.
                        if (item.getStatus() == 2) {
                            items.add(item);
                        }
                    }
                } else if (type == 2) {
                    items = filterNew(allItems);
                } else if (type == 3) {
                    // Matching uses String.equals, so it is exact and case-sensitive; every item
                    // needs a non-null online type. Without an online_type argument, only items
                    // whose type is the empty string match.
                    items = filterByCategory(allItems, getArguments().getString("online_type", ""));
                }

                adapter = new ShopItemAdapter(items, getActivity(), R.layout.shop_item);

                if (type == 1) {
                    adapter.setDeleteMode(true);
                    // The deleted path, /f/ or /s/ plus the item name, is the same file
                    // updateItemProgress downloads into. Setting status 1 makes other pages show
                    // the item as free or GET when their rows are rebound.
                    adapter.setOnDeleteListener(new ShopItemAdapter.OnDeleteListener() {
                        @Override
                        public void onDelete(ShopItem item, int pos) {
                            FileUtils.delete(FileUtils.getFile(getActivity(),
                                    (isFrame ? "/f/" : "/s/") + item.getName(), "", false));
                            item.setStatus(1);
                            adapter.notifyItemRemoved(pos);
                            updateEmptyState();

                            if (itemSelectListener != null) {
                                itemSelectListener.onItemDeleted(item.getName());
                            }
                        }
                    });
                }
                adapter.setHasStableIds(false);
                adapter.setOnItemClickListener(new ShopItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ShopItem item, int pos) {
                        if (itemSelectListener != null) {
                            itemSelectListener.onItemSelected(item, pos);
                        }
                    }
                });


                // The pages live in the activity's fragment manager, so getFragmentManager
                // searches there; the tabs fragment must be added under the tag ShopFragmentTag or
                // the cast target is null. pos indexes this page's getItems, the list the dialog
                // receives.
                adapter.setOnImageClickListener(new ShopItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ShopItem item, int pos) {
                        ((ShopTabsFragment) getFragmentManager().findFragmentByTag("ShopFragmentTag")).openDialog(pos);
                    }
                });

                adapter.setOnBindListener(new ShopItemAdapter.OnBindListener() {
                    @Override
                    public void onBind(ShopItem item, ShopItemAdapter.ViewHolder holder) {
                        // Status 1 shows the free label or GET, and status 2 shows USE. Any other
                        // status, including the 3 set while downloading, also shows USE.
                        if (item.getStatus() == 2) {
                            holder.getActionButton().setText("USE");
                        } else if (item.getStatus() == 1) {
                            if (item.isFree()) {
                                holder.getActionButton().setText(getString(R.string.free_item));
                            } else {
                                holder.getActionButton().setText("GET");
                            }
                        } else {
                            holder.getActionButton().setText("USE");
                        }
                    }
                });

                // getDimension returns pixels as a float and the cast truncates, so 12.75 px
                // becomes a 12 px gap.
                int itemSpacing = (int) getResources().getDimension(R.dimen.shop_item_gap);
                binding.recyclerView.setHasFixedSize(true);
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                SpacingItemDecoration gridItemDecoration = new SpacingItemDecoration(itemSpacing, 2);
                gridItemDecoration.setIncludeEdge(false);
                binding.recyclerView.addItemDecoration(gridItemDecoration);
                binding.recyclerView.setAdapter(adapter);

                updateEmptyState();
            }
        }

        return binding.getRoot();
    }

    private void updateEmptyState() {
        // Called after the first build, after each deletion and after each reload, so the
        // placeholder follows the adapter's current count. The animation loops at 1.8 times scale
        // while the page is empty and is cancelled once rows exist.
        if (adapter.getItemCount() <= 0) {
            binding.emptyLayout.setVisibility(View.VISIBLE);

            binding.emptyAnimation.setAnimation("em.json");
            binding.emptyAnimation.loop(true);
            binding.emptyAnimation.setScale(1.8f);
            binding.emptyAnimation.playAnimation();
        } else {
            binding.emptyLayout.setVisibility(View.GONE);
            binding.emptyAnimation.cancelAnimation();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Rebuilds the Downloaded list from AppState so downloads and deletions made elsewhere appear.
     * The items field takes the new list too, so getItems, which feeds the preview dialog, returns
     * the rows shown.
     */
    public void reloadItems() {
        List<ShopItem> allItems;
        if (isFrame) {
            allItems = AppState.itemLists.getFrameItems();
        } else {
            allItems = AppState.itemLists.getStickerItems();
        }
        List<ShopItem> downloadedItems = new ArrayList<>();
        for (ShopItem item : allItems) {
            if (item.getStatus() == 2) {
                downloadedItems.add(item);
            }
        }

        items = downloadedItems;
        adapter.setItems(downloadedItems);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * The adapter exists only after the first onCreateView, so calls that arrive earlier are
     * dropped.
     */
    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private List<ShopItem> filterByCategory(List<ShopItem> items, String category) {
        List<ShopItem> filteredItems = new ArrayList<>();
        for (ShopItem item : items) {
            if (item.getOnlineType().equals(category)) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    private List<ShopItem> filterNew(List<ShopItem> items) {
        List<ShopItem> filteredItems = new ArrayList<>();
        for (ShopItem item : items) {
            if (item.isNew()) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Returns the live list, not a copy; before the view is built it returns a new empty list.
     */
    public List<ShopItem> getItems() {
        return items == null ? new ArrayList<ShopItem>() : items;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not a ShopItemListener is allowed; the cast failure is swallowed and the
        // listener stays null.
        try {
            itemSelectListener = (ShopItemListener) context;
        } catch (ClassCastException e) {
            // The host does not have to implement the listener.
        }
    }
}
