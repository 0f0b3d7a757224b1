/*
 * Binds channel items to RecyclerView rows for several layouts, filling only the views the
 * inflated layout contains. onCreateViewHolder looks the views up once and attaches button
 * handlers that resolve the item by adapter position at click time. onBindViewHolder fills each
 * row from its item and from the delete and edit mode flags. An entry whose id equals
 * Common.ID_CHANNEL_ADD is drawn as an add-channel row, and button events go to a
 * ChannelAdapterListener.
 */
package io.tm.k.drama.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.tm.k.drama.R;
import io.tm.k.drama.common.Common;
import io.tm.k.drama.common.Util;
import io.tm.k.drama.data.ChannelItem;

import java.util.ArrayList;
import java.util.Random;

public class ChannelAdapter extends ReSelectableAdapter<ChannelItem, ChannelAdapter.ChannelHolder> {
    private ArrayList<ChannelItem> items = new ArrayList<>();
    private Context context;

    private boolean deleteMode = false;
    private boolean editMode = false;

    /**
     * Keeps its own reference to the same list passed to the superclass, so later changes to that
     * list are seen by both. The button handlers cast the listener to ChannelAdapterListener, so a
     * listener that only implements ReOnItemClickListener throws ClassCastException when those
     * buttons are pressed.
     */
    public ChannelAdapter(Context context, int layoutId, ArrayList<ChannelItem> items, ReAdapter.ReOnItemClickListener listener) {
        super(layoutId, items, context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        setSelectMode(CHOICE_SINGLE);
    }

    /**
     * Placeholder thumbnails, banners and background colors; rand.nextInt(4) picks an index from 0
     * to 3, so each array must keep at least four entries.
     */
    int[] thumbnails = {R.drawable.img_empty_avatar_circle_a_80, R.drawable.img_empty_avatar_circle_b_80, R.drawable.img_empty_avatar_circle_c_80, R.drawable.img_empty_avatar_circle_d_80};
    int[] banner = {R.drawable.img_empty_channel_a_220, R.drawable.img_empty_channel_b_220, R.drawable.img_empty_channel_c_220, R.drawable.img_empty_channel_d_220};
    int[] sub = {R.color.hotpink_a100, R.color.blue_a100, R.color.yellow_a100, R.color.rose_a100};

    /**
     * Every view except title and thumbnail is checked for null, because layouts that lack an id
     * leave the matching holder field null.
     */
    @Override
    public void onBindViewHolder(final ChannelHolder holder, final int position) {
        final ChannelItem item = items.get(position);
        holder.title.setText(item.getChannelTitle());
        // ID_CHANNEL_ADD marks the extra add-channel entry, which gets a highlight color, an add
        // icon and no love button. getChannelId must not return null.
        if(item.getChannelId().equalsIgnoreCase(Common.ID_CHANNEL_ADD)) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.hotpink_a100));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white_a100));
        }

        // Picks the info line; for example, subscribers "1.2K" with 30 videos uses format_info, an
        // empty subscriber string with 30 videos uses format_video_count, and with neither the
        // etag is shown. The view is hidden when the result is empty.
        if (holder.info != null) {
            String info = "";
            if(!TextUtils.isEmpty(item.getChannelSubscribers()) && item.getChannelVideoCount() > 0) {
                info = String.format(context.getString(R.string.format_info), item.getChannelSubscribers(), item.getChannelVideoCount());
            } else {
                if(!TextUtils.isEmpty(item.getChannelSubscribers())) {
                    info = String.format(context.getString(R.string.format_subscribers), item.getChannelSubscribers());
                }

                // In this branch subscribers and a positive video count never occur together, so
                // at most one of these two formats is applied and neither overwrites the other.
                if(item.getChannelVideoCount() > 0) {
                    info = String.format(context.getString(R.string.format_video_count), item.getChannelVideoCount());
                }

                if(TextUtils.isEmpty(info)) {
                    info = item.getChannelEtag();
                }
            }

            holder.info.setText(info);
            holder.info.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        }

        if (holder.description != null) {
            holder.description.setText(item.getChannelDescription());
        }

        // Glide.clear cancels any load still pending for this recycled view, so an earlier request
        // cannot replace the image set here.
        if(item.getChannelId().equalsIgnoreCase(Common.ID_CHANNEL_ADD)) {
            Glide.clear(holder.thumbnail);
            holder.thumbnail.setImageResource(R.drawable.ic_add_circle_color_80);
        } else {
            // The placeholder index is drawn again on every bind, so the same item can show a
            // different placeholder after it is rebound.
            Random rand = new Random();
            int rand_int = rand.nextInt(4);
            int res = thumbnails[rand_int];

            if (TextUtils.isEmpty(item.getChannelThumbnail())) {
                Glide.clear(holder.thumbnail);
                holder.thumbnail.setImageResource(res);
            } else {
                // Glide shows the placeholder while loading, then center-crops the bitmap and
                // draws it as a circular drawable instead of the plain bitmap.
                Glide.with(context).load(item.getChannelThumbnail()).asBitmap().centerCrop().placeholder(res).into(new BitmapImageViewTarget(holder.thumbnail) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.thumbnail.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }

        if (holder.banner != null) {
            Random rand = new Random();
            int rand_int = rand.nextInt(4);
            int res = banner[rand_int];

            if (TextUtils.isEmpty(item.getChannelBanner())) {
                Glide.clear(holder.banner);
                holder.banner.setImageResource(res);
            } else {
                Glide.with(context).load(item.getChannelBanner()).asBitmap().centerCrop().placeholder(res).into(new BitmapImageViewTarget(holder.banner) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(Util.convertDpToPixel(0, context));
                        holder.banner.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }

        // The background color is chosen at random on every bind, like the placeholders.
        if (holder.subLayout != null) {
            Random rand = new Random();
            int rand_int = rand.nextInt(4);
            int res = sub[rand_int];

            holder.subLayout.setBackgroundResource(res);
        }

        if (holder.lock != null) {
            // The lock appears only for cut-off items and stays hidden in delete mode, where the
            // delete icon is shown instead.
            holder.lock.setVisibility(item.isChannelCutOff() && !deleteMode ? View.VISIBLE : View.GONE);
        }

        if (holder.delete != null) {
            holder.delete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        }

        if (holder.addButton != null) {
            // Once an item is added, its add button shows the added background and is disabled, so
            // it cannot be pressed again until the item changes.
            holder.addButton.setBackgroundResource(item.isChannelAdded() ? R.drawable.background_channel_added : R.drawable.ripple_effect_orange_round);
            holder.addButton.setEnabled(!item.isChannelAdded());
        }

        if (holder.addLoveButton != null) {
            if(item.getChannelId().equalsIgnoreCase(Common.ID_CHANNEL_ADD)) {
                holder.addLoveButton.setVisibility(View.GONE);
            } else {
                holder.addLoveButton.setVisibility(View.VISIBLE);
            }
            // Enabled state and icon follow isChannelAdded, so an item that is already added shows
            // the colored icon and ignores clicks.
            holder.addLoveButton.setEnabled(!item.isChannelAdded());
            holder.addLoveButton.setImageResource(item.isChannelAdded() ? R.drawable.ic_add_love_color_24 : R.drawable.ic_add_love_gray_24);
            // Unlike the holder buttons, this handler is replaced on every bind and reports the
            // position and item captured at bind time. It notifies the listener first, then swaps
            // the button for the Lottie animation.
            holder.addLoveButton.setOnClickListener(view -> {
                if (listener != null) {
                    ((ChannelAdapterListener) listener).onAddLoveButtonClicked(position, item);
                }

                holder.addLoveButton.setVisibility(View.GONE);
                holder.loveLottie.setVisibility(View.VISIBLE);
                holder.loveLottie.playAnimation();
                holder.loveLottie.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        holder.loveLottie.setVisibility(View.GONE);
                        holder.addLoveButton.setVisibility(View.VISIBLE);
                        holder.addLoveButton.setImageResource(R.drawable.ic_add_love_color_24);
                        holder.addLoveButton.setEnabled(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            });
        }

        // Every bind starts with the animation hidden, including rows that are recycled while it
        // was showing, and drops the end listener of an earlier click, which belongs to the item
        // this row showed then.
        if(holder.loveLottie != null) {
            holder.loveLottie.removeAllAnimatorListeners();
            holder.loveLottie.setVisibility(View.GONE);
        }

        // With a single item both flags are true, so both edge views show and both index buttons
        // are disabled.
        boolean first = position == 0;
        boolean last = position == items.size() - 1;
        if (holder.firstView != null) {
            holder.firstView.setVisibility(first ? View.VISIBLE : View.GONE);
        }

        if (holder.lastView != null) {
            holder.lastView.setVisibility(last ? View.VISIBLE : View.GONE);
        }

        if (holder.editLayout != null) {
            holder.editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        // Disables moving the first row back and the last row forward, and switches the icon to
        // its gray form in those cases.
        if (holder.prevIndexButton != null) {
            holder.prevIndexButton.setEnabled(!first);
            holder.prevIndexButton.setImageResource(first ? R.drawable.ic_arrow_back_gray_24 : R.drawable.ic_arrow_back_yellow_24);
        }

        if (holder.nextIndexButton != null) {
            holder.nextIndexButton.setEnabled(!last);
            holder.nextIndexButton.setImageResource(last ? R.drawable.ic_arrow_forward_gray_24 : R.drawable.ic_arrow_forward_yellow_24);
        }

    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);

        ChannelHolder holder = new ChannelHolder(v);
        holder.firstView = holder.fv(R.id.view_first);
        holder.lastView = holder.fv(R.id.view_last);
        holder.thumbnail = holder.fv(R.id.image_thumbnail);
        holder.banner = holder.fv(R.id.image_banner);
        holder.lock = holder.fv(R.id.image_lock);
        holder.delete = holder.fv(R.id.image_delete);
        holder.title = holder.fv(R.id.text_title);
        holder.description = holder.fv(R.id.text_description);
        holder.info = holder.fv(R.id.text_info);
        holder.addButton = holder.fv(R.id.button_add);
        holder.channel = holder.fv(R.id.layout_channel);
        holder.addLoveButton = holder.fv(R.id.button_add_love);
        holder.loveLottie = holder.fv(R.id.lottie_add_love);
        holder.editLayout = holder.fv(R.id.layout_edit);
        holder.prevIndexButton = holder.fv(R.id.button_index_prev);
        holder.nextIndexButton = holder.fv(R.id.button_index_next);
        holder.deleteButton = holder.fv(R.id.button_delete);
        holder.subLayout = holder.fv(R.id.layout_sub);

        // Clicks on the whole row go to OnItemClick with the item currently at that position. Long
        // clicks return false, so they are reported as not handled.
        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                // The checks skip clicks whose position is unknown (-1) or past the end of the list,
                // for example after items were removed but before the rows were rebound.
                if (listener != null && position >= 0 && items.size() > position) {
                    listener.OnItemClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        holder.setOnAddButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && position >= 0 && items.size() > position) {
                    ((ChannelAdapterListener) listener).onAddButtonClicked(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        holder.setOnDeleteButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && position >= 0 && items.size() > position) {
                    ((ChannelAdapterListener) listener).onDeleteButtonClicked(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        holder.setOnPrevButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && position >= 0 && items.size() > position) {
                    ((ChannelAdapterListener) listener).onPrevButtonClicked(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        holder.setOnNextButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && position >= 0 && items.size() > position) {
                    ((ChannelAdapterListener) listener).onNextButtonClicked(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        return holder;
    }

    /**
     * Rebinds every row so the lock and delete icons switch at once.
     */
    public void setDeleteMode(boolean mode) {
        deleteMode = mode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Does not notify the adapter, so edit layouts keep their visibility until the caller
     * refreshes the rows or they are rebound.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Each field holds the view with the matching id, or null when the layout lacks that id.
     */
    public class ChannelHolder extends ReAbstractViewHolder {

        View firstView;
        View lastView;
        ImageView thumbnail;
        ImageView banner;
        ImageView lock;
        ImageView delete;
        TextView title;
        TextView description;
        TextView info;
        Button addButton;
        LinearLayout channel;
        ImageButton addLoveButton;
        LottieAnimationView loveLottie;
        LinearLayout editLayout;
        ImageButton prevIndexButton;
        ImageButton nextIndexButton;
        ImageButton deleteButton;
        LinearLayout subLayout;

        /**
         * The button handlers read these fields at click time, so replacing a listener takes
         * effect without rebinding.
         */
        OnItemViewClickListener addButtonClickListener;
        OnItemViewClickListener deleteButtonClickListener;
        OnItemViewClickListener prevButtonClickListener;
        OnItemViewClickListener nextButtonClickListener;

        public ChannelHolder(View itemView) {
            super(itemView);
        }

        /**
         * Must be called after addButton is assigned, since a null button gets no click handler.
         * The same order applies to the three setters below.
         */
        public void setOnAddButtonClickListener(OnItemViewClickListener listener) {
            addButtonClickListener = listener;
            if (addButtonClickListener != null) {
                if(addButton != null) {
                    addButton.setOnClickListener(view -> addButtonClickListener.onItemViewClick(getAdapterPosition(), this));
                }
            }
        }

        public void setOnDeleteButtonClickListener(OnItemViewClickListener listener) {
            deleteButtonClickListener = listener;
            if (deleteButtonClickListener != null) {
                if(deleteButton != null) {
                    deleteButton.setOnClickListener(view -> deleteButtonClickListener.onItemViewClick(getAdapterPosition(), this));
                }
            }
        }

        public void setOnPrevButtonClickListener(OnItemViewClickListener listener) {
            prevButtonClickListener = listener;
            if (prevButtonClickListener != null) {
                if(prevIndexButton != null) {
                    prevIndexButton.setOnClickListener(view -> prevButtonClickListener.onItemViewClick(getAdapterPosition(), this));
                }
            }
        }

        public void setOnNextButtonClickListener(OnItemViewClickListener listener) {
            nextButtonClickListener = listener;
            if (nextButtonClickListener != null) {
                if(nextIndexButton != null) {
                    nextIndexButton.setOnClickListener(view -> nextButtonClickListener.onItemViewClick(getAdapterPosition(), this));
                }
            }
        }
    }

    /**
     * Extends the row-click listener with one callback per row button, each receiving the position
     * and the item at that position.
     */
    public interface ChannelAdapterListener extends ReAdapter.ReOnItemClickListener<ChannelItem> {
        void onAddButtonClicked(int position, ChannelItem item);
        void onAddLoveButtonClicked(int position, ChannelItem item);
        void onDeleteButtonClicked(int position, ChannelItem item);
        void onPrevButtonClicked(int position, ChannelItem item);
        void onNextButtonClicked(int position, ChannelItem item);
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves within the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
