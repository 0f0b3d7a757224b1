/*
 * Shows a message dialog whose title, message, notice text, progress bar and two buttons are
 * driven by stored content fields. Each setter records its value and, once the views are bound,
 * applies it to the views at once; before that it only stores it, and initializeViews replays
 * every stored value through the same setters after binding. The content fields go into the
 * saved-state bundle and are read back in onCreate, so a recreated dialog shows the same content.
 * onResume sizes the window to 40% of the screen width.
 */
package io.tm.k.drama.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.tm.k.drama.R;
import io.tm.k.drama.base.BaseDialogFragment;

public class MessageDialog extends BaseDialogFragment {
    public static final String TAG = MessageDialog.class.getSimpleName();
    /**
     * Keys for the saved-state bundle, one per content field, used by both onSaveInstanceState and
     * onCreate.
     */
    private static final String TAG_TITLE = "title";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_POSITIVE_LABEL = "positive_label";
    private static final String TAG_NEGATIVE_LABEL = "negative_label";
    private static final String TAG_SHOW_PROGRESS = "show_progress";
    private static final String TAG_NOTI = "noti";

    private TextView titleText;
    private LinearLayout titleLayout;
    private TextView messageText;
    private ProgressBar progressBar;
    private View buttonLayout;
    private Button positiveButton;
    private Button negativeButton;
    private TextView notiText;

    /**
     * These fields hold the content; the view fields above only mirror it and are filled from it.
     */
    private String title;
    private String message;
    private String positiveLabel;
    private String negativeLabel;
    private boolean showProgress;
    private String noti;

    /**
     * The content fields start null, so anything set before the views exist waits until
     * initializeViews applies it.
     */
    public static MessageDialog newInstance(String tag) {
        MessageDialog frag = new MessageDialog();
        frag.createArguments(tag);
        return frag;
    }

    @Override
    public int getLayoutId() { return R.layout.dialog_message; }


    @Override
    public void onCreateView(Bundle savedInstanceState) {
        titleText = fv(R.id.text_dlg_title);
        titleLayout = fv(R.id.layout_dlg_title);
        messageText = fv(R.id.text_message);
        progressBar = fv(R.id.progress);
        buttonLayout = fv(R.id.layout_button);
        positiveButton = fv(R.id.button_positive);
        negativeButton = fv(R.id.button_negative);
        notiText = fv(R.id.text_noti);
        // Must run after every view field is bound, because the setters it replays dereference
        // those fields.
        initializeViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false, false);

        // Restored values replace the fields outright, including nulls for keys that were saved as
        // null.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TAG_TITLE);
            message = savedInstanceState.getString(TAG_MESSAGE);
            positiveLabel = savedInstanceState.getString(TAG_POSITIVE_LABEL);
            negativeLabel = savedInstanceState.getString(TAG_NEGATIVE_LABEL);
            showProgress = savedInstanceState.getBoolean(TAG_SHOW_PROGRESS);
            noti = savedInstanceState.getString(TAG_NOTI);
        }
        else {
            // A null title becomes empty here, so setTitle later keeps titleText visible but blank
            // while hiding titleLayout.
            if (title == null) {
                title = "";
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * 다이얼로그 너비를 화면 너비의 40%로 맞춘다
         */
        {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float dlgWidth = 0.4f;

            // Example: a 1920-pixel-wide display gives (int)(1920 * 0.4) = 768 pixels, with any
            // fraction dropped by the cast; only the width is changed.
            int width = (int) (outMetrics.widthPixels * dlgWidth);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = width;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(TAG_TITLE, title);
        outState.putString(TAG_MESSAGE, message);
        outState.putString(TAG_POSITIVE_LABEL, positiveLabel);
        outState.putString(TAG_NEGATIVE_LABEL, negativeLabel);
        outState.putBoolean(TAG_SHOW_PROGRESS, showProgress);
        outState.putString(TAG_NOTI, noti);
    }

    public MessageDialog setTitle(String title) {
        this.title = title;

        // Before the views are bound only the field is kept; the same early return is used by
        // every setter below.
        if (!isViewCreated())
            return this;

        if (title != null)
            titleText.setText(title);

        // Two levels of hiding: null hides both the text and the row, an empty string keeps the
        // text visible but hides the row, and any other text shows both.
        titleText.setVisibility(title != null ? View.VISIBLE : View.GONE);
        titleLayout.setVisibility(TextUtils.isEmpty(title)? View.GONE : View.VISIBLE);

        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;

        if (!isViewCreated())
            return this;

        // Unlike the other setters, a null message clears the text instead of hiding the view.
        messageText.setText(message != null? message: "");

        return this;
    }

    public MessageDialog setNoti(String noti) {
        this.noti = noti;

        if (!isViewCreated())
            return this;

        if (noti != null)
            notiText.setText(noti);

        // Only null hides the notice; an empty string leaves an empty but visible line.
        notiText.setVisibility(noti != null ? View.VISIBLE : View.GONE);

        return this;
    }

    public MessageDialog setPositiveLabel(String label) {
        positiveLabel = label;

        if (!isViewCreated())
            return this;

        if (label != null)
            positiveButton.setText(label);

        // With a null label the button is hidden and keeps whatever text it had before.
        positiveButton.setVisibility(label != null ? View.VISIBLE : View.GONE);

        // The button row depends on both labels, so it is recomputed after each label change.
        setButtonLayout();

        return this;
    }

    public MessageDialog setNegativeLabel(String label) {
        negativeLabel = label;

        if (!isViewCreated())
            return this;

        if (label != null)
            negativeButton.setText(label);

        negativeButton.setVisibility(label != null ? View.VISIBLE : View.GONE);

        setButtonLayout();

        return this;
    }

    public MessageDialog showProgress(boolean show) {
        showProgress = show;

        if (!isViewCreated())
            return this;

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);

        return this;
    }

    private void initializeViews() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets this dialog and its tag and runs before dismiss; with no
                // listener the button only closes the dialog.
                if (positiveListener != null) {
                    positiveListener.onDialogPositive(MessageDialog.this, tag);
                }
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onDialogNegative(MessageDialog.this, tag);
                }
                dismiss();
            }
        });

        // Both label setters read both label fields through setButtonLayout, and the fields are
        // already set, so their relative order does not change the result.
        setTitle(title);
        setMessage(message);
        setPositiveLabel(positiveLabel);
        setNegativeLabel(negativeLabel);
        showProgress(showProgress);
        setNoti(noti);
    }

    // Views are bound in onCreateView; setters before that only store the values
    private boolean isViewCreated() { return negativeButton != null; }

    private void setButtonLayout() {
        // The row is hidden only when both labels are null; an empty label still counts as a
        // button.
        boolean enabled = positiveLabel != null || negativeLabel != null;
        buttonLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
