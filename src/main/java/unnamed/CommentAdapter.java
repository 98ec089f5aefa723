/*
 * Binds comment items into list rows that carry a swipe-out menu of edit buttons. findHeader
 * builds a ViewHolder for a newly inflated row and wires its listeners, thumbnail styling and
 * SwipeView once. onItemDetached then fills that holder from a NotificationItem using lookups on
 * the owning MiDriveCommentsFragment, and updateButtons chooses which swipe actions the row
 * offers. The click listeners are shared by all rows: each resolves the clicked row's item through
 * getData(view) and forwards it to the fragment, so they keep no per-row state.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.SwipeView;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public final class CommentAdapter
        extends ListItemAdapter<CommentAdapter.ViewHolder, NotificationItem> {

    /**
     * The owning fragment supplies contributors, media items and editing state, and it receives
     * every click.
     */
    public final MiDriveCommentsFragment callbacks;
    public final int strokeColor;
    /**
     * Fallback avatar for rows whose contributor is missing or lacks a member id or item id.
     */
    public Bitmap defaultAvatar;

    public CommentAdapter(MiDriveCommentsFragment callbacks) {
        super(R.layout.midrive_comments_item);

        this.callbacks = callbacks;
        Context context = callbacks.getContext();

        defaultAvatar = TintedDrawables.getBitmap(
                context, R.drawable.i_48_avatar_none);
        strokeColor = ContextColors.getColor(context, R.color.white);
    }

    public static class ViewHolder {
        public View rootView;
        public TextView linkView;
        public TextView messageView;
        public Drawable messageBackground;
        public TextView contributorView;
        public TextView dateView;
        public View retryButton;
        public ICThumbnailView userPicView;
        public SwipeView swipeView;
        public View editButtonsLayout;
        public View firstSwipeButton;
        public View swipeRefreshButton;
        public View secondSwipeButton;
        public View swipeBlockedView;
        public View firstLayout;
        public View secondLayout;
        public View shadowView;
        public View clickTarget;
    }

    /**
     * Keeps the row's edit-button menu in step with the SwipeView. The menu is shown and the row
     * activated only while the swipe is attached, and both are reverted on detach.
     */
    public static class SwipeListener implements SwipeView.SwipeListener {
        public final ViewHolder holder;

        public SwipeListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onStateChanged(SwipeView swipeView, boolean isOpen, boolean isSettling) {

        }

        @Override
        public void onAttached(SwipeView swipeView) {
            holder.rootView.setActivated(true);
            holder.editButtonsLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPositionChanged(SwipeView swipeView, float position) {
            final View editButtonsLayout = holder.editButtonsLayout;
            // Offsets the menu by its own width so it moves with the swipe. With a 120 px menu,
            // position 0 gives translation 120 and position -120 gives 0.
            float translationX = position + editButtonsLayout.getWidth();
            editButtonsLayout.setTranslationX(translationX);
        }

        @Override
        public void onDetached(SwipeView swipeView) {
            holder.rootView.setActivated(false);
            holder.editButtonsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder findHeader(View view) {
        final Context context = view.getContext();
        ViewHolder holder = new ViewHolder();
        holder.rootView = AppViewUtils.findChildView(view, R.id.media_viewer_comment_layout);
        holder.linkView = (TextView) AppViewUtils.findChildView(view, R.id.media_viewer_comment_link);
        holder.messageView = (TextView) AppViewUtils.findChildView(view, R.id.media_viewer_comment_message);
        holder.contributorView = (TextView) AppViewUtils.findChildView(view, R.id.media_viewer_comment_contributor);
        holder.dateView = (TextView) AppViewUtils.findChildView(view, R.id.media_viewer_comment_date);
        holder.retryButton = AppViewUtils.findChildView(view, R.id.midrive_comments_retry_btn);
        holder.userPicView = (ICThumbnailView) AppViewUtils.findChildView(view, R.id.media_viewer_comment_userpic);
        // Saves the message's original background before any bind clears it, so that rows which
        // later show a link can restore it.
        holder.messageBackground = holder.messageView.getBackground();
        holder.swipeView = (SwipeView) AppViewUtils.findChildView(view, R.id.swipe_view);
        holder.firstSwipeButton = AppViewUtils.findChildView(view, R.id.collection_swipe_first_button);
        holder.secondSwipeButton = AppViewUtils.findChildView(view, R.id.collection_swipe_second_button);
        holder.swipeBlockedView = AppViewUtils.findChildView(view, R.id.collection_swipe_blocked);
        holder.swipeRefreshButton = AppViewUtils.findChildView(view, R.id.collection_swipe_refresh_button);
        holder.editButtonsLayout = AppViewUtils.findChildView(view, R.id.comments_edit_buttons_layout);
        holder.firstLayout = AppViewUtils.findChildView(view, R.id.collection_first_layout);
        holder.secondLayout = AppViewUtils.findChildView(view, R.id.collection_second_layout);
        holder.shadowView = AppViewUtils.findChildView(view, R.id.comment_shadow);
        holder.clickTarget = AppViewUtils.findChildView(view, R.id.click_target);

        holder.userPicView.setEnabled(false);
        holder.userPicView.setPadding(0, 0, 0, 0);
        holder.userPicView.setScaleMode(ScaledBitmapDrawable.ScaleMode.Circle);
        holder.userPicView.setPlaceholder(
                ContextColors.getDrawable(context, R.drawable.i_48_avatar_default_round));
        holder.userPicView.setThumbnailDrawable(
                new InsetLayerDrawable(
                        ContextColors.getDrawable(context, R.drawable.userpic_white_bg), null), 1);
        holder.userPicView.setThumbnailStroke(Utilities.dpToPx(view.getResources(), 2.1f), strokeColor);
        holder.userPicView.setBackgroundColor(Color.TRANSPARENT);

        holder.linkView.setBackground(new DashedLineDrawable(view.getResources()));
        holder.retryButton.setOnClickListener(retryClickListener);
        holder.linkView.setOnClickListener(commentClickListener);
        holder.firstSwipeButton.setOnClickListener(firstSwipeClickListener);
        holder.secondSwipeButton.setOnClickListener(secondSwipeClickListener);
        // The whole row is the swipe area and the edit buttons are the menu. The open threshold
        // set here is a default that updateButtons overrides for each item.
        holder.swipeView.setSwipeAreaView(view);
        holder.swipeView.setMenuView(holder.editButtonsLayout);
        holder.swipeView.setOpenThreshold(0);
        holder.swipeView.setSwipeListener(new SwipeListener(holder));
        holder.swipeView.setModal(true);
        holder.swipeView.setEnabled(true);

        // Makes URL spans in the message tappable, with each tap handled by urlSpanClickListener.
        holder.messageView.setMovementMethod(urlSpanClickListener);

        return holder;
    }

    @Override
    public void onItemDetached(View itemView, ViewHolder holder, NotificationItem comment) {
        // A row with no parent counts as preloaded, and the avatar load at the end is skipped for
        // it.
        final boolean isPreloaded = itemView.getParent() == null;
        updateButtons(holder, comment);

        holder.messageView.setTextString(comment.getTitle());

        AlbumEntry member = callbacks.findMember(comment.getParentId());

        // A missing member still produces a row, labelled with the removed-contributor string.
        if (member != null) {
            String name = member.getName();
            holder.contributorView.setTextString(name);
        } else {
            holder.contributorView.setTextResource(R.string.midrive_comments_removed_contributor);
        }

        String date = DateUtils.getRelativeTimeSpanString(comment.getDate().getTime()).toString();
        holder.retryButton.setVisibility(
                comment.isDismissed() ? View.VISIBLE : View.GONE);
        // The status checks run in priority order. A dismissed comment shows the failure text and
        // the retry button even if it is also hidden or being edited, and only the editing state
        // shows the shadow overlay.
        if (comment.isDismissed()) {
            holder.dateView.setText(R.string.midrive_comments_failed);
            holder.shadowView.setVisibility(View.GONE);
        } else if (comment.isHidden()) {
            holder.dateView.setText(R.string.midrive_comments_sending);
            holder.shadowView.setVisibility(View.GONE);
        } else if (callbacks.isEditingComment(comment.getId())) {
            holder.dateView.setTextResource(R.string.midrive_comments_editing);
            holder.shadowView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setText(date);
            holder.shadowView.setVisibility(View.GONE);
        }

        MediaItem5 mediaItem = callbacks.findComment(comment.getGroupId());

        // The link row appears only while the fragment reports isLoading and the media item is
        // found. Its text is the caption, or the file name when the caption is empty.
        if (callbacks.isLoading() && mediaItem != null) {

            String fileName = !NullSafeStrings.isEmpty(mediaItem.getCaption()) ? mediaItem.getCaption() : mediaItem.getFileName();

            holder.linkView.setText(fileName);
            holder.linkView.setVisibility(View.VISIBLE);
            holder.messageView.setBackground(holder.messageBackground);

        } else {
            // Without a link, the message drops the saved background and all its padding; the
            // padding is written only when some side is non-zero.
            holder.linkView.setVisibility(View.GONE);
            holder.messageView.setBackground(null);

            if (holder.messageView.getPaddingLeft() != 0
                    || holder.messageView.getPaddingTop() != 0
                    || holder.messageView.getPaddingRight() != 0
                    || holder.messageView.getPaddingBottom() != 0) {
                holder.messageView.setPadding(0, 0, 0, 0);
            }
        }


        if (!isPreloaded) {
            // A member's avatar is loaded only when both the member id and the item id are
            // present; otherwise the default bitmap is shown.
            if (member != null && member.getMemberId() != null && member.getItemId() != null) {
                holder.userPicView.setItem(new ItemInfo(member.getMemberId(), member.getItemId()));
            } else {
                holder.userPicView.setThumbnailBitmap(defaultAvatar);
            }
        }
    }

    /**
     * A parent id of -1 gets both buttons and both layouts. Otherwise, a fragment limit of 0 or 1
     * keeps only the second button and layout, and any other limit hides both buttons, shows the
     * blocked view and sets the open threshold to Integer.MAX_VALUE instead of 0. The refresh
     * button is hidden in every branch, and every branch sets each view, so each bind fully resets
     * them.
     */
    public final void updateButtons(ViewHolder holder, NotificationItem comment) {
        // The null check comes first because comparing a null Long with -1 would unbox it and
        // throw.
        final boolean isSender = comment.getParentId() != null && comment.getParentId() == -1;
        final int limit = callbacks.getLimit();
        final boolean ownComment = limit == 0 || limit == 1;

        if (isSender) {
            holder.secondSwipeButton.setVisibility(View.VISIBLE);
            holder.firstSwipeButton.setVisibility(View.VISIBLE);
            holder.swipeBlockedView.setVisibility(View.GONE);
            holder.firstLayout.setVisibility(View.VISIBLE);
            holder.secondLayout.setVisibility(View.VISIBLE);
            holder.swipeView.setOpenThreshold(0);
            holder.swipeRefreshButton.setVisibility(View.GONE);
        } else {
            if (ownComment) {
                holder.secondSwipeButton.setVisibility(View.VISIBLE);
                holder.firstSwipeButton.setVisibility(View.GONE);
                holder.firstLayout.setVisibility(View.GONE);
                holder.secondLayout.setVisibility(View.VISIBLE);
                holder.swipeBlockedView.setVisibility(View.GONE);
                holder.swipeView.setOpenThreshold(0);
                holder.swipeRefreshButton.setVisibility(View.GONE);
            } else {
                holder.secondSwipeButton.setVisibility(View.GONE);
                holder.firstSwipeButton.setVisibility(View.GONE);
                holder.firstLayout.setVisibility(View.GONE);
                holder.secondLayout.setVisibility(View.VISIBLE);
                holder.swipeBlockedView.setVisibility(View.VISIBLE);
                holder.swipeRefreshButton.setVisibility(View.GONE);
                holder.swipeView.setOpenThreshold(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Starts editing the row's comment, then closes the swipe menu whether or not an item was
     * found.
     */
    public final View.OnClickListener firstSwipeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NotificationItem comment = getData(view);
            if (comment != null) {
                getCallbacks(CommentAdapter.this).startEditing(comment);
            }
            // This calls the superclass findHeader, not the override above, to get the row's
            // holder.
            ViewHolder holder = CommentAdapter.super.findHeader(view);
            holder.swipeView.close();
        }
    };

    /**
     * Asks the fragment to open the delete dialog for the row's comment, then closes the swipe
     * menu the same way the first button does.
     */
    public final View.OnClickListener secondSwipeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NotificationItem comment = getData(view);
            if (comment != null) {
                getCallbacks(CommentAdapter.this).openDeleteDialog(comment);
            }
            ViewHolder holder = CommentAdapter.super.findHeader(view);
            holder.swipeView.close();
        }
    };

    /**
     * Clicking the link row reports onCommentSelected for the bound comment.
     */
    public final View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NotificationItem comment = getData(view);
            if (comment != null) {
                getCallbacks(CommentAdapter.this).onCommentSelected(comment);
            }
        }
    };

    /**
     * The retry button passes the row's comment to the fragment's deleteComment.
     */
    public final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NotificationItem comment = getData(view);
            if (comment != null) {
                getCallbacks(CommentAdapter.this).deleteComment(comment);
            }
        }
    };

    /**
     * Handles taps on URL spans in the message text. When no activity can open the link, the
     * ActivityNotFoundException is caught and logged with the URL.
     */
    public final SpanClickMethod<URLSpan> urlSpanClickListener = new SpanClickMethod<>(
            URLSpan.class, (widget, data) -> {
        try {
            data.onClick(widget);
        } catch (ActivityNotFoundException e) {
            AppLog.warn("CommentViewAdapter",
                    "Activity was not found for intent, %s", data.getURL());
        }
    });

    /**
     * Static access to the fragment, used by the anonymous listeners above.
     */
    public static MiDriveCommentsFragment getCallbacks(CommentAdapter adapter){
        return adapter.callbacks;
    }
}
