/*
 * Shows trending videos as rows of a title and a thumbnail, on top of the single-choice selection
 * in ReSelectableAdapter. onCreateViewHolder looks up each holder's views once and routes row
 * clicks to the listener together with the clicked VideoItem. onBindViewHolder fills those views
 * for a position and loads the thumbnail URL through Glide behind a randomly picked placeholder.
 * Both methods read the items list given to the constructor.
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
import io.tm.k.drama.data.VideoItem;

import java.util.ArrayList;
import java.util.Random;

public class TrendingVideoAdapter extends ReSelectableAdapter<VideoItem, TrendingVideoAdapter.TrendingVideoHolder> {

    public interface TrendingVideoAdapterListener extends ReOnItemClickListener<VideoItem> {

    }

    public class TrendingVideoHolder extends ReAbstractViewHolder {
        LinearLayout root;
        ImageView thumbnail;
        TextView title;

        public TrendingVideoHolder(View itemView) {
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
     * The value -1 matches no position, so no title gets the highlight color while current stays
     * at -1.
     */
    private int current = -1;


    /**
     * Holds four placeholder images; nextInt(4) in onBindViewHolder yields an index from 0 to 3,
     * which matches this length.
     */
    int[] thumbnails = {R.drawable.img_empty_video_a_220_124, R.drawable.img_empty_video_b_220_124, R.drawable.img_empty_video_c_220_124, R.drawable.img_empty_video_d_220_124};

    public TrendingVideoAdapter(Context context, int resId, ArrayList<VideoItem> items, TrendingVideoAdapterListener listener) {
        super(resId, items, context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        // With CHOICE_SINGLE, an item that is chosen again stays selected instead of toggling off.
        setSelectMode(CHOICE_SINGLE);
    }

    @Override
    public void onBindViewHolder(final TrendingVideoHolder holder, int position) {
        final VideoItem item = items.get(position);

        if (holder.title != null) {
            holder.title.setText(item.getTitle());
            // Only the row at current is drawn blue; every other row is reset to white, because
            // recycled views keep the color they had before.
            holder.title.setTextColor(ContextCompat.getColor(context, position == current ? R.color.blue_a100 : R.color.white_a100));
        }

        if (holder.thumbnail != null) {
            // 랜덤한 이미지 지정
            Random rand = new Random();
            // A new Random is made on every bind, so a rebound row can show a different
            // placeholder each time.
            int index = rand.nextInt(4);
            final int placeholderResId = thumbnails[index];
            // With no thumbnail URL no Glide request is made; a pending one of the row's earlier item
            // is cleared and the placeholder is set directly.
            if (TextUtils.isEmpty(item.getThumbnail())) {
                Glide.clear(holder.thumbnail);
                holder.thumbnail.setImageResource(placeholderResId);
            } else {
                // The random placeholder shows until the bitmap arrives, and fitCenter scales the
                // image to fit inside the view without cropping.
                Glide.with(context)
                        .load(item.getThumbnail())
                        .asBitmap()
                        .fitCenter()
                        .placeholder(placeholderResId)
                        .into(new BitmapImageViewTarget(holder.thumbnail) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                // A radius of 0 keeps square corners, although the bitmap is still
                                // wrapped in a RoundedBitmapDrawable before it is set.
                                circularBitmapDrawable.setCornerRadius(0);
                                holder.thumbnail.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }

    }

    @Override
    public TrendingVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params and the row is not
        // attached here.
        View v = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);

        TrendingVideoHolder holder = new TrendingVideoHolder(v);
        // The holder fields are filled once per holder, and onBindViewHolder null-checks thumbnail
        // and title so that a layout without one still binds.
        holder.root = holder.fv(R.id.item_video_trending_root);
        holder.thumbnail = holder.fv(R.id.image_thumbnail);
        holder.title = holder.fv(R.id.text_title);


        // Row clicks pass the position and its VideoItem to the constructor's listener; selection
        // is not changed here.
        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {

            @Override
            public void onItemViewClick(int pos, ReAbstractViewHolder vh) {
                if (TrendingVideoAdapter.this.listener != null) {
                    // An unknown position (-1) or one at or past the end of items is ignored.
                    if (pos >= 0 && items.size() > pos) {
                        TrendingVideoAdapter.this.listener.OnItemClick(pos, items.get(pos));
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
     * The position itself is the id, so ids follow rows rather than items when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
