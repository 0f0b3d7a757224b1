/*
 * Shows the watch history from db in a four-column grid, with an empty-state layout and a
 * delete-all button behind a confirmation dialog. refreshList refills the list the adapter shares,
 * then switches visibility so either the grid with the delete-all button or the empty layout is
 * shown. Item clicks and long clicks do nothing here.
 */
package io.tm.k.drama.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.R;
import io.tm.k.drama.adapter.VideoAdapter;
import io.tm.k.drama.base.BaseActivity;
import io.tm.k.drama.base.BaseDialogFragment;
import io.tm.k.drama.data.VideoItem;
import io.tm.k.drama.ui.dialog.MessageDialog;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {
    RecyclerView lv;
    LinearLayoutManager manager;
    VideoAdapter adapter;
    LinearLayout emptyLayout;
    ArrayList<VideoItem> list;
    ImageButton deleteAllButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        fv(R.id.button_back).setOnClickListener(view -> {
            finish();
        });
        deleteAllButton = fv(R.id.button_delete_all);
        deleteAllButton.setOnClickListener(view -> {
            MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
            dialog.setMessage(r.s(R.string.message_delete_all_history));
            dialog.setNegativeLabel(r.s(R.string.cancel));
            dialog.setPositiveLabel(r.s(R.string.delete));
            dialog.setPositiveListener(new BaseDialogFragment.DialogPositiveListener() {
                @Override
                public void onDialogPositive(BaseDialogFragment dialog, String tag) {
                    // After deleting every history row, refreshList empties the grid and brings up
                    // the empty layout.
                    db.deleteAllVideoHistoryItem();
                    refreshList();
                }
            });
            sdf(dialog);
        });
        lv = fv(R.id.lv);
        manager = new GridLayoutManager(this, 4);
        lv.setLayoutManager(manager);
        list = new ArrayList<>();
        // refreshList below clears the list before loading it again, so this first fill causes no
        // duplicates.
        list.addAll(db.getVideoHistoryList());
        adapter = new VideoAdapter(this, R.layout.item_video_history, list, new VideoAdapter.VideoAdapterListener() {
            @Override
            public void OnItemClick(int position, VideoItem item) {

            }

            @Override
            public void OnItemLongClick(int position, VideoItem item) {

            }
        });
        lv.setAdapter(adapter);
        // Must be found before refreshList, which uses emptyLayout, lv and deleteAllButton without
        // null checks.
        emptyLayout = fv(R.id.layout_empty);
        refreshList();
    }

    final void refreshList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(db.getVideoHistoryList());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A size of zero counts as empty: the grid and delete-all button hide and the empty layout
        // shows.
        boolean isEmpty = list == null || list.size() <= 0;
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        lv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        deleteAllButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
