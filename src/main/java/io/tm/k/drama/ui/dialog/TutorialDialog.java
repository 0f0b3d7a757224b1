/*
 * Shows a tutorial dialog with a Lottie animation, a checkbox and an OK button. The views are
 * bound when onCreateView runs; onResume sizes the window to 40% of the screen width and starts
 * the animation. OK closes the dialog, first passing false to setShowTutorial when the box is
 * checked.
 */
package io.tm.k.drama.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.airbnb.lottie.LottieAnimationView;

import io.tm.k.drama.R;
import io.tm.k.drama.base.BaseDialogFragment;

public class TutorialDialog extends BaseDialogFragment {
    public static final String TAG = TutorialDialog.class.getSimpleName();

    private Button okButton;
    private CheckBox checkBox;
    private LottieAnimationView lottieView;

    public static TutorialDialog newInstance(String tag) {
        TutorialDialog frag = new TutorialDialog();
        frag.createArguments(tag);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tutorial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false, false);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 다이얼로그 너비를 화면 너비의 40%로 맞춘다
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float dlgWidth = 0.4f;

        // Example: 1080 pixels wide gives (int)(1080 * 0.4) = 432 pixels.
        int width = (int) (outMetrics.widthPixels * dlgWidth);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = width;
        getDialog().getWindow().setAttributes(params);


        // Skips the animation while the view field is still unbound.
        if (lottieView != null){
            lottieView.playAnimation();
            // The count is set after playback starts; 1000 repeats is a finite number, not endless
            // looping.
            lottieView.setRepeatCount(1000);
        }
    }

    private void initView(){
        lottieView = fv(R.id.lottie_tutorial);
        checkBox = fv(R.id.button_check);
        // The box starts unchecked each time the views are built, so opting out needs a fresh
        // tick.
        checkBox.setChecked(false);
        okButton = fv(R.id.button_ok);
        okButton.setOnClickListener(view -> {

            if (checkBox.isChecked()){
                sp.setShowTutorial(false);
            }

            dismiss();
        });
    }
}
