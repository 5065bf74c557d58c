/*
 * Rows are bound from items, plus one extra row past the end when load more is on, drawn from a
 * fixed placeholder item. Every row click goes through onItemClicked. It routes the extra row to
 * the load more listener and other rows to the frame listener, first moving the highlight when
 * selectOnClick is set. selectedPosition is the only row state the adapter keeps; binding reads it
 * back to pick the background colour.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.catalog.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A strip of items in the given row layout. With load more enabled a last entry opens more items.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.Holder> {
    private final List<Item> items;
    private final Context context;
    private final int layout;
    private final Item loadMoreItem;
    private boolean selectOnClick;
    private boolean loadMoreEnabled;
    private int selectedPosition = -1;
    private OnFrameClickListener frameClickListener;
    private OnLoadMoreListener loadMoreListener;

    public FrameListAdapter(List<Item> items, Context context, int layout) {
        this.items = items;
        this.context = context;
        this.layout = layout;
        // Built once with image resource 0 and no address, so its row shows only the label and an
        // empty image.
        loadMoreItem = new Item(context.getString(R.string.load_more), null, null, 0, 0);
    }

    public void setSelectOnClick(boolean selectOnClick) {
        this.selectOnClick = selectOnClick;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        // A full refresh is needed because the row count changes by one.
        notifyDataSetChanged();
    }

    public void setOnFrameClickListener(OnFrameClickListener listener) {
        frameClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since the holder may have moved since it was
                // created.
                onItemClicked(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Only the row one past the last item is the load more row, and only that row shows its
        // label.
        boolean loadMore = position == items.size();
        Item item = loadMore ? loadMoreItem : items.get(position);
        holder.label.setVisibility(loadMore ? View.VISIBLE : View.GONE);
        holder.label.setText(item.getName());
        // A drawable resource wins over an address; with neither, the image is cleared, as a
        // recycled holder may still show another row's picture.
        if (item.getImageRes() != 0) {
            holder.image.setImageResource(item.getImageRes());
        } else if (item.getImage() != null) {
            Picasso.with(context).load(item.getImage()).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.item_selected : R.color.item_default));
    }

    private void onItemClicked(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The load more row is never selected and never reaches the frame listener.
        if (position == items.size()) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(loadMoreItem);
            }
            return;
        }
        if (selectOnClick) {
            // Both the old and the new row are redrawn so the highlight colour moves with the
            // selection.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(position);
        }
        if (frameClickListener != null) {
            frameClickListener.onFrameClicked(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // For example 5 items give 6 rows with load more on, the load more row at position 5.
        return items.size() + (loadMoreEnabled ? 1 : 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    public interface OnFrameClickListener {
        void onFrameClicked(Item item, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(Item loadMoreItem);
    }
}
