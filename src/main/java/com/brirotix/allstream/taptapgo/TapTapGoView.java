/*
 * Draws a sliding year-and-month picker panel: a horizontal strip of year labels fed from a
 * BitWindow, twelve month labels, and a go button that lives in an outside container. Vertical
 * drags on the panel or the button go through TouchGestureHandler into ScrollAnimator, whose
 * position drives setScrollState; position 0 leaves the panel in place and -1 shifts it up by its
 * full height. setScrollState moves the panel, the year strip and the button together. Taps on
 * years and months funnel into setSelected, which updates label states, scrolls the year strip and
 * decides whether the button is activated. setSelected only stores the values until setData has
 * supplied data.
 */
package com.brirotix.allstream.taptapgo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brirotix.R;

import unnamed.BitWindow;
import unnamed.ScrollAnimator;
import unnamed.TouchGestureHandler;

public final class TapTapGoView extends LinearLayout {

    /**
     * Receives the picked year and month when the go button confirms a selection that differs from
     * the active one.
     */
    public interface GoListener {
        void onGoClick(int year, int month);
    }

    public final TapTapGoButton goButton;
    public GoListener goListener;

    public final View.OnTouchListener touchListener;
    public final ScrollAnimator scroller;
    public final ViewGroup yearsContainer;
    public final HorizontalScrollView yearsScroll;

    public final View spacer;
    public final TapTapGoLabel[] monthLabels;

    public BitWindow dataSource;
    public ScrollListener scrollListener;

    public int selectedYear;
    /**
     * Month -1 means no month is picked; choosing a different year resets it to -1.
     */
    public int selectedMonth = -1;
    /**
     * The year and month already shown elsewhere; a selection equal to these can't be confirmed,
     * so the button stays inactive.
     */
    public int activeStackYear;
    public int activeStackMonth = -1;

    /**
     * Holds what the caller asked for through setVisible; updateVisibility combines it with the
     * scroll position.
     */
    public boolean visibleRequested;

    public ViewGroup buttonContainer;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; setButtonContainer uses it to
     * decide whether to add the button at once.
     */
    public boolean attached;

    public TapTapGoView(Context ctx) {
        this(ctx, null);
    }

    public TapTapGoView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public TapTapGoView(Context ctx, AttributeSet attrs, int arg) {
        super(ctx, attrs, arg);
        setOrientation(VERTICAL);

        // Needed so that getChildDrawingOrder below is consulted at all.
        setChildrenDrawingOrderEnabled(true);
        setClickable(true);

        // Inflates the layout into this view itself, so the findViewById lookups below resolve
        // against its children.
        inflate(getContext(), R.layout.tap_tap_go, this);

        yearsContainer = findViewById(R.id.tap_tap_go_years);
        yearsScroll = findViewById(R.id.tap_tap_go_years_scroll);

        // Index i holds the label for month i, 0 for January, matching the bit index that
        // setSelected passes to hasBit.
        monthLabels = new TapTapGoLabel[12];

        monthLabels[0] = bindMonthLabel(R.id.tap_tap_go_jan, 0);
        monthLabels[1] = bindMonthLabel(R.id.tap_tap_go_feb, 1);
        monthLabels[2] = bindMonthLabel(R.id.tap_tap_go_mar, 2);

        monthLabels[3] = bindMonthLabel(R.id.tap_tap_go_apr, 3);
        monthLabels[4] = bindMonthLabel(R.id.tap_tap_go_may, 4);
        monthLabels[5] = bindMonthLabel(R.id.tap_tap_go_jun, 5);

        monthLabels[6] = bindMonthLabel(R.id.tap_tap_go_jul, 6);
        monthLabels[7] = bindMonthLabel(R.id.tap_tap_go_aug, 7);
        monthLabels[8] = bindMonthLabel(R.id.tap_tap_go_sep, 8);

        monthLabels[9] = bindMonthLabel(R.id.tap_tap_go_oct, 9);
        monthLabels[10] = bindMonthLabel(R.id.tap_tap_go_nov, 10);
        monthLabels[11] = bindMonthLabel(R.id.tap_tap_go_dec, 11);

        spacer = findViewById(R.id.tap_tap_go_space);

        // The animator reports each new position to setScrollState; createButton gives the go
        // button its own handler over the same scroller, so dragging either one moves the panel.
        scroller = new ScrollAnimator(this, this::setScrollState, false);
        touchListener = new TouchGestureHandler(new DragListener(this));
        setOnTouchListener(touchListener);

        // The button is not added to this view; attachButton places it in buttonContainer.
        goButton = createButton();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Reverses drawing order: with 3 children, pass 0 draws child 2 and pass 2 draws child 0,
        // so earlier children paint on top of later ones.
        return (childCount - i) - 1;
    }

    /**
     * Feeds gestures from one view into this panel's scroller; anchor is the view whose parent is
     * told to stop intercepting.
     */
    public final class DragListener implements TouchGestureHandler.Callbacks {

        public final View anchor;

        public DragListener(View anchor) {
            this.anchor = anchor;
        }

        @Override
        public boolean onDragStart(float dx, float dy) {
            // Claims the gesture only when vertical movement outweighs horizontal, so horizontal
            // swipes still reach the years strip; once claimed, the parent can't steal the rest of
            // the drag.
            if (Math.abs(dy) > Math.abs(dx)) {
                anchor.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            return false;
        }

        @Override
        public void onDrag(float dx, float dy) {
            scrollBy((int) -dy);
        }

        @Override
        public void onDragEnd(boolean flung, float dx, float dy) {
            // The negated vertical value is used as the fling velocity whether or not the gesture
            // ended in a fling; onFling then chooses open or closed.
            onFling(-dy);
        }
    }

    private void onGoButtonClick(View view) {
        confirmSelection();
    }

    private void onYearClick(View view) {
        // Year views receive their Integer tag in setData, so this cast relies on setData having
        // labelled the clicked view.
        int year = (int) view.getTag();
        selectYear(year);
    }

    private void onMonthClick(int month, View view) {
        selectMonth(month);
    }

    /**
     * Called by the animator on every position change and by onLayout. Example: height 600 and
     * position -0.5 give a panel translation of -300.
     */
    private void setScrollState(float position) {
        float translation = getHeight() * position;

        setTranslationY(translation);

        // The year strip is pushed down by the panel's upward shift so it stays put on screen, but
        // never further than spacer top minus its own height. Example: spacer top 500 and strip
        // height 80 cap it at 420; a shift of 300 moves it 300 down, a shift of 600 only 420.
        int targetTranslation = spacer.getTop() - yearsScroll.getHeight();
        float translationY = Math.min(targetTranslation, -getTranslationY());
        yearsScroll.setTranslationY(translationY);

        // The button gets position plus one, so -1 becomes 0 and 0 becomes 1.
        goButton.setPosition(position + 1f);

        if (scrollListener != null) scrollListener.onScroll(getTranslationY());

        updateVisibility();
    }

    public final TapTapGoButton createButton() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with this as parent only so layout params are produced; it isn't attached here,
        // and attachButton reuses those params.
        TapTapGoButton res = (TapTapGoButton)
                inflater.inflate(R.layout.tap_tap_go_button, this, false);

        res.setAnchor(this);
        res.setOnClickListener(this::onGoButtonClick);
        res.setOnTouchListener(new TouchGestureHandler(new DragListener(res)));

        return res;
    }

    /**
     * Example: active stack 2023/5 and selection 2023/5 give false; selection 2023/6 gives true
     * only if bit 6 is set in the 2023 word. Without data the result is always false.
     */
    public final boolean canConfirmSelection() {
        boolean differentFromStack = !(selectedYear == activeStackYear
                && selectedMonth == activeStackMonth);
        boolean hasData = dataSource != null
                && dataSource.hasBit(dataSource.getWord(selectedYear), selectedMonth);
        return differentFromStack && hasData;
    }

    /**
     * Does nothing until setButtonContainer has provided a container.
     */
    public final void attachButton() {
        if (buttonContainer != null) {
            buttonContainer.addView(goButton, goButton.getLayoutParams());
        }
    }

    public final void detachButton() {
        if (buttonContainer != null) {
            buttonContainer.removeView(goButton);
        }
    }

    /**
     * A tap on a closed panel only opens it; only a tap on an open panel can confirm.
     */
    public final void confirmSelection() {
        if (!scroller.isOpen()) {
            scroller.animateTo(true, 0);
        } else if (canConfirmSelection() && goListener != null) {
            goListener.onGoClick(selectedYear, selectedMonth);
            buttonContainer.bringChildToFront(goButton);
        }
    }

    public final void selectMonth(int month) {
        setSelected(selectedYear, month);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        attachButton();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        detachButton();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Every event, including those headed for the year and month labels, passes through the
        // gesture handler first, so a vertical drag that starts on a label still reaches it.
        return touchListener.onTouch(TapTapGoView.this, motionEvent);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reapplies the current position after layout, since the translations depend on getHeight
        // and on the spacer and strip sizes known only then.
        setScrollState(scroller.getPosition());
    }

    public void scrollBy(float delta) {
        scroller.scrollBy(delta);
    }

    /**
     * A slow release (speed below the panel height) settles by distance: open if the panel is
     * shifted up less than half its height, e.g. height 400 and translation -150 opens because 150
     * < 200. A faster release follows its direction, negative opening.
     */
    public void onFling(float velocity) {
        boolean opened;
        if (Math.abs(velocity) < getHeight()) {
            opened = -getTranslationY() < (getHeight() / 2);
        } else {
            opened = velocity < 0;
        }
        scroller.animateTo(opened, velocity);
    }

    /**
     * Picking another year clears the month; tapping the year already selected keeps the month.
     */
    public final void selectYear(int year) {
        if (selectedYear != year) {
            setSelected(year, -1);
        }
    }

    public final TapTapGoLabel bindMonthLabel(int id, final int month) {
        TapTapGoLabel res = findViewById(id);
        // The month index is captured per label, so one handler method serves all twelve.
        res.setOnClickListener(view -> onMonthClick(month, view));
        return res;
    }

    public interface ScrollListener {
        void onScroll(float y);
    }

    public final void updateVisibility() {
        // GONE when the caller hid it, INVISIBLE at position -1 so it keeps its layout space,
        // otherwise VISIBLE; the button ignores the scroll position.
        setVisibility(!visibleRequested ? GONE :
                scroller.getPosition() == -1f ? INVISIBLE : VISIBLE);
        goButton.setVisibility(!visibleRequested ? GONE : VISIBLE);
    }

    /**
     * Only a real change resets the selection to the new active values, which makes
     * canConfirmSelection false until the user picks something else.
     */
    public void setActiveStack(int year, int month) {
        if (activeStackYear != year || activeStackMonth != month) {
            activeStackYear = year;
            activeStackMonth = month;
            setSelected(year, month);
        }
    }

    public void setArrowVisible(boolean visible) {
        goButton.setArrowVisible(visible);
    }

    /**
     * Works before or after attachment: the button is added now if already attached, otherwise in
     * onAttachedToWindow.
     */
    public void setButtonContainer(ViewGroup parent) {
        buttonContainer = parent;
        if (attached) attachButton();
    }

    /**
     * data must not be null. Year views are created on demand and surplus ones are hidden rather
     * than removed, so later calls reuse them.
     */
    public void setData(BitWindow data) {
        dataSource = data;

        int newLength = data.getLength();
        int oldLength = yearsContainer.getChildCount();

        // inflate missing views for years
        if (oldLength < newLength) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = oldLength; i < newLength; i++) {
                inflater.inflate(R.layout.tap_tap_go_year, yearsContainer);
                yearsContainer.getChildAt(i).setOnClickListener(this::onYearClick);
            }
        }

        int maxYear = data.getMax();

        for (int i = 0; i < newLength; i++) {
            TapTapGoLabel year = (TapTapGoLabel) yearsContainer.getChildAt(i);
            year.setVisibility(VISIBLE);

            // Child i shows year max - i, so the newest year comes first: max 2024 gives 2024,
            // 2023, 2022. The tag check skips rewriting text when the label already shows that
            // year.
            Integer label = maxYear - i;
            if (!label.equals(year.getTag())) {
                year.setTag(label);
                year.setText(String.valueOf(label));
            }

            int word = data.getWord(label);
            // A year is tappable only when its word is nonzero.
            year.setEnabled(word != 0);
            year.setSelected(label == selectedYear);
        }

        for (int i = newLength; i < oldLength; i++) {
            yearsContainer.getChildAt(i).setVisibility(GONE);
        }
    }

    public void setGoButtonListener(GoListener goListener) {
        this.goListener = goListener;
    }

    public void setOpened(boolean value) {
        scroller.animateTo(value, 0);
    }

    public void setScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    public void setSelected(int year, int month) {
        // The selection is stored before the null check, so it is kept until data arrives and
        // setData can mark the matching year.
        selectedYear = year;
        selectedMonth = month;

        BitWindow data = dataSource;
        if (data == null) return;

        int maxYear = data.getMax();

        int length = data.getLength();
        // Maps the year to its child index, the inverse of the labelling in setData: max 2024 and
        // year 2022 give index 2.
        int realIdx = maxYear - year;

        for (int i = 0; i < length; i++) {
            yearsContainer.getChildAt(i).setSelected(i == realIdx);
        }

        int word = dataSource.getWord(year);
        for (int i = 0; i < monthLabels.length; i++) {
            monthLabels[i].setEnabled(dataSource.hasBit(word, i));
            // Month -1 matches no label, so none is shown as selected.
            monthLabels[i].setSelected(i == month);
        }

        View selected = yearsContainer.getChildAt(realIdx);
        // Null when realIdx falls outside the children, such as a year above max.
        if (selected != null) {
            int left = selected.getLeft();
            int right = selected.getRight();

            int curStart = yearsScroll.getScrollX();
            int curWidth = yearsScroll.getWidth();

            // Scrolls only as far as needed to show the whole label: with scrollX 100, width 300
            // and a label spanning 350..450, the right edge passes 400, so the strip scrolls to
            // 150.
            if (left < curStart) {
                yearsScroll.smoothScrollTo(left, 0);
            } else if (right > curStart + curWidth) {
                yearsScroll.smoothScrollTo(right - curWidth, 0);
            }
        }

        goButton.setActivated(canConfirmSelection());
    }

    public void setVisible(boolean visible) {
        visibleRequested = visible;
        updateVisibility();
    }
}
