/*
 * Base for the app's dialogs. A subclass names its layout and fills it in onCreateView(Bundle),
 * while this class inflates the layout, keeps the dialog's tag in the fragment arguments and
 * applies the outside-touch cancel flag when the dialog is built. Callers give the tag through
 * createArguments and set the listeners before showing. The subclass then reports the outcome
 * through the positive or negative listener, passing that tag back.
 */
package io.tm.k.drama.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.common.SPController;

/**
 * Dialog shown under its own tag (see Util.sdf). Inflates getLayoutId() and hands over to
 * onCreateView(Bundle); the listeners get the dialog and its tag.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private static final String ARG_TAG = "tag";

    protected String tag;
    protected SPController sp = BaseApplication.getInstance().getSPController();
    protected DialogPositiveListener positiveListener;
    protected DialogNegativeListener negativeListener;
    private boolean canceledOnTouchOutside = true;
    private View rootView;

    public abstract int getLayoutId();

    public abstract void onCreateView(Bundle savedInstanceState);

    /**
     * The tag goes into the arguments as well as the field, so onCreate can recover it when the
     * system recreates the fragment from saved state.
     */
    public void createArguments(String tag) {
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        setArguments(args);
        this.tag = tag;
    }

    public String getDialogTag() {
        return tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getString(ARG_TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The flag is read only here, when the dialog is built, so setCancelable(boolean, boolean)
        // takes effect only if it is called before the dialog is created.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before the subclass hook runs, so fv works inside onCreateView(Bundle).
        // Called before this point, fv would dereference null.
        rootView = inflater.inflate(getLayoutId(), container, false);
        onCreateView(savedInstanceState);
        return rootView;
    }

    public <T extends View> T fv(int id) {
        return rootView.findViewById(id);
    }

    public void setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
        setCancelable(cancelable);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setPositiveListener(DialogPositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(DialogNegativeListener listener) {
        negativeListener = listener;
    }

    public interface DialogPositiveListener {
        void onDialogPositive(BaseDialogFragment dialog, String tag);
    }

    public interface DialogNegativeListener {
        void onDialogNegative(BaseDialogFragment dialog, String tag);
    }
}
