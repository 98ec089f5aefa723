package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotix.R;

import unnamed.ContentTypeStyleables;
import unnamed.Utilities;

/**
 * A layout to handle pull-to-refresh gestures.
 * <p>
 * While pulled, arrows indicate whether the threshold has been exceeded. While
 * refreshing, a logo is shown instead. An optional placeholder view is faded
 * out once the layout has been pulled far enough.
 */
public class PullToRefreshLayout extends ViewGroup {

    public int threshold;
    public int arrowStartX;
    public int arrowEndX;
    public float fadeStart;
    public float fadeRange;
    public float minDistance;
    public float scaleRange;
    public int centerGap;
    /**
     * Negative while pulled. updateViews measures every distance as -scrollPosition. At 0 or
     * above, neither arrows nor logo are shown.
     */
    public int scrollPosition;
    public boolean triggered;

    public View content;
    public MiLogoView logo;
    public ImageView arrowPart1;
    public ImageView arrowPart2;
    public ImageView arrowPart3;

    public View placeholder;
    public boolean placeholderHidden;

    public boolean homeScreen;
    public boolean horizontal;
    /**
     * Set when a refresh ends while still pulled. It keeps the arrows hidden until
     * setScrollPosition sees the pull grow again.
     */
    public boolean settled;
    public boolean releasing;
    public boolean refreshing;

    public boolean attached;

    // --------------------------------------------------------------------
    // DEFAULT
    // --------------------------------------------------------------------

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        threshold = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_threshold);
        arrowStartX = Utilities.dpToPx(getResources(), -6.0f);
        arrowEndX = Utilities.dpToPx(getResources(), -12.0f);
        fadeStart = Utilities.dpToPx(getResources(), 20.0f);
        fadeRange = Utilities.dpToPx(getResources(), 16.0f);
        minDistance = Utilities.dpToPx(getResources(), 20.0f);
        scaleRange = Utilities.dpToPx(getResources(), 40.0f);
        centerGap = Utilities.dpToPx(getResources(), 2.0f);

        inflate(getContext(), R.layout.pull_to_refresh, this);
        content = getChildAt(0);
        logo = (MiLogoView) findViewById(R.id.pull_to_refresh_indicator);
        arrowPart1 = (ImageView) findViewById(R.id.pull_to_refresh_arrow_part_1);
        arrowPart2 = (ImageView) findViewById(R.id.pull_to_refresh_arrow_part_2);
        arrowPart3 = (ImageView) findViewById(R.id.pull_to_refresh_arrow_part_3);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.PullToRefreshLayout);
            horizontal = a.getBoolean(0, false);
            a.recycle();
        }

        if (horizontal) {
            arrowPart1.setRotation(-90.0f);
            arrowPart2.setRotation(-90.0f);
            arrowPart3.setRotation(-90.0f);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attached is cleared on every attach and set again in onLayout, so setState only shows or
        // hides the logo after a layout pass has run since attaching.
        attached = false;
    }

    // --------------------------------------------------------------------
    // LAYOUT
    // --------------------------------------------------------------------

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);

        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();

        // Every visible child is measured to exactly the padded size, so all children stack over
        // the same area. onLayout places them the same way.
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
            }
        }

        // The spec sizes are reported as they are, whatever the spec mode.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        attached = true;

        for (int i = 0, n = getChildCount(); i < n; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(
                        getPaddingLeft(),
                        getPaddingTop(),
                        getWidth() - getPaddingRight(),
                        getHeight() - getPaddingBottom());
            }
        }

        // Children are laid out first so that updateViews reads the laid-out content size for
        // halfSize.
        updateViews();
    }

    public final int computeCenterOffset(int contentSize) {
        // On tablets the offset equals the content's half size, which cancels the -halfSize shift
        // in updateViews. Elsewhere the indicator is centred in a threshold-sized gap, matching
        // getStartOffset's -threshold.
        return Utilities.isTablet(getResources()) ? contentSize : threshold / 2;
    }

    public final void updateViews() {
        // The logo shows while refreshing or while its animation runs, and only when pulled or
        // releasing. Arrows show only when pulled, idle and not settled.
        boolean logoVisible = (refreshing || logo.getAnimation() != null) && (scrollPosition < 0 || releasing);
        boolean arrowVisible = !settled && logo.getAnimation() == null && scrollPosition < 0 && !refreshing;
        arrowPart1.setVisibility(arrowVisible ? VISIBLE : INVISIBLE);
        arrowPart2.setVisibility(arrowVisible ? VISIBLE : INVISIBLE);
        arrowPart3.setVisibility(arrowVisible ? VISIBLE : INVISIBLE);
        logo.setVisibility(logoVisible ? VISIBLE : INVISIBLE);

        if (placeholder != null) {
            // Compares against fadeRange alone, so the placeholder hides once pulled past 16 dp,
            // before the arrows have fully faded in.
            setPlaceholderScrolledOut(-scrollPosition > fadeRange);
        }

        // While nothing is shown, scale, translation and alpha keep their last values.
        if (!logoVisible && !arrowVisible && logo.getAnimation() == null) {
            // Not visible, we're done here for now
            return;
        }

        float distance = -scrollPosition - minDistance;
        // Example: a 40 dp pull gives distance 20 dp, ratio 20 / 40 = 0.5 and scale 0.75. A pull
        // of 20 dp or less stays at 0.5, and 60 dp or more gives 1.
        float scaleRatio = Math.max(0.0f, Math.min(1.0f, distance / scaleRange));
        // While releasing with the logo up, the indicator uses full size, full alpha and its
        // resting offset, whatever the pull.
        float scaleFactor = releasing && !arrowVisible ? 1.0f : 0.5f + scaleRatio * 0.5f;
        content.setScaleX(scaleFactor);
        content.setScaleY(scaleFactor);

        int halfSize = (horizontal ? content.getWidth() : content.getHeight()) / 2;
        // scrollPosition / 2 is integer division, so a 41 px pull adds 20 px. The -halfSize shift
        // puts the content's centre on the leading edge, and this offset moves it to the middle of
        // the pulled gap plus centerGap.
        float centerOffset = releasing && !arrowVisible ? computeCenterOffset(halfSize) : centerGap - scrollPosition / 2;
        if (horizontal) {
            content.setTranslationX(-halfSize + centerOffset);
            // Integer division by 4. Every other update in horizontal mode resets the Y shift to
            // 0.
            if (homeScreen && releasing && refreshing) {
                content.setTranslationY(-content.getHeight() / 4);
            } else {
                content.setTranslationY(0.0f);
            }
        } else {
            content.setTranslationY(-halfSize + centerOffset);
        }

        // Example: a 28 dp pull gives (28 - 20) / 16 = 0.5, so the arrows get image alpha 127 and
        // the logo 0.5.
        float fadeRatio = Math.max(0.0f, Math.min(1.0f, (-scrollPosition - fadeStart) / fadeRange));
        float alpha = releasing && !arrowVisible ? 1.0f : fadeRatio;
        arrowPart1.setImageAlpha((int) (255.0f * alpha));
        arrowPart2.setImageAlpha((int) (255.0f * alpha));
        arrowPart3.setImageAlpha((int) (255.0f * alpha));
        logo.setAlpha(alpha);
    }

    private void finishThen(Runnable whenDone) {
        if (whenDone != null) {
            // The listener runs before updateViews, so the views reflect any state it changes. A
            // null listener only refreshes the views.
            whenDone.run();
        }
        updateViews();
    }

    private void setTriggered(boolean triggered) {
        if (this.triggered != triggered) {
            this.triggered = triggered;
            // Arrows animate only while visible and otherwise jump, so they appear already in
            // place. Part 3 moves twice as far as part 2 (-12 dp against -6 dp), toward the top,
            // or the left when horizontal.
            if (triggered) {
                if (arrowPart1.getVisibility() == VISIBLE) {
                    arrowPart2.animate().translationX(horizontal ? arrowStartX : 0).translationY(horizontal ? 0 : arrowStartX).setDuration(200).start();
                    arrowPart3.animate().translationX(horizontal ? arrowEndX : 0).translationY(horizontal ? 0 : arrowEndX).setDuration(200).start();
                } else {
                    arrowPart2.setTranslationX(horizontal ? arrowStartX : 0);
                    arrowPart2.setTranslationY(horizontal ? 0 : arrowStartX);
                    arrowPart3.setTranslationX(horizontal ? arrowEndX : 0);
                    arrowPart3.setTranslationY(horizontal ? 0 : arrowEndX);
                }
            } else {
                if (arrowPart1.getVisibility() == VISIBLE) {
                    arrowPart2.animate().translationX(0).translationY(0).setDuration(200).start();
                    arrowPart3.animate().translationX(0).translationY(0).setDuration(200).start();
                } else {
                    arrowPart2.setTranslationX(0);
                    arrowPart2.setTranslationY(0);
                    arrowPart3.setTranslationX(0);
                    arrowPart3.setTranslationY(0);
                }
            }
        }
    }

    // --------------------------------------------------------------------
    // PUBLIC INTERFACE
    // --------------------------------------------------------------------

    /**
     * Returns the start offset of the content: minus the threshold while the
     * logo is refreshing or animating, otherwise 0.
     *
     * @return The start offset for the main content.
     */
    public int getStartOffset() {
        return refreshing || logo.getAnimation() != null ? -threshold : 0;
    }

    /**
     * Returns the minimum number of pixels the layout has to be pulled.
     *
     * @return The minimum pull threshold.
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * Signals this layout is displayed on the home screen.
     *
     * @param homeScreen True if displayed on the home screen.
     */
    public void setHomeScreen(boolean homeScreen) {
        this.homeScreen = homeScreen;
    }

    /**
     * Configures horizontal mode.
     * <p>
     * If set to {@code true}, the arrows are rotated by -90 degrees and the
     * indicator moves along the X axis instead of the Y axis.
     *
     * @param horizontal Whether the layout is pulled horizontally.
     */
    public void setHorizontal(boolean horizontal) {
        if (this.horizontal != horizontal) {
            // Clears the translation on the axis being given up. Vertical mode never writes X, so
            // a leftover X shift would stay.
            if (horizontal) {
                content.setTranslationY(0.0f);
                arrowPart1.setRotation(-90.0f);
                arrowPart2.setRotation(-90.0f);
                arrowPart3.setRotation(-90.0f);
            } else {
                content.setTranslationX(0.0f);
                arrowPart1.setRotation(0.0f);
                arrowPart2.setRotation(0.0f);
                arrowPart3.setRotation(0.0f);
            }

            this.horizontal = horizontal;
            if (refreshing) {
                // Disable refreshing so that the proper state is (re)applied.
                refreshing = false;
                // setState now sees refreshing change back to true. It shows the logo again if
                // attached and not releasing, and redraws for the new axis.
                setState(releasing, true);
            }
        }
    }

    /**
     * The listener is called once the logo animation finished.
     *
     * @param listener This listener to be notified.
     */
    public void setListener(Runnable listener) {
        // Replaces any listener set earlier on the logo. finishThen refreshes the views once the
        // animation ends, since logo visibility depends on it.
        logo.setAnimationFinishedListener(() -> finishThen(listener));
    }

    /**
     * Sets a placeholder view which is faded out once the layout is pulled far
     * enough. The view is not moved, only its alpha is animated.
     *
     * @param placeholderView The view to be used for the placeholder.
     */
    public void setPlaceholderView(View placeholderView) {
        if (placeholder != placeholderView) {
            placeholder = placeholderView;
            updateViews();
        }
    }

    /**
     * Called while scrolling the underlying layout. Updates the triggered state
     * and the indicator.
     *
     * @param pixels The scroll position, negative while pulled.
     */
    public void setScrollPosition(int pixels) {
        // Pulling further (a smaller value) clears settled, so the arrows can return after a
        // refresh ended mid-pull.
        if (pixels < scrollPosition) {
            settled = false;
        }
        if (scrollPosition != pixels) {
            scrollPosition = pixels;
            // setTriggered runs before updateViews, so it sees the previous arrow visibility.
            // Arrows that are just appearing jump into place instead of animating.
            setTriggered(-scrollPosition >= threshold);
            updateViews();
        }
    }

    /**
     * Updates the releasing and refreshing state.
     *
     * @param releasing  Whether releasing is in progress.
     * @param refreshing Whether refreshing is in progress.
     */
    public void setState(boolean releasing, boolean refreshing) {
        boolean needsRefresh = false;

        if (this.releasing != releasing) {
            this.releasing = releasing;
            needsRefresh = true;
        }
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            // Uses the new releasing value. While releasing, or before the first layout, the logo
            // is neither shown nor hidden here.
            if (attached && !releasing) {
                if (refreshing) {
                    logo.show();
                } else {
                    logo.hide();
                }
            }

            // A refresh that ends while still pulled marks the pull settled, which hides the
            // arrows until pulled further.
            if (!refreshing && scrollPosition < 0) {
                settled = true;
            }
            needsRefresh = true;
        }

        if (needsRefresh) {
            updateViews();
        }
    }

    /**
     * Expects a placeholder to be set; updateViews only calls this when one is. A visible
     * placeholder animates, and a hidden one gets its alpha at once.
     */
    public void setPlaceholderScrolledOut(boolean scrolledOut) {
        if (placeholderHidden != scrolledOut) {
            placeholderHidden = scrolledOut;

            if (placeholder.getVisibility() == VISIBLE) {
                placeholder.animate().alpha(!scrolledOut ? 1.0f : 0.0f).setDuration(200).start();
            } else {
                placeholder.setAlpha(!scrolledOut ? 1.0f : 0.0f);
            }
        }
    }
}
