/*
 * Abstract frame that holds references to the media viewer's child views, for subclasses that
 * animate them. Views with known ids are looked up in bindViews once inflation finishes; the
 * image, icons, labels and action bar are handed in through setters and stay null until set. Every
 * constructor calls the initLayout hook. It runs inside the superclass constructor, before
 * subclass field initializers, so a value a subclass sets there is overwritten if that field has
 * its own initializer.
 */
package com.brirotix.mediaviewer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.components.scaleimage.MediaImageView;
import com.brirotix.ui.listview.ListView;

import unnamed.MediaViewerActionBar;

public abstract class BaseMediaViewerLayout extends ContentFrame {
    public ContentFrame baseLayout;
    public View dragAndDropHintView;

    public View quickActionView;

    public View mediaViewerTitleView;

    public View mediaItemView;

    public View mpoIconView;

    public View sphereIconView;
    public View playIconView;

    public View authorView;

    /**
     * Not looked up in bindViews; only setImageView fills it.
     */
    public MediaImageView imageView;

    public ListView listView;
    public MediaViewerActionBar actionBarLayout;

    public View commentsLayout;
    public View commentsPlaceholder;
    public View commentsActivityIndicator;
    public View chatInputPanel;
    public View addCommentButton;
    public View phoneBar;

    public BaseMediaViewerLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public BaseMediaViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public BaseMediaViewerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Empty hook for subclasses; see the constructor ordering above.
     */
    public void initLayout(Context context) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Runs after super.onFinishInflate so the children from XML already exist.
        bindViews();
    }

    public void setActionBarLayout(MediaViewerActionBar actionBarLayout) {
        this.actionBarLayout = actionBarLayout;
    }

    public void setAuthorView(View authorView) {
        this.authorView = authorView;
    }

    public void setDragAndDropHint(View dragAndDropHintView) {
        this.dragAndDropHintView = dragAndDropHintView;
    }

    public void setImageView(MediaImageView imageView) {
        this.imageView = imageView;
    }

    public void setMediaItemView(View mediaItemView) {
        this.mediaItemView = mediaItemView;
    }

    public void setMediaViewerTitle(View mediaViewerTitle) {
        this.mediaViewerTitleView = mediaViewerTitle;
    }

    public void setMpoIconView(View mpoIconView) {
        this.mpoIconView = mpoIconView;
    }

    public void setPlayIconView(View playIconView) {
        this.playIconView = playIconView;
    }

    public void setQuickActionView(View quickActionView) {
        this.quickActionView = quickActionView;
    }

    public void setSphereIconView(View sphereIconView) {
        this.sphereIconView = sphereIconView;
    }

    /**
     * Looks up only the comments-related views, and subclasses call it again before expanding or
     * collapsing, so repeated calls just refresh these references; a missing id leaves the field
     * null.
     */
    public void bindViews() {
        baseLayout = (ContentFrame) findViewById(R.id.media_viewer_base_layout);
        phoneBar = findViewById(R.id.media_view_phone_bar);
        commentsLayout = findViewById(R.id.media_viewer_comments_layout);
        // The cast throws if the view with this id is not this ListView type.
        listView = (ListView) findViewById(R.id.list);
        commentsPlaceholder = findViewById(R.id.media_viewer_comments_placeholder);
        commentsActivityIndicator = findViewById(R.id.mi_drive_comments_activity_indicator);
        chatInputPanel = findViewById(R.id.midrive_chat_input_panel);
        addCommentButton = findViewById(R.id.comments_add_comment);
    }
}
