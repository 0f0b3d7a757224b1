/*
 * Shows video rows in several layout variants, on top of the single-choice selection in
 * ReSelectableAdapter. onCreateViewHolder looks up every optional view once and routes row clicks
 * to the listener with the clicked VideoItem. onBindViewHolder fills only the views the inflated
 * layout has: title, description, history title, total time, a plain or rounded Glide thumbnail, a
 * watched check mark and a time label. current highlights one title and lockMode changes the row
 * background; both setters rebind every row so the change shows at once.
 */
package io.tm.k.drama.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.tm.k.drama.R;
import io.tm.k.drama.common.Util;
import io.tm.k.drama.data.VideoItem;

import java.util.ArrayList;
import java.util.Random;

public class VideoAdapter extends ReSelectableAdapter<VideoItem, VideoAdapter.VideoHolder> {

    public interface VideoAdapterListener extends ReOnItemClickListener<VideoItem> {
    }

    public class VideoHolder extends ReAbstractViewHolder {
        LinearLayout root;
        ImageView roundThumbnail;
        ImageView thumbnail;
        TextView title;
        TextView hTitle;
        TextView totalText;
        ImageView mask;
        ImageView checkImage;
        TextView time;
        ImageView lock;
        TextView subText;

        public VideoHolder(View itemView) {
            super(itemView);
        }
    }

    private Context context;
    /**
     * Holds the list passed to the constructor; binding and the click handler read rows through
     * this field.
     */
    private ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * Row whose title is drawn in the highlight color, changed through setCurrentIndex; -1 matches
     * no row.
     */
    private int current = -1;
    /**
     * When true, onBindViewHolder gives each row a transparent background instead of the ripple.
     */
    private boolean lockMode = false;

    /**
     * Holds four placeholder images used only for roundThumbnail; nextInt(4) picks an index from 0
     * to 3.
     */
    int[] thumbnails = {R.drawable.img_empty_video_a_156_88, R.drawable.img_empty_video_b_156_88, R.drawable.img_empty_video_c_156_88, R.drawable.img_empty_video_d_156_88};

    public VideoAdapter(Context context, int resId, ArrayList<VideoItem> items, VideoAdapterListener listener) {
        super(resId, items, context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        // With CHOICE_SINGLE, an item that is chosen again stays selected instead of toggling off.
        setSelectMode(CHOICE_SINGLE);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        final VideoItem item = items.get(position);

        if (holder.root != null) {
            // The background is set on every bind so that recycled rows follow the current
            // lockMode.
            holder.root.setBackgroundResource(lockMode ? R.color.transparent : R.drawable.ripple_effect_main_transparent);
        }

        if (holder.title != null) {
            holder.title.setText(item.getTitle());
            // Only the row at current is drawn hot pink, and every other row is reset to gray.
            holder.title.setTextColor(ContextCompat.getColor(context, position == current ? R.color.hotpink_a100 : R.color.gray4_a100));
        }

        if (holder.subText != null) {
            // The view is hidden when there is no description, and shown again when a recycled row
            // gets one.
            if (!TextUtils.isEmpty(item.getDescription())) {
                holder.subText.setText(item.getDescription());
                holder.subText.setVisibility(View.VISIBLE);
            } else {
                holder.subText.setVisibility(View.GONE);
            }
        }

        if (holder.hTitle != null) {
            holder.hTitle.setText(item.getTitle());
        }

        if (holder.totalText != null) {
            // A view time below 1000 is raised to 1000 before formatting; for example, 250 is
            // shown as 1000 would be, and 5000 is passed as is.
            long time = item.getViewTime() < 1000 ? 1000 : item.getViewTime();
            holder.totalText.setText(Util.convertToStringTime(time));
        }

        if (holder.thumbnail != null) {
            // The plain thumbnail always uses the first placeholder, unlike roundThumbnail, which
            // picks one at random.
            if (TextUtils.isEmpty(item.getThumbnail())) {
                Glide.clear(holder.thumbnail);
                holder.thumbnail.setImageResource(R.drawable.img_empty_video_a_156_88);
            } else {
                // centerCrop fills the whole view and crops any overflow. The target wraps the
                // bitmap with a corner radius of 0, so the corners stay square.
                Glide.with(context)
                        .load(item.getThumbnail())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.img_empty_video_a_156_88)
                        .into(new BitmapImageViewTarget(holder.thumbnail) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(0);
                                holder.thumbnail.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }

        if (holder.roundThumbnail != null) {
            // 랜덤한 이미지 지정
            Random rand = new Random();
            // A new Random is made on every bind, so a rebound row can show a different
            // placeholder each time.
            int index = rand.nextInt(4);
            final int placeholderResId = thumbnails[index];
            if (TextUtils.isEmpty(item.getThumbnail())) {
                Glide.clear(holder.roundThumbnail);
                holder.roundThumbnail.setImageResource(placeholderResId);
            } else {
                Glide.with(context)
                        .load(item.getThumbnail())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(placeholderResId)
                        .into(new BitmapImageViewTarget(holder.roundThumbnail) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                // Of the two thumbnails, only this one gets rounded corners, with
                                // a radius computed by Util.convertDpToPixel from 10.
                                circularBitmapDrawable.setCornerRadius(Util.convertDpToPixel(10, context));
                                holder.roundThumbnail.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }

        if (holder.checkImage != null) {
            // The check mark appears only for videos viewed at least once; a view count of 0 hides
            // it.
            boolean hasHistory = item.getViewCount() > 0;
            holder.checkImage.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
            if (hasHistory) {
                // A completed video gets the magenta double check, and a partly viewed one gets
                // the white single check.
                holder.checkImage.setImageResource(item.isViewComplete() ? R.drawable.ic_check_done_all_magenta_24 : R.drawable.ic_check_done_white_24);
            }
        }

        if (holder.time != null) {
            if (!TextUtils.isEmpty(item.getDate())) {
                String date = item.getDate();
                // When the first colon is at index 1, a zero is prepended, so "9:05" becomes
                // "09:05" while "12:30" stays unchanged.
                holder.time.setText(date.indexOf(":") == 1 ? "0" + date : date);
            } else {
                // A null or empty date gives an empty label, which clears text left over from a
                // recycled row.
                holder.time.setText("");
            }
        }

        if (holder.lock != null) {
            // The lock icon is hidden on every bind, whatever lockMode says.
            holder.lock.setVisibility(View.GONE);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);

        VideoHolder holder = new VideoHolder(v);
        // Each layout variant may lack some of these views, which is why every block in
        // onBindViewHolder null-checks its field first.
        holder.root = holder.fv(R.id.item_video_layout_root);
        holder.roundThumbnail = holder.fv(R.id.image_thumbnail_round);
        holder.thumbnail = holder.fv(R.id.image_thumbnail);
        holder.title = holder.fv(R.id.text_title);
        holder.hTitle = holder.fv(R.id.text_history_title);
        holder.totalText = holder.fv(R.id.text_total);
        holder.checkImage = holder.fv(R.id.image_check);
        holder.time = holder.fv(R.id.text_time);
        holder.lock = holder.fv(R.id.image_lock);
        holder.subText = holder.fv(R.id.text_sub);

        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {

            @Override
            public void onItemViewClick(int pos, ReAbstractViewHolder vh) {
                if (VideoAdapter.this.listener != null) {
                    // An unknown position (-1) or one at or past the end of items is ignored.
                    if (pos >= 0 && items.size() > pos) {
                        VideoAdapter.this.listener.OnItemClick(pos, items.get(pos));
                    }
                }
            }

            @Override
            public boolean onItemViewLongClick(int pos, ReAbstractViewHolder vh) {
                return false;
            }
        });

        return holder;
    }

    /**
     * A full rebind follows so that the old highlighted row goes back to gray and the new one
     * turns pink.
     */
    public void setCurrentIndex(int index) {
        current = index;
        notifyDataSetChanged();
    }

    public boolean isLockMode() {
        return lockMode;
    }

    /**
     * A full rebind follows so that every visible row picks up the new background.
     */
    public void setLockMode(boolean mode) {
        lockMode = mode;
        notifyDataSetChanged();
    }

    /**
     * The position itself is the id, so ids follow rows rather than items when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
