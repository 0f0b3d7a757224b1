package io.tm.k.drama.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that folds away: collapse hides it.
 */
public class ExpandLayout extends FrameLayout {
    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void collapse(boolean animate) {
        setVisibility(GONE);
    }
}
