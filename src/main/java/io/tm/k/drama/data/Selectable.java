package io.tm.k.drama.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the items that list adapters select; the selection travels in the parcel.
 */
public class Selectable implements Parcelable {
    private boolean selected = false;

    public Selectable() {
    }

    public Selectable(Parcel in) {
        selected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return true;
    }
}
