/*
 * Base fragment that inflates the subclass's layout and then calls the subclass hook, which uses
 * fv to look up views in that layout. BaseFragmentCreator pairs a create() factory with a frame
 * id.
 */
package io.tm.k.drama.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() and hands over to onCreateView(Bundle), where fv finds the views.
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    public abstract int getLayoutId();

    public abstract void onCreateView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before the hook runs, since fv reads it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        onCreateView(savedInstanceState);
        return rootView;
    }

    public <T extends View> T fv(int id) {
        return rootView.findViewById(id);
    }

    public interface BaseFragmentCreator<T> {
        T create();

        int getFrameId();
    }
}
