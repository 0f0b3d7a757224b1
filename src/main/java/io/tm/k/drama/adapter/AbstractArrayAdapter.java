/*
 * Base ArrayAdapter for list rows using the view-holder pattern. getView inflates a row when
 * needed, stores the holder built by initView as the view's tag, records the position on it, and
 * lets setView fill it from the item. The first row built for position 0 is reserved for that
 * position.
 */
package io.tm.k.drama.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class AbstractArrayAdapter<T> extends ArrayAdapter<T> {
    private int layoutId;
    // First view built for position 0; it is never reused for other positions.
    private View dummyView;

    public AbstractArrayAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    public abstract AbstractArrayAdapter.AbstractViewHolder initView(View v);

    public abstract void setView(AbstractArrayAdapter.AbstractViewHolder holder, int position, T item);

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Refuses the recorded position-0 row for any other position; for example, if the list
        // offers that row for position 5, a fresh row is inflated instead.
        if (convertView == null || (position != 0 && dummyView == convertView)) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layoutId, null);
            v.setTag(initView(v));
        } else {
            v = convertView;
        }

        if (position == 0 && dummyView == null) {
            dummyView = v;
        }

        final AbstractViewHolder holder = (AbstractViewHolder) v.getTag();
        holder.position = position;
        setView(holder, position, getItem(position));
        return v;
    }

    /**
     * Clearing the record lets the next row built for position 0 become the reserved one for the
     * new data.
     */
    public void notifyDataSetChanged() {
        dummyView = null;
        super.notifyDataSetChanged();
    }

    public abstract static class AbstractViewHolder {
        int position;
    }
}
