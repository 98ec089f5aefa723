/*
 * Vertical scrubber that draws one row per item (a year label, a month label or a dot) plus a
 * divider line at 45% of its height. rebuildItems turns a SparseArray of section start positions
 * and their dates into that item list, and it drops labels that would sit too close to the next
 * change of month or year. The inner TimelineScroller owns the scroll position: touch events go to
 * it, onDraw reads its current y, and each position change is forwarded to the TimelineController
 * and triggers a redraw. The up and down views call the controller's scrollToStart and scrollToEnd
 * and are shown or hidden through fade animators.
 */
package com.brirotix.ui.components.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.VisibilityAnimators;
import unnamed.FadeAnimator;
import unnamed.TouchScroller;
import unnamed.TypefaceLoader;
import unnamed.ServiceLocator;
import unnamed.AppLog;
import unnamed.Utilities;
import unnamed.TimelineController;

public class TimelineView extends FrameLayout {
    /**
     * Shared by every space row. getItem also returns it for indexes outside the list, so rows
     * past either end draw as dots.
     */
    public static final TimelineItem spaceItem = new TimelineItem(ItemType.SPACE, null);

    public final FadeAnimator scrollToStartAnimator;
    public final FadeAnimator scrollToEndAnimator;
    /**
     * Indexed by row. rebuildItems appends exactly one item per row, from top to bottom.
     */
    public final ArrayList<TimelineItem> items;
    public TimelineController timelineController;
    public TimelineScroller scroller;
    /**
     * False from attach until the first onDraw, and passed to the fade animators by
     * setScrollToStartVisible and setScrollToEndVisible.
     */
    public boolean drawing;

    public Paint dotPaint;
    public Paint monthPaint;
    public Paint yearPaint;
    public Paint dividerPaint;

    public int rowHeight;
    public int dotMargin;
    public int dotRadius;
    public int textMargin;
    public int textOffset;
    public int dividerHeight;

    public String[] monthLabels;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        items = new ArrayList<>();

        // FrameLayout skips onDraw unless this flag is cleared, and the whole timeline is painted
        // in onDraw.
        setWillNotDraw(false);

        inflate(getContext(), R.layout.timeline, this);

        View up = findViewById(R.id.timeline_up);
        View down = findViewById(R.id.timeline_down);

        scrollToStartAnimator = new FadeAnimator(up, true)
                .setAnimatorFactory((visible) -> VisibilityAnimators.fade(up, 0f, visible ? 1f : 0f))
                .setDuration(300L);

        scrollToEndAnimator = new FadeAnimator(down, true)
                .setAnimatorFactory((visible) -> VisibilityAnimators.fade(down, 0f, visible ? 1f : 0f))
                .setDuration(300L);

        up.setOnClickListener(this::onStartClicked);
        down.setOnClickListener(this::onEndClicked);

        scroller = new TimelineScroller(context);

        // Indexed directly by Calendar.MONTH (0 to 11) in addMonthItem and in the skip log, so the
        // array needs at least twelve entries.
        monthLabels = context.getResources().getStringArray(R.array.stack_label_months_short);

        rowHeight = Utilities.dpToPx(context, 16f);
        textMargin = Utilities.dpToPx(context, 5f);
        dotMargin = Utilities.dpToPx(context, 8.6f);

        dotRadius = Utilities.dpToPx(context, 2f);
        dividerHeight = Utilities.dpToPx(context, 2f);

        textOffset = Utilities.dpToPx(context, 3f);

        dotPaint = new Paint();
        dotPaint.setColor(context.getResources().getColor(R.color.black_10));

        monthPaint = new Paint();
        monthPaint.setColor(context.getResources().getColor(R.color.dark_gray_60));
        monthPaint.setTextAlign(Paint.Align.RIGHT);
        monthPaint.setTextSize(Utilities.dpToPx(context, 14f));
        monthPaint.setTypeface(TypefaceLoader.getTypeface(getResources(), 202));
        monthPaint.setAntiAlias(true);

        yearPaint = new Paint();
        yearPaint.setColor(context.getResources().getColor(R.color.dark_gray));
        yearPaint.setTextAlign(Paint.Align.RIGHT);
        yearPaint.setTextSize(Utilities.dpToPx(context, 14f));
        yearPaint.setTypeface(TypefaceLoader.getTypeface(getResources(), 202));
        yearPaint.setAntiAlias(true);

        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.green_50));
    }

    public static TimelineController getTimelineController(TimelineView view) {
        return view.timelineController;
    }

    private void onStartClicked(View view) {
        timelineController.scrollToStart();
    }

    private void onEndClicked(View view) {
        timelineController.scrollToEnd();
    }

    public static TimelineScroller getScroller(TimelineView view) {
        return view.scroller;
    }

    public final void addMonthItem(Calendar calendar) {
        // Upper-cased with the default locale, and only the label text is stored, not the date.
        String label = monthLabels[calendar.get(Calendar.MONTH)].toUpperCase();
        items.add(new TimelineItem(ItemType.MONTH, label));
    }

    @Override
    public void computeScroll() {
        // Advances the scroller on each pass. While it reports settled, every computeScroll call
        // tells the controller that the user's scroll has ended.
        scroller.updateAll();

        if (timelineController != null && scroller.isSettled()) {
            timelineController.onUserScrollEnd();
        }
    }

    public final void addSpaceItem() {
        items.add(spaceItem);
    }

    public final void addYearItem(Calendar calendar) {
        items.add(new TimelineItem(ItemType.YEAR, String.valueOf(calendar.get(Calendar.YEAR))));
    }

    public final void drawDivider(Canvas canvas, float y) {
        // Moves up by half the height, using integer division, so the bar is centred on y. With a
        // height of 5 px it spans y-2 to y+3.
        y -= dividerHeight / 2;
        canvas.drawRect(0, y, getWidth(), y + dividerHeight, dividerPaint);
    }

    public final void drawLabel(Canvas canvas, int y, String label, Paint paint) {
        // The paints are right-aligned, so x is the label's right edge, textMargin in from the
        // view's right side. The baseline sits textOffset above the row's bottom.
        canvas.drawText(label, getWidth() - textMargin, y + rowHeight - textOffset, paint);
    }

    public final void drawMonthLabel(Canvas canvas, int y, String label) {
        drawLabel(canvas, y, label, monthPaint);
    }

    public final void drawDot(Canvas canvas, int y) {
        // The centre is dotMargin plus one radius from the right edge, so the dot's right side
        // sits exactly dotMargin in. It is vertically centred in the row.
        canvas.drawCircle(getWidth() - dotMargin - dotRadius, y + rowHeight / 2, dotRadius, dotPaint);
    }

    public final void drawYearLabel(Canvas canvas, int y, String label) {
        drawLabel(canvas, y, label, yearPaint);
    }

    public final TimelineItem getItem(int index) {
        // Out-of-range indexes, including the negative ones onDraw asks for above the first row,
        // resolve to the shared space item instead of throwing.
        if (index < 0 || index >= items.size()) {
            return spaceItem;
        }

        return items.get(index);
    }

    public final boolean hasLaterMonth(int row, int year, int month, int firstSectionIndex, int totalRows, SparseArray<Date> sections) {
        // Looks three rows ahead, and if that row is at or past the end the result is true.
        if (row + 3 >= totalRows) {
            return true;
        }

        int nextRow = row + 3;
        int sectionIndex = firstSectionIndex;
        boolean within = false;

        // Moves sectionIndex to the last section that starts before the middle of row+3. If no
        // section does, the result is false.
        while (isEntryWithinRow(nextRow, sectionIndex, sections)) {
            within = true;
            sectionIndex++;
        }

        if (within) {
            Date sectionDate = sections.get(sections.keyAt(sectionIndex));
            Calendar sectionCal = Calendar.getInstance(Locale.US);

            sectionCal.setTime(sectionDate);

            // True when that section falls in a different month or year than the one being
            // labelled.
            return sectionCal.get(Calendar.YEAR) != year || sectionCal.get(Calendar.MONTH) != month;
        }

        return false;
    }

    public final boolean isAfterMonthItem(int row) {
        // Relies on items holding exactly one entry per earlier row. At row 0 the index is -1, so
        // getItem gives a space and the result is false.
        return getItem(row - 1).type == ItemType.MONTH;
    }

    public final boolean isSameMonthRunning(int year, int month, int firstSectionIndex, SparseArray<Date> sections, ItemType type) {
        // Never skips right after a month label. Otherwise it scans forward from firstSectionIndex
        // past every section in the same year and month.
        if (type == ItemType.MONTH) {
            return false;
        }

        Calendar calendar = Calendar.getInstance(Locale.US);

        calendar.setTime(sections.get(sections.keyAt(firstSectionIndex)));

        int sectionIndex = firstSectionIndex;

        while (sectionIndex < sections.size() - 1 && calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {
            sectionIndex++;
            calendar.setTime(sections.get(sections.keyAt(sectionIndex)));
        }

        // True when the first differing section is in another year, or when the scan reached the
        // last section.
        return calendar.get(Calendar.YEAR) != year || sectionIndex >= sections.size() - 1;
    }

    // True when the next section starts before the middle of the given row.
    public final boolean isEntryWithinRow(int row, int index, SparseArray<Date> sections) {
        // Section keys are compared as positions, and row r spans rowHeight*64 of them. With
        // rowHeight 32, the middle of row 2 is 32*2.5*64 = 5120, so a next section keyed 5000
        // counts as within it. Row 0 never matches.
        return row > 0 && index + 1 < sections.size() && rowHeight * ((float) row + 0.5f) * 64f > sections.keyAt(index + 1);
    }

    public final boolean shouldSkipMonth(int row, Calendar calendar, int firstSectionIndex, int totalRows, SparseArray<Date> sections, ItemType type) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // A month label is skipped if either check holds: a different month starts within three
        // rows, or isSameMonthRunning is true.
        return hasLaterMonth(row, year, month, firstSectionIndex, totalRows, sections) || isSameMonthRunning(year, month, firstSectionIndex, sections, type);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Cleared so that visibility changes made before the next draw pass false to the fade
        // animators.
        drawing = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawing = true;

        // The divider sits at 45% of the height. offset is the scroll position of the view's top
        // edge relative to that line.
        int centerY = (int) (getHeight() * .45f);
        int offset = scroller.getYCurrent() - centerY;
        // Java's % keeps the sign of the dividend. With height 400 (centerY 180), rowHeight 32 and
        // scroll 0: offset is -180, remainder 20, index -5 and y 4. Because y > 0, the code moves
        // to index -6 at y -28, so the first row starts above the top.
        int remainder = -(offset % rowHeight);
        int index = offset / rowHeight;
        int y = remainder - rowHeight / 2;

        if (y > 0) {
            index--;
            y -= rowHeight;
        }

        // Draws rows until it passes the bottom edge. Indexes beyond the list come back as spaces,
        // so dots fill the remaining rows.
        while (y < getHeight()) {
            TimelineItem item = getItem(index);

            switch (item.type) {
                case SPACE:
                    drawDot(canvas, y);
                    break;

                case MONTH:
                    drawMonthLabel(canvas, y, item.label);
                    break;

                case YEAR:
                    drawYearLabel(canvas, y, item.label);
                    break;
            }

            y += rowHeight;
            index++;
        }

        // Drawn last, so it stays on top of the row content.
        drawDivider(canvas, centerY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes to the scroller, and its return value decides whether this view
        // keeps the gesture.
        return scroller.onTouchEvent2(event);
    }

    public void rebuildItems(SparseArray<Date> sections, int pictureCount) {
        items.clear();
        // Invalidated before the early return, so an empty sections array still redraws and shows
        // only dots.
        invalidate();

        // Ceiling of pictureCount/64: 130 pictures give 3 and 64 give 1, while 0 also gives 1
        // because -1/64 truncates to 0. That count becomes the scroller's vertical extent.
        int rowCount = (((pictureCount - 1) / 64) + 1);
        scroller.setBoundsOnly(0, 0, 0, rowCount);

        if (sections.size() == 0) {
            return;
        }

        // Number of item rows, the ceiling of rowCount/rowHeight. For example, rowCount 3 with
        // rowHeight 32 gives 1.
        int total = ((rowCount - 1) / rowHeight + 1);
        items.ensureCapacity(total);

        Calendar calendar = Calendar.getInstance(Locale.US);
        int firstSectionIndex = 0;

        calendar.setTime(sections.get(sections.keyAt(firstSectionIndex)));

        // Starting as YEAR lets the first month after the opening year label go through the scan
        // in isSameMonthRunning.
        ItemType lastType = ItemType.YEAR;
        int lastMonth = -1;
        int lastYear = -1;

        for (int row = 0; row < total; row++) {
            boolean newSectionIndex = false;

            // Advances to the last section starting before this row's middle. The calendar is
            // reset only when the index moved.
            while (isEntryWithinRow(row, firstSectionIndex, sections)) {
                newSectionIndex = true;
                firstSectionIndex++;
            }

            if (newSectionIndex) {
                calendar.setTime(sections.get(sections.keyAt(firstSectionIndex)));
            }

            // A new year resets lastMonth, so the next row in that year is considered for a month
            // label. Every branch below appends exactly one item, which keeps items.size() equal
            // to row.
            if (calendar.get(Calendar.YEAR) != lastYear) {
                lastYear = calendar.get(Calendar.YEAR);
                lastMonth = -1;

                // The year label is replaced by a space when the next row is past the end or
                // begins another year.
                if (!shouldSkipYear(row, lastYear, firstSectionIndex, total, sections)) {
                    lastType = ItemType.YEAR;
                    addYearItem(calendar);

                    continue;
                }

                AppLog.debug("TimelineView", "Skipped year " + lastYear);
                addSpaceItem();

                continue;
            }

            if (calendar.get(Calendar.MONTH) != lastMonth) {
                lastMonth = calendar.get(Calendar.MONTH);

                // No month label is placed directly under another month label, or where
                // shouldSkipMonth says so. The month is still recorded in lastMonth, so later rows
                // in that month become spaces.
                if (isAfterMonthItem(row) || shouldSkipMonth(row, calendar, firstSectionIndex, total, sections, lastType)) {
                    AppLog.debug("TimelineView", "Skipped month " + lastYear + " - " + monthLabels[lastMonth]);
                    addSpaceItem();

                    continue;
                }

                lastType = ItemType.MONTH;
                addMonthItem(calendar);

                continue;
            }

            addSpaceItem();
        }
    }

    public final boolean shouldSkipYear(int row, int year, int firstSectionIndex, int totalRows, SparseArray<Date> sections) {
        // Same lookahead as hasLaterMonth, but only one row ahead and comparing only the year.
        if (row + 1 >= totalRows) {
            return true;
        }

        int nextRow = row + 1;
        int sectionIndex = firstSectionIndex;
        boolean within = false;

        while (isEntryWithinRow(nextRow, sectionIndex, sections)) {
            within = true;
            sectionIndex++;
        }

        if (within) {
            Date sectionDate = sections.get(sections.keyAt(sectionIndex));
            Calendar sectionCal = Calendar.getInstance(Locale.US);

            sectionCal.setTime(sectionDate);

            return sectionCal.get(Calendar.YEAR) != year;
        }

        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Routes View.scrollTo into the scroller instead of the view's own scroll offset. onDraw
        // reads its position from scroller.getYCurrent().
        scroller.scrollToPosition(x, y);
    }

    public void setScrollToEndVisible(boolean visible) {
        scrollToEndAnimator.setVisible(visible, drawing);
    }

    public void setScrollToStartVisible(boolean visible) {
        scrollToStartAnimator.setVisible(visible, drawing);
    }

    public void setTimelineController(TimelineController timelineController) {
        this.timelineController = timelineController;
    }

    public enum ItemType {
        SPACE,
        MONTH,
        YEAR
    }

    public static class TimelineItem {
        public ItemType type;
        public String label;

        public TimelineItem(ItemType type, String label) {
            this.type = type;
            this.label = label;
        }
    }

    public class TimelineScroller extends TouchScroller {
        /**
         * Set by onPressReleased and consumed at the end of the same gesture.
         */
        public boolean pendingSeek = false;
        /**
         * Counts gesture ends. Every fifth one resets the count to 0 and reports an event through
         * the settings object.
         */
        public int timesScrolled = 0;

        public TimelineScroller(Context context) {
            super(context);
        }

        @Override
        public boolean canFlingOnDown() {
            return TimelineView.getTimelineController(TimelineView.this) != null && TimelineView.getTimelineController(TimelineView.this).isActive();
        }

        @Override
        public void onAccumulatedOffset(float offsetX, float offsetY) {
            // Vertical movement beyond the touch slop starts scrolling, and the horizontal offset
            // is ignored.
            if (Math.abs(offsetY) > getTouchSlop()) {
                startScroll();
            }
        }

        @Override
        public void onGestureEnd(MotionEvent event) {
            if (pendingSeek) {
                pendingSeek = false;

                // Moves so the tapped point lands on the divider: current y, minus 45% of the
                // height, plus the touch y. With height 400 and scroll 500, a tap at y 300 targets
                // 500 - 180 + 300 = 620.
                animateTo(0f, TimelineView.getScroller(TimelineView.this).getYCurrent() - TimelineView.this.getHeight() * 0.45f + event.getY());
            }

            timesScrolled++;
            if (timesScrolled == 5) {
                timesScrolled = 0;

                ServiceLocator.from(TimelineView.this.getContext()).getSettings().trackEvent("GalleryScrollTimeLineView5Times");
            }
        }

        @Override
        public void onPositionChanged(int x, int y, boolean fromAnimation) {
            // Each position change, animated or not, is pushed to the controller, and then the
            // view redraws.
            TimelineView.getTimelineController(TimelineView.this).scrollTo(y, fromAnimation);
            TimelineView.this.invalidate();
        }

        @Override
        public void onDown(MotionEvent event) {
            super.onDown(event);

            // While the controller is active, a touch starts scrolling at once and syncs the
            // controller to the current y.
            if (TimelineView.getTimelineController(TimelineView.this).isActive()) {
                startScroll();
                TimelineView.getTimelineController(TimelineView.this).scrollTo(getYCurrent(), true);
            }
        }

        @Override
        public void onPressReleased() {
            pendingSeek = true;
        }

        @Override
        public void onSettled() {
            TimelineView.this.invalidate();
        }
    }
}
