/*
 * Screen for managing channels in a five-column grid, one category at a time, chosen with six menu
 * buttons. A menu click sets currentMenu, then setMenu redraws the button highlights and edit/done
 * buttons, then refreshList reloads the channels from db. In normal mode an item click flips the
 * channel's cut-off flag and saves it. In delete mode, which only the love category's edit button
 * turns on, a click asks for confirmation and deletes the channel.
 */
package io.tm.k.drama.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.R;
import io.tm.k.drama.adapter.ChannelAdapter;
import io.tm.k.drama.base.BaseActivity;
import io.tm.k.drama.common.Common;
import io.tm.k.drama.common.Util;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.ui.dialog.MessageDialog;

import java.util.ArrayList;

public class ChannelManagerActivity extends BaseActivity {
    /**
     * Selected category; any value other than MENU_LOVE is passed straight to
     * db.getChannelItemByCategory.
     */
    int currentMenu = Common.MENU_DRAMA;
    RecyclerView lv;
    LinearLayoutManager manager;
    Button dramaButton;
    Button radioButton;
    Button webDramaButton;
    Button oldDramaButton;
    Button enterButton;
    Button loveButton;
    ImageButton editButton;
    ImageButton doneButton;
    ChannelAdapter adapter;
    /**
     * Same instance the adapter was built with, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<ChannelItem> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_manager);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshList()
    {
        // Clearing before refilling keeps duplicate rows out when the menu is clicked again.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        // Category 5 holds the user's favourite channels
        if (currentMenu == Common.MENU_LOVE) {
            list.addAll(db.getChannelItemByLove());
        } else {
            list.addAll(db.getChannelItemByCategory(currentMenu));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        fv(R.id.button_back).setOnClickListener(view -> {
            finish();
        });
        editButton = fv(R.id.button_edit);
        // Entering delete mode swaps the edit button for the done button; the done button reverses
        // both steps.
        editButton.setOnClickListener(view -> {
            if (adapter != null) {
                adapter.setDeleteMode(true);
            }
            doneButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        });
        doneButton = fv(R.id.button_done);
        doneButton.setOnClickListener(view -> {
            if (adapter != null) {
                adapter.setDeleteMode(false);
            }
            editButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        });
        // All six menu buttons share menuClickListener, which tells them apart by view id.
        dramaButton = fv(R.id.button_gaming);
        dramaButton.setOnClickListener(menuClickListener);
        radioButton = fv(R.id.button_comedy);
        radioButton.setOnClickListener(menuClickListener);
        webDramaButton = fv(R.id.button_celebrity);
        webDramaButton.setOnClickListener(menuClickListener);
        oldDramaButton = fv(R.id.button_music);
        oldDramaButton.setOnClickListener(menuClickListener);
        enterButton = fv(R.id.button_enter);
        enterButton.setOnClickListener(menuClickListener);
        loveButton = fv(R.id.button_love);
        loveButton.setOnClickListener(menuClickListener);

        lv = fv(R.id.lv);
        // A GridLayoutManager with 5 columns, held in a LinearLayoutManager field since it is a
        // subclass.
        manager = new GridLayoutManager(this, 5);
        lv.setLayoutManager(manager);
        list = new ArrayList<>();
        adapter = new ChannelAdapter(this, R.layout.item_channel_cutoff, list, channelAdapterListener);
        lv.setAdapter(adapter);

        // setMenu uses every button, so it must run after all the lookups above; it runs before
        // refreshList so the first category is highlighted and loaded together.
        setMenu();
        refreshList();
    }

    /**
     * Highlights the button for currentMenu. The index for each button must match
     * menuClickListener: drama 0, web drama 1, old drama 2, enter 3, radio 4, love 5.
     */
    private void setMenu()
    {
        // Background Set.
        dramaButton.setBackgroundResource(currentMenu == Common.MENU_DRAMA ? R.drawable.ripple_effect_magenta_round : R.drawable.ripple_effect_gray_round);
        radioButton.setBackgroundResource(currentMenu == Common.MENU_RADIO ? R.drawable.ripple_effect_magenta_round : R.drawable.ripple_effect_gray_round);
        enterButton.setBackgroundResource(currentMenu == Common.MENU_ENTERTAINMENT ? R.drawable.ripple_effect_magenta_round : R.drawable.ripple_effect_gray_round);
        webDramaButton.setBackgroundResource(currentMenu == Common.MENU_WEB_DRAMA ? R.drawable.ripple_effect_magenta_round : R.drawable.ripple_effect_gray_round);
        oldDramaButton.setBackgroundResource(currentMenu == Common.MENU_CLASSICAL_TV ? R.drawable.ripple_effect_magenta_round : R.drawable.ripple_effect_gray_round);
        loveButton.setBackgroundResource(currentMenu == Common.MENU_LOVE ? R.drawable.ripple_effect_magenta_round : R.drawable.ripple_effect_gray_round);

        // The done button is hidden on each menu change and only the love category shows edit;
        // when another category is chosen, delete mode is also turned off so item clicks go back
        // to toggling cut-off.
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(currentMenu == Common.MENU_LOVE ? View.VISIBLE : View.GONE);
        if (adapter != null && currentMenu != Common.MENU_LOVE) {
            adapter.setDeleteMode(false);
        }
    }

    /**
     * An id not in the switch leaves currentMenu unchanged but still redraws and reloads the
     * current category.
     */
    View.OnClickListener menuClickListener = (v) -> {
        switch (v.getId()) {
            case R.id.button_gaming:
                currentMenu = Common.MENU_DRAMA;
                break;
            case R.id.button_comedy:
                currentMenu = Common.MENU_RADIO;
                break;
            case R.id.button_celebrity:
                currentMenu = Common.MENU_WEB_DRAMA;
                break;
            case R.id.button_music:
                currentMenu = Common.MENU_CLASSICAL_TV;
                break;
            case R.id.button_enter:
                currentMenu = Common.MENU_ENTERTAINMENT;
                break;
            case R.id.button_love:
                currentMenu = Common.MENU_LOVE;
                break;
        }

        setMenu();
        refreshList();
    };

    /**
     * Only OnItemClick acts; the other callbacks do nothing on this screen.
     */
    ChannelAdapter.ChannelAdapterListener channelAdapterListener = new ChannelAdapter.ChannelAdapterListener() {
        @Override
        public void OnItemClick(int position, ChannelItem item) {
            if (item == null) {
                return;
            }
            // In delete mode nothing is removed until the dialog's positive button is pressed.
            if (adapter.isDeleteMode()) {
                String message = String.format(r.s(R.string.guide_delete_channel), item.getChannelTitle());
                MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
                dialog.setMessage(message);
                dialog.setPositiveLabel(r.s(R.string.delete));
                dialog.setNegativeLabel(r.s(R.string.cancel));
                dialog.setPositiveListener((positiveDialog, tag) -> {
                    // Reloads the list after the delete attempt, and the boolean result picks the
                    // success or failure toast.
                    boolean result = db.deleteChannelItem(item);
                    refreshList();
                    Util.showToast(ChannelManagerActivity.this, r.s(result ? R.string.message_channel_delete_complete : R.string.message_channel_delete_fail), false);
                });
                sdf(dialog);
            } else {
                // Toggles the flag on the object already in the list (true becomes false and
                // back), saves it, and redraws without a reload because the list already holds the
                // changed item.
                item.setChannelCutOff(!item.isChannelCutOff());
                db.insertOrUpdateChannelItem(item);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void OnItemLongClick(int position, ChannelItem item) {

        }

        @Override
        public void onPrevButtonClicked(int position, ChannelItem item) {

        }

        @Override
        public void onNextButtonClicked(int position, ChannelItem item) {

        }

        @Override
        public void onAddLoveButtonClicked(int position, ChannelItem item) {

        }

        @Override
        public void onAddButtonClicked(int position, ChannelItem item) {

        }

        @Override
        public void onDeleteButtonClicked(int position, ChannelItem item) {

        }
    };
}
