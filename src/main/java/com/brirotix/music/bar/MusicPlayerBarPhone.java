/*
 * A swipeable player bar that shows the playlist as pages shifted by one, so page i+1 holds queue
 * entry i and page 0 has no entry. While attached it is registered with the MusicManager, and each
 * state change from that manager refreshes the adapter, updates visibility and moves to the
 * current track's page. The syncing flag keeps those programmatic page changes from being treated
 * as user swipes. A user swipe to another page sends a next or previous track event and selects
 * that entry through the ContextHelper instance. onFinishInflate must run before attach because it
 * sets playbackController and the adapter.
 */
package com.brirotix.music.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.R;

import unnamed.ActionRequest;
import unnamed.RepeatStep;
import unnamed.ContextHelper;
import unnamed.EventListener;
import unnamed.ListenerRegistry;
import unnamed.MediaActionEvents;
import unnamed.MusicManager;
import unnamed.PlaybackCommands;
import unnamed.PlayerBarPagerAdapter;
import unnamed.PlaylistControl;
import unnamed.AppViewUtils;

public class MusicPlayerBarPhone extends ViewPager implements PlaylistControl, EventListener {

    public MusicManager playbackController;
    public PlaybackCommands queueNavigator;
    public PlayerBarPagerAdapter pagerAdapter;

    /**
     * Posted when the pager settles outside the queue; it jumps back to the current track's page
     * without animation, e.g. current index 2 gives page 3.
     */
    public final Runnable resetPageRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(playbackController.getPlaylist().getCurrentIndex() + 1, false);
        }
    };

    public boolean canBeVisible = false;
    public boolean drawn = false;
    /**
     * True only while syncToCurrentTrack runs, so onPageSelected ignores the page changes that
     * sync causes.
     */
    public boolean syncing = false;

    public MusicPlayerBarPhone(Context context) {
        super(context);
    }

    public MusicPlayerBarPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateChanged(ListenerRegistry source) {
        if (source == playbackController)
            syncToCurrentTrack();
    }

    /**
     * The adapter is refreshed before setCurrentItem so the target page reflects the current
     * playlist; the move animates only once the bar has been drawn.
     */
    public final void syncToCurrentTrack() {
        syncing = true;
        updateVisibility();
        pagerAdapter.refresh();

        setCurrentItem(playbackController.getPlaylist().getCurrentIndex() + 1, drawn);

        syncing = false;
    }

    public final void updateVisibility() {
        boolean visible = getVisibility() == VISIBLE;
        // The local shadows the field: the bar may show only when setCanBeVisible allowed it and a
        // current track exists.
        boolean canBeVisible = this.canBeVisible && playbackController.getCurrentTrack() != null;

        if (canBeVisible && !visible) {
            setVisibility(VISIBLE);

            // The enter animation plays only when the parent has already been laid out with a
            // nonzero height.
            if (getParent() instanceof View && ((View) getParent()).getHeight() > 0)
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_panel_enter));
        } else if (!canBeVisible && visible) {
            if (drawn)
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_panel_exit));
            setVisibility(GONE);

            AppViewUtils.cancelTouchTarget(this);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Records that the bar has drawn since it was last shown; this decides whether sync
        // animates and whether the exit animation plays.
        drawn = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down the parent is asked not to intercept, so horizontal drags stay with
        // the pager.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Relies on playbackController having been set in onFinishInflate; the immediate sync
        // shows the current track without waiting for a state change.
        playbackController.add(this);
        syncToCurrentTrack();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playbackController.remove(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        playbackController = MusicManager.getInstance(getContext());
        queueNavigator = ContextHelper.getInstance(getContext());

        setAdapter(pagerAdapter = new PlayerBarPagerAdapter(this, playbackController));

        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // Page positions are one ahead of queue indices, so page 0 and any page past
                    // the last item map outside the queue.
                    int realPosition = getCurrentItem() - 1;

                    // Positions outside the queue snap back to the current track.
                    int size = playbackController.getPlaylist().getItems().size();
                    if (realPosition < 0 || realPosition >= size) {
                        post(resetPageRunnable);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (syncing)
                    return;

                // Page 0 has no queue entry; the idle scroll state snaps it back.
                if (position < 1)
                    return;

                if (position - 1 == playbackController.getPlaylist().getCurrentIndex())
                    return;

                // Only the direction matters: a jump of several pages still sends a single event,
                // e.g. current index 1 and page 5 gives index 4, a next event, then selection of
                // item 4.
                if (position - 1 > playbackController.getPlaylist().getCurrentIndex())
                    ((ActionRequest) ((RepeatStep) MediaActionEvents.nextTrack().withDuration(playbackController.getDuration()))
                            .advance(playbackController.getPlaylist().isShuffled())).send();
                else
                    ((ActionRequest) ((RepeatStep) MediaActionEvents.previousTrack().withDuration(playbackController.getDuration()))
                            .advance(playbackController.getPlaylist().isShuffled())).send();

                queueNavigator.selectPlaylistItem(position - 1, false);
            }
        });

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Once hidden, the exit animation is skipped until the bar has been drawn again.
        if (visibility != VISIBLE)
            drawn = false;
    }

    @Override
    public void setCanBeVisible(boolean canBeVisible) {
        if (this.canBeVisible != canBeVisible) {
            this.canBeVisible = canBeVisible;
            updateVisibility();
        }
    }

    @Override
    public void setOnPlaylistClickListener(OnClickListener listener) {}

    @Override
    public void setPlaylistVisible(boolean visible) {}
}
