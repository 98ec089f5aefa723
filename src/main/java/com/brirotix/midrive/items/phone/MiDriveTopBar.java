package com.brirotix.midrive.items.phone;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.midrive.MiDriveUserLayout;
import com.brirotix.ui.components.MiDriveBadge;
import com.brirotix.ui.components.TextView;

import unnamed.ContextColors;
import unnamed.Utilities;

/**
 * The phone drive screen's collapsible top bar with the comments, members and add-items buttons.
 * Closed, it slides up by its own height; an arrow placed in an overlay container then opens it
 * again. Every step of the slide reports the bar's translation to the scroll listener.
 */
public class MiDriveTopBar extends LinearLayout {

    public interface PositionListener {
        void onOpened();

        void onClosed();
    }

    public interface ScrollListener {
        void onScrolled(float translationY);
    }

    public final MiDriveBadge commentsBadge;
    public final TextView commentsButtonText;
    public final View commentsButton;
    public final MiDriveUserLayout userLayout;
    public final TextView membersLabel;
    public final View membersButton;
    public final TextView addItemsButtonText;
    public final View addItemsButton;
    public ImageView arrowButton;
    public PositionListener positionListener;
    public ScrollListener scrollListener;
    public ValueAnimator slideAnimator;
    public boolean opened = true;

    public MiDriveTopBar(Context context) {
        this(context, null);
    }

    public MiDriveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        commentsBadge = (MiDriveBadge) LayoutInflater.from(context).inflate(R.layout.mi_drive_top_bar_comments_badge, this, false);
        commentsButtonText = new TextView(context);
        commentsButton = addButton(commentsBadge, commentsButtonText);

        userLayout = new MiDriveUserLayout(context);
        membersLabel = new TextView(context);
        membersButton = addButton(userLayout, membersLabel);

        addItemsButtonText = new TextView(context);
        addItemsButton = addButton(addItemsButtonText);
    }

    private View addButton(View... children) {
        LinearLayout button = new LinearLayout(getContext());
        button.setGravity(Gravity.CENTER_VERTICAL);
        for (View child : children) {
            button.addView(child);
        }
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public View getCommentsButton() {
        return commentsButton;
    }

    public MiDriveBadge getCommentsBadge() {
        return commentsBadge;
    }

    public TextView getCommentsButtonText() {
        return commentsButtonText;
    }

    public View getMembersButton() {
        return membersButton;
    }

    public MiDriveUserLayout getUserLayout() {
        return userLayout;
    }

    public TextView getMembersLabel() {
        return membersLabel;
    }

    public View getAddItemsButton() {
        return addItemsButton;
    }

    public TextView getAddItemsButtonText() {
        return addItemsButtonText;
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The arrow sits at the top of container, shown only while the bar is closed; a tap opens it.
     * It takes the action bar's icon colour, so it shows over the white bar, and a finger's size.
     */
    public void setArrowButtonContainer(ViewGroup container) {
        if (arrowButton != null && arrowButton.getParent() != null) {
            ((ViewGroup) arrowButton.getParent()).removeView(arrowButton);
        }
        arrowButton = new ImageView(getContext());
        arrowButton.setImageResource(R.drawable.i_24_nav_chevron_up_white);
        arrowButton.setImageTintList(ContextColors.getColorStateList(getContext(), R.color.dark_gray));
        arrowButton.setMinimumWidth(Utilities.dpToPx(getResources(), 48f));
        arrowButton.setMinimumHeight(Utilities.dpToPx(getResources(), 48f));
        arrowButton.setScaleType(ImageView.ScaleType.CENTER);
        arrowButton.setRotation(180f);
        arrowButton.setVisibility(opened ? GONE : VISIBLE);
        arrowButton.setOnClickListener(view -> setOpened(true));
        container.addView(arrowButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Hidden, the bar takes no room, its arrow goes too, and the scroll listener hears it as
     * closed; shown again, it hears the bar's translation.
     */
    public void setVisible(boolean visible) {
        if (visible == (getVisibility() == VISIBLE)) {
            return;
        }
        setVisibility(visible ? VISIBLE : GONE);
        if (arrowButton != null) {
            arrowButton.setVisibility(visible && !opened ? VISIBLE : GONE);
        }
        if (scrollListener != null) {
            scrollListener.onScrolled(visible ? getTranslationY() : -getHeight());
        }
    }

    /**
     * Slides to 0 (opened) or minus the bar's height (closed). Repeating the current state does
     * nothing once the slide has run.
     */
    public void setOpened(boolean open) {
        float target = open ? 0f : -getHeight();
        if (opened == open && getTranslationY() == target) {
            return;
        }
        opened = open;
        if (arrowButton != null) {
            arrowButton.setVisibility(open || getVisibility() != VISIBLE ? GONE : VISIBLE);
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator = ValueAnimator.ofFloat(getTranslationY(), target).setDuration(250);
        slideAnimator.addUpdateListener(animation -> {
            setTranslationY((Float) animation.getAnimatedValue());
            if (scrollListener != null) {
                scrollListener.onScrolled(getTranslationY());
            }
            if (animation.getAnimatedFraction() == 1f && positionListener != null) {
                if (open) positionListener.onOpened();
                else positionListener.onClosed();
            }
        });
        slideAnimator.start();
    }
}
