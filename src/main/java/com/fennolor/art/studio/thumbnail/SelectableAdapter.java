package com.fennolor.art.studio.thumbnail;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter that marks one selected row.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract void resetSelection();
}
