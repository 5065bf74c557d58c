/*
 * Shows StickerItem images in a RecyclerView, with an optional label, and highlights one row. Rows
 * are inflated from ads_item, and the adapter itself is every row's click listener. A click is
 * mapped to its position through the attached RecyclerView. It then calls onStickerChosen when
 * cropToFit is set, or onPositionChosen otherwise, and moves the highlight when selectOnClick is
 * on. Binding gives the selected row selectedColor and all others defaultColor.
 */
package com.fennolor.art.studio.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.common.AppUtils;
import com.fennolor.art.studio.model.StickerItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ImageAdapter extends SelectableAdapter implements View.OnClickListener {

    public ArrayList<StickerItem> items;
    ItemClickListener listener;
    int defaultColor;
    int selectedColor;
    boolean cropToFit = false;
    boolean selectOnClick = true;
    /**
     * Starts at 0 as an int field, so the first row is highlighted until resetSelection or
     * setSelectedPosition changes it.
     */
    int selectedPosition ;
    int imageSize;
    RecyclerView recyclerView;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ImageAdapter(Context context, ArrayList<StickerItem> items, ItemClickListener listener, int defaultColor, int selectedColor, boolean cropToFit, boolean selectOnClick) {
        this.items = items;
        this.listener = listener;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.cropToFit = cropToFit;
        this.selectOnClick = selectOnClick;
        this.context = context;
        this.imageSize = AppUtils.getScaledSize(context, 1, 500);
    }

    /**
     * Replaces the list reference and redraws every row; selectedPosition is kept as it was.
     */
    public void updateItems(ArrayList<StickerItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, which is what the InflateParams suppression at class level
        // covers.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_item, null);
        ImageHolder holder = new ImageHolder(itemView, cropToFit);

        // One listener for all rows; onClick works out which row was tapped.
        itemView.setOnClickListener(this);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder) holder, position);
    }

    public void bindHolder(ImageHolder holder, int position) {

        // The highlight is reapplied on every bind because recycled rows keep the background of
        // their last position.
        bindItem(holder, items.get(position), position);

        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(defaultColor);
        }
    }

    public void bindItem(ImageHolder holder, StickerItem item, int position) {

        if (item.hasLabel()) {
            holder.label.setText(item.getLabel()); holder.label.setVisibility(View.VISIBLE);

        } else {
            holder.label.setVisibility(View.GONE);
        }

        // A missing local file loads nothing and clears what a recycled row showed before.
        if (item.isLocal) {
            File file = new File(item.getPath());
            if(file.exists())
                Picasso.with(context).load(Uri.fromFile(file)).resize(400, 0).onlyScaleDown().into(holder.image);
            else {
                Picasso.with(context).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }
        }else {
            // Width is capped at 400 px with height kept in proportion, and smaller images are not
            // enlarged.
            Picasso.with(context).load(item.path).resize(400, 0).onlyScaleDown().into(holder.image);
        }

        // Outlines alternate by position: position 0 gets the black stroke, 1 the white one, 2
        // black again.
        if(position %2 == 0)
            holder.image.setBackgroundResource(R.drawable.sticker_stroke_black);
        else
            holder.image.setBackgroundResource(R.drawable.sticker_stroke_white);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so onClick can turn a row view back into an adapter position.
        this.recyclerView = recyclerView;
    }


    @Override
    public void resetSelection() {
        // Sets no highlight and does not redraw; rows change only when they are next bound.
        selectedPosition = -1;
    }


    @Override
    public void onClick(View v) {
        onItemClicked(recyclerView.getChildAdapterPosition(v));
    }

    public void setSelectedPosition(int pos) {
        // The old position must be read before it is overwritten, so both the previous row and the
        // new one are redrawn.
        notifyItemChanged(selectedPosition);
        selectedPosition = pos;
        notifyItemChanged(selectedPosition);

    }

    /**
     * The listener is called before the highlight moves, with the item only in cropToFit mode and
     * the position otherwise.
     */
    public void onItemClicked(int position) {
        if(cropToFit) {
            listener.onStickerChosen(items.get(position), position);
        }else {
            listener.onPositionChosen(position);
        }
        if(selectOnClick){
            setSelectedPosition(position);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Linear scan returning the first item whose name equals the given one; null, empty or no
     * match gives -1.
     */
    public int indexOfName(String name) {
        if (name == null || name.equals(""))return -1;

        for(int i = 0; i < items.size(); i++){
            if(items.get(i).getName().equals(name)){
                return i ; // found
            }
        }
        return -1; // not found

    }

    public static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        private TextView label;

        public ImageHolder(View itemView, boolean cropToFit) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            label = (TextView) itemView.findViewById(R.id.label);

            // When cropToFit is false the image is center-cropped; otherwise it keeps the scale
            // type from the layout.
            if(!cropToFit) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

    }


    /**
     * Callbacks for row taps, of which onItemClicked calls one according to cropToFit.
     */
    public interface ItemClickListener {

        public void onPositionChosen(int position);

        public void onStickerChosen(StickerItem item, int position);

    }
}
