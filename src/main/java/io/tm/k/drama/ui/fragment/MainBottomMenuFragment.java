/*
 * Draws a six-entry bottom menu and tracks which entry is selected. Each entry is a clickable
 * layout with a static image, a label and a Lottie view. A click maps the layout id to a Common
 * menu constant, stores it in currentMenu, redraws every entry through setBottomMenu and then
 * reports the constant to the listener. setCurrentMenu changes the selection from outside and
 * redraws without notifying. setBottomMenu dereferences all view fields, so initView must have run
 * before any redraw.
 */
package io.tm.k.drama.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

import io.tm.k.drama.R;
import io.tm.k.drama.base.BaseFragment;
import io.tm.k.drama.common.Common;

public class MainBottomMenuFragment extends BaseFragment {

    /**
     * One layout, image, label and Lottie view per entry, bound in initView.
     */
    LinearLayout menuDramaLayout, menuWebDramaLayout, menuOldDramaLayout;
    LinearLayout menuRadioLayout, menuEnterLayout, menuLoveLayout;
    ImageView menuDramaImage, menuWebDramaImage, menuOldDramaImage;
    ImageView menuRadioImage, menuEnterImage, menuLoveImage;
    TextView menuDramaText, menuWebDramaText, menuOldDramaText;
    TextView menuRadioText, menuEnterText, menuLoveText;
    LottieAnimationView menuDramaLottie, menuWebDramaLottie, menuOldDramaLottie;
    LottieAnimationView menuRadioLottie, menuEnterLottie, menuLoveLottie;

    /**
     * Selection shown before any click or setCurrentMenu call.
     */
    int currentMenu = Common.MENU_DRAMA;

    MainBottomMenuListener listener;

    /**
     * A click on an id outside these six cases leaves currentMenu unchanged, but the bar is still
     * redrawn and the listener still receives the old value.
     */
    View.OnClickListener menuClickListener = view -> {
        switch (view.getId()) {
            case R.id.layout_menu_drama: {
                currentMenu = Common.MENU_DRAMA;
                break;
            }
            case R.id.layout_menu_web_drama: {
                currentMenu = Common.MENU_WEB_DRAMA;
                break;
            }
            case R.id.layout_menu_old_drama: {
                currentMenu = Common.MENU_CLASSICAL_TV;
                break;
            }
            case R.id.layout_menu_radio: {
                currentMenu = Common.MENU_RADIO;
                break;
            }
            case R.id.layout_menu_love: {
                currentMenu = Common.MENU_LOVE;
                break;
            }
            case R.id.layout_menu_enter: {
                currentMenu = Common.MENU_ENTERTAINMENT;
                break;
            }
        }

        // The bar is redrawn before the listener runs, so the listener sees it already updated.
        setBottomMenu();
        // Without a listener a click only changes the bar.
        if (listener != null)
            listener.onSelectedMenu(currentMenu);
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_bottom_menu;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * The body is empty and does not call the superclass, so visibility hints have no effect here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every layout shares menuClickListener, which tells entries apart by view id.
     */
    private void initView() {
        menuDramaLayout = fv(R.id.layout_menu_drama);
        menuDramaLayout.setOnClickListener(menuClickListener);
        menuDramaImage = fv(R.id.image_menu_drama);
        menuDramaText = fv(R.id.text_menu_drama);
        menuDramaLottie = fv(R.id.lottie_menu_drama);
        menuWebDramaLayout = fv(R.id.layout_menu_web_drama);
        menuWebDramaLayout.setOnClickListener(menuClickListener);
        menuWebDramaImage = fv(R.id.image_menu_web_drama);
        menuWebDramaText = fv(R.id.text_menu_web_drama);
        menuWebDramaLottie = fv(R.id.lottie_menu_web_drama);
        menuOldDramaLayout = fv(R.id.layout_menu_old_drama);
        menuOldDramaLayout.setOnClickListener(menuClickListener);
        menuOldDramaImage = fv(R.id.image_menu_old_drama);
        menuOldDramaText = fv(R.id.text_menu_old_drama);
        menuOldDramaLottie = fv(R.id.lottie_menu_old_drama);
        menuRadioLayout = fv(R.id.layout_menu_radio);
        menuRadioLayout.setOnClickListener(menuClickListener);
        menuRadioImage = fv(R.id.image_menu_radio);
        menuRadioText = fv(R.id.text_menu_radio);
        menuRadioLottie = fv(R.id.lottie_menu_radio);
        menuEnterLayout = fv(R.id.layout_menu_enter);
        menuEnterLayout.setOnClickListener(menuClickListener);
        menuEnterImage = fv(R.id.image_menu_enter);
        menuEnterText = fv(R.id.text_menu_enter);
        menuEnterLottie = fv(R.id.lottie_menu_enter);
        menuLoveLayout = fv(R.id.layout_menu_love);
        menuLoveLayout.setOnClickListener(menuClickListener);
        menuLoveImage = fv(R.id.image_menu_love);
        menuLoveText = fv(R.id.text_menu_love);
        menuLoveLottie = fv(R.id.lottie_menu_my_channel);

        // Draws the starting state from currentMenu once all views are bound.
        setBottomMenu();

    }

    /**
     * Each block compares currentMenu with its own constant; a matching entry is drawn selected,
     * so a value matching none of the six leaves every entry unselected. Example: with MENU_RADIO
     * the radio image is hidden, its label turns hotpink and its Lottie shows and plays, while the
     * other five show their images in gray with their animations cancelled.
     */
    private void setBottomMenu() {
        {
            boolean enabled = currentMenu == Common.MENU_DRAMA;
            menuDramaImage.setVisibility(enabled ? View.GONE : View.VISIBLE);
            // Label color: hotpink_a100 when selected, gray4_a100 otherwise, resolved through the
            // activity.
            menuDramaText.setTextColor(ContextCompat.getColor(getActivity(), enabled ? R.color.hotpink_a100 : R.color.gray4_a100));
            menuDramaLottie.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                menuDramaLottie.playAnimation();
                menuDramaLottie.setRepeatCount(1000);
            } else
                menuDramaLottie.cancelAnimation();
        }

        {
            boolean enabled = currentMenu == Common.MENU_WEB_DRAMA;
            menuWebDramaImage.setVisibility(enabled ? View.GONE : View.VISIBLE);
            menuWebDramaText.setTextColor(ContextCompat.getColor(getActivity(), enabled ? R.color.hotpink_a100 : R.color.gray4_a100));
            menuWebDramaLottie.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                menuWebDramaLottie.playAnimation();
                menuWebDramaLottie.setRepeatCount(1000);
            } else
                menuWebDramaLottie.cancelAnimation();
        }

        {
            boolean enabled = currentMenu == Common.MENU_CLASSICAL_TV;
            menuOldDramaImage.setVisibility(enabled ? View.GONE : View.VISIBLE);
            menuOldDramaText.setTextColor(ContextCompat.getColor(getActivity(), enabled ? R.color.hotpink_a100 : R.color.gray4_a100));
            menuOldDramaLottie.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                menuOldDramaLottie.playAnimation();
                menuOldDramaLottie.setRepeatCount(1000);
            } else
                menuOldDramaLottie.cancelAnimation();
        }

        {
            boolean enabled = currentMenu == Common.MENU_RADIO;
            menuRadioImage.setVisibility(enabled ? View.GONE : View.VISIBLE);
            menuRadioText.setTextColor(ContextCompat.getColor(getActivity(), enabled ? R.color.hotpink_a100 : R.color.gray4_a100));
            menuRadioLottie.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                menuRadioLottie.playAnimation();
                menuRadioLottie.setRepeatCount(1000);
            } else
                menuRadioLottie.cancelAnimation();
        }

        {
            boolean enabled = currentMenu == Common.MENU_ENTERTAINMENT;
            menuEnterImage.setVisibility(enabled ? View.GONE : View.VISIBLE);
            menuEnterText.setTextColor(ContextCompat.getColor(getActivity(), enabled ? R.color.hotpink_a100 : R.color.gray4_a100));
            menuEnterLottie.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                menuEnterLottie.playAnimation();
                menuEnterLottie.setRepeatCount(1000);
            } else
                menuEnterLottie.cancelAnimation();
        }

        {
            boolean enabled = currentMenu == Common.MENU_LOVE;
            menuLoveImage.setVisibility(enabled ? View.GONE : View.VISIBLE);
            menuLoveText.setTextColor(ContextCompat.getColor(getActivity(), enabled ? R.color.hotpink_a100 : R.color.gray4_a100));
            menuLoveLottie.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                menuLoveLottie.playAnimation();
                menuLoveLottie.setRepeatCount(1000);
            } else
                menuLoveLottie.cancelAnimation();
        }
    }

    /**
     * Does not call the listener, unlike a click; the views must already be bound, since
     * setBottomMenu uses them.
     */
    public void setCurrentMenu(int selected) {
        currentMenu = selected;
        setBottomMenu();
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setListener(MainBottomMenuListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the Common menu constant of the entry that was clicked.
     */
    public interface MainBottomMenuListener {
        void onSelectedMenu(int menu);
    }
}
