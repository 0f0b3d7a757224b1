/*
 * Base RecyclerView view holder that adds a typed view lookup, row-level click and long-click
 * handling through one listener, and a list of image views that callers register. The row handlers
 * report the holder's position at the moment of the click, so listeners resolve the item then
 * rather than at bind time.
 */
package io.tm.k.drama.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReAbstractViewHolder extends RecyclerView.ViewHolder {

    /**
     * Filled only through addRecyclableImageView and never cleared here, so each call adds another
     * entry.
     */
    private List<ImageView> recyclableImageViews = new ArrayList<>();

    public ReAbstractViewHolder(View itemView) {
        super(itemView);
    }

    public OnItemViewClickListener listener;

    /**
     * The handlers read the listener field at click time, so a later call changes the target
     * without adding a second handler. A null listener removes the handlers.
     */
    public void setOnCellClickListener(final OnItemViewClickListener listener) {
        this.listener = listener;
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReAbstractViewHolder.this.listener.onItemViewClick(getPosition(), ReAbstractViewHolder.this);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return ReAbstractViewHolder.this.listener.onItemViewLongClick(getPosition(), ReAbstractViewHolder.this);
                }
            });
        } else {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }

    }

    /**
     * Returns the view with the given id, typed as whatever the caller assigns it to. findViewById
     * gives null when the row has no view with that id, so callers must check for null.
     */
    public <T extends View> T fv(int resId) {
        try {
            return (T) itemView.findViewById(resId);
        } catch (ClassCastException ex) {
            ex.printStackTrace();

            return null;
        }
    }

    public void addRecyclableImageView(ImageView imageView) {
        recyclableImageViews.add(imageView);
    }

    /**
     * Returns the holder's own list rather than a copy, so changes made by the caller show up
     * here.
     */
    public List<ImageView> getRecyclableImageViews() {
        return recyclableImageViews;
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(int pos, ReAbstractViewHolder holder);

        /**
         * Following Android's long-click contract, returning true marks the event as handled.
         */
        boolean onItemViewLongClick(int pos, ReAbstractViewHolder holder);
    }
}
