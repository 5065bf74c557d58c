/*
 * Looks up the shop page's list, its empty-state layout and that layout's animation by id, once,
 * from the given root, so a fragment can reach them as fields; an id missing from the layout
 * leaves its field null.
 */
package com.fennolor.art.studio.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.fennolor.art.studio.R;

/**
 * Binding of the layout fragment_shop_items.
 */
public class FragmentShopItemsBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final View emptyLayout;
    public final LottieAnimationView emptyAnimation;

    public FragmentShopItemsBinding(View root) {
        super(root);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        emptyLayout = root.findViewById(R.id.empty_layout);
        emptyAnimation = (LottieAnimationView) root.findViewById(R.id.empty_animation);
    }
}
