/*
 * Each holder gets three click handlers when it is created. Each reads the holder's current
 * position and hands that row's ShopItem to its listener, doing nothing without a position or a
 * listener. Binding sets visibility from the item's status and from deleteMode, then calls the
 * bind listener, which may adjust the holder further. The list passed in or set later is used as
 * it is, so delete clicks remove from the caller's own list.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.model.ShopItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shop rows: picture, name and an action button; a progress bar while downloading (status 3) and,
 * in delete mode, a delete button that takes the row out of the list before telling the listener.
 */
public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.ViewHolder> {
    /**
     * setItems swaps this without a refresh, so the caller must notify the adapter for rows to
     * follow.
     */
    private List<ShopItem> items;
    private final Context context;
    private final int layout;
    private boolean deleteMode;
    private OnItemClickListener itemClickListener;
    private OnItemClickListener imageClickListener;
    private OnDeleteListener deleteListener;
    private OnBindListener bindListener;

    public ShopItemAdapter(List<ShopItem> items, Context context, int layout) {
        this.items = items;
        this.context = context;
        this.layout = layout;
    }

    public void setItems(List<ShopItem> items) {
        this.items = items;
    }

    public void setDeleteMode(boolean deleteMode) {
        // Takes effect on the next bind; no rows are redrawn here.
        this.deleteMode = deleteMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnImageClickListener(OnItemClickListener listener) {
        imageClickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnBindListener(OnBindListener listener) {
        bindListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && imageClickListener != null) {
                    imageClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && deleteListener != null) {
                    // The item leaves the list before the listener runs, so the listener gets the
                    // removed item and its former position; the adapter itself sends no change
                    // notice.
                    deleteListener.onDelete(items.remove(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopItem item = items.get(position);
        // While downloading, the action button is INVISIBLE rather than GONE, keeping its space so
        // the row does not shift.
        boolean downloading = item.getStatus() == 3;
        holder.name.setText(item.getName());
        Picasso.with(context).load(item.getImage()).into(holder.image);
        holder.progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.actionButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The bind listener runs last, so it can override any visibility set above.
        if (bindListener != null) {
            bindListener.onBind(item, holder);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after a delete the count drops at once.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final View progress;
        final Button actionButton;
        final Button deleteButton;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            progress = itemView.findViewById(R.id.progress);
            actionButton = (Button) itemView.findViewById(R.id.btn_action);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
        }

        /**
         * Lets an OnBindListener reach the action button; the holder's other views are
         * package-private.
         */
        public Button getActionButton() {
            return actionButton;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ShopItem item, int position);
    }

    public interface OnDeleteListener {
        void onDelete(ShopItem item, int position);
    }

    public interface OnBindListener {
        void onBind(ShopItem item, ViewHolder holder);
    }
}
