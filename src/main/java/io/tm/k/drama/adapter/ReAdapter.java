/*
 * Base adapter for RecyclerView lists. Subclasses bind rows from the items list that the caller
 * passes in and keeps, with layoutId held for them to inflate. Taps are reported through the click
 * listener interface with the row position and its item.
 */
package io.tm.k.drama.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list that the caller keeps and refills; rows use layoutId.
 */
public abstract class ReAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected int layoutId;
    protected List<T> items;
    protected ReOnItemClickListener<T> listener;

    public ReAdapter(int layoutId, List<T> items, Context context) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown. The list is read on every call, so
        // the caller's refills are picked up without handing over a new list.
        return items == null ? 0 : items.size();
    }

    public interface ReOnItemClickListener<T> {
        void OnItemClick(int position, T item);

        void OnItemLongClick(int position, T item);
    }
}
