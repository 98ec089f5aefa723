/*
 * Lays out a month as a grid of MediaItemView cells, seven columns by rowCount rows, starting from
 * the Monday that getStartingDate returns. refreshCells creates the cells lazily on its first
 * call, and they share one SharedState.Builder whose decorations depend on simpleCalendar. Each
 * visible day is tagged with its UTC millis. Its entry in datesWithContent chooses the thumbnail,
 * placeholder and counter, and a click on an enabled, checkable cell hands that millis to
 * DateClickListener. Only setCurrentDate triggers refreshCells, so the content index, selection,
 * enabled range and simpleCalendar should be set before it. simpleCalendar takes effect only when
 * the cells are first created.
 */
package com.brirotix.thisday.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.Calendar;

import unnamed.BadgeDrawable;
import unnamed.BitmapBadgeDrawable;
import unnamed.CircleIndicator;
import unnamed.ColorHighlightDrawable;
import unnamed.ContentTypeStyleables;
import unnamed.ContextColors;
import unnamed.DayData;
import unnamed.DayDataIndex;
import unnamed.ImageFitRenderer;
import unnamed.NumberBadgeRenderer;
import unnamed.SharedState;
import unnamed.SuggestionViewModel;
import unnamed.Utilities;

public class CalendarLayout extends FrameLayout {

    public interface DateClickListener {
        void onDateClick(long time);
    }

    /**
     * Edge length in pixels of each square cell, taken from the layout attributes.
     */
    public int cellSize;
    /**
     * Number of grid rows; it is fixed once readAttributes sizes the cells array.
     */
    public int rowCount;
    /**
     * The month shown, held as this view's own Calendar, so setCurrentDate copies the time into it
     * instead of keeping the caller's object.
     */
    public Calendar currentDate = Utilities.getUtcCalendar();
    /**
     * Compared with Calendar.equals in refreshCells, which requires the same instant and the same
     * calendar settings, such as time zone, as the UTC calendars walked there.
     */
    public Calendar selectedDate = Utilities.getUtcCalendar();
    /**
     * Days before enabledFrom or after enabledTo stay visible but cannot be checked; a day equal
     * to a bound is still checkable, and null means no bound on that side.
     */
    public Calendar enabledFrom;
    public Calendar enabledTo;
    public DayDataIndex<DayData.DateInfo> datesWithContent;
    public MediaItemView[] cells;
    /**
     * Created by the first new cell and shared by all cells, so its decorations are fixed from
     * then on.
     */
    public SharedState.Builder itemState;
    public DateClickListener onDateClickListener;
    public boolean simpleCalendar;
    public int cellSpacing;

    public OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cells from other months are disabled and out-of-range days are not checkable, so
            // neither reaches the listener.
            if (onDateClickListener != null && v.isEnabled() && ((MediaItemView)v).isCheckable()) {
                // The tag holds the day's UTC millis, set in refreshCells.
                Long time = (Long)v.getTag();
                if (time != null) {
                    onDateClickListener.onDateClick(time);
                }
            }
        }
    };

    public CalendarLayout(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public CalendarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public void setCurrentDate(Calendar date) {
        // Calendar.equals also compares calendar settings, so an equal instant in another time
        // zone still triggers a refresh.
        if (!currentDate.equals(date)) {
            currentDate.setTime(date.getTime());
            refreshCells();
            invalidate();
        }
    }

    public void setSelectedDate(Calendar date) {
        // Stored without refreshing; the checked state changes on the next refreshCells.
        selectedDate = date;
    }

    public void setDatesWithContent(DayDataIndex<DayData.DateInfo> value) {
        datesWithContent = value;
    }

    public void setEnabledFrom(Calendar date) {
        enabledFrom = date;
    }

    public void setEnabledTo(Calendar date) {
        enabledTo = date;
    }

    public void setOnDateClickListener(DateClickListener listener) {
        onDateClickListener = listener;
    }

    public void setSimpleCalendar(boolean value) {
        simpleCalendar = value;
    }

    public final void refreshCells() {
        if (currentDate == null) {
            return;
        }
        // The walk date advances one day per cell, hidden cells included, so cell i always shows
        // the start date plus i days.
        Calendar overflowDate = getStartingDate();
        // Uses the default time zone, unlike the UTC walk date; isSameDay compares their field
        // values.
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < cells.length; ++i) {
            MediaItemView imageView = cells[i];
            if (imageView == null) {
                imageView = new MediaItemView(getContext());
                cells[i] = imageView;
                imageView.setOnClickListener(cellClickListener);
                // Only the first cell ever built creates the shared state, so changing
                // simpleCalendar after that does not alter the decorations.
                if (itemState == null) {
                    itemState = new SharedState.Builder(getContext());
                    if (simpleCalendar) {
                        itemState.setDecorations(
                            new BadgeDrawable(itemState)
                        );
                    } else {
                        itemState.setDecorations(
                            new CircleIndicator().setFilter(it -> {
                                return it.hasFlag(1024)
                                        || it.hasFlag(16384);
                            }),
                            new BitmapBadgeDrawable(itemState, R.drawable.i_42_calendar_music).setBlendMode(PorterDuff.Mode.SRC_IN).setVisibleOnly(true),
                            new ImageFitRenderer(itemState, false).setXfermode(PorterDuff.Mode.SRC_ATOP),
                            new ColorHighlightDrawable(itemState).setTintMode(PorterDuff.Mode.SRC_ATOP),
                            new BadgeDrawable(itemState),
                            new NumberBadgeRenderer(itemState)
                        );
                    }
                }
                if (!simpleCalendar) {
                    imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                imageView.setSharedState(itemState);
                if (simpleCalendar) {
                    imageView.setBackground(ContextColors.getDrawable(getContext(), R.drawable.date_picker_selector));
                }
                // addViewInLayout adds the child without requesting another layout pass. Index -1
                // appends it, so child order matches the cells order that onLayout relies on.
                addViewInLayout(imageView, -1, generateDefaultLayoutParams());
            }
            // Compares only the month field, so a day from a neighbouring month is hidden but
            // keeps its slot.
            boolean differentMonth = overflowDate.get(Calendar.MONTH) != currentDate.get(Calendar.MONTH);
            boolean daySkipped = enabledFrom != null && overflowDate.before(enabledFrom);
            daySkipped |= enabledTo != null && overflowDate.after(enabledTo);
            imageView.setVisibility(differentMonth ? View.INVISIBLE : View.VISIBLE);
            imageView.setEnabled(!differentMonth);
            // Days skipped by the range stay visible and enabled but cannot be checked.
            imageView.setCheckable(!differentMonth && !daySkipped);
            if (differentMonth) {
                overflowDate.add(Calendar.DAY_OF_MONTH, 1);
                continue;
            }
            // Looked up by the day's UTC millis; a null entry means the day has no content.
            DayData.DateInfo entry = datesWithContent.find(overflowDate.getTimeInMillis());
            boolean hasContent = entry != null;
            boolean hasThumbnailContent = hasContent && entry.thumbnailId != null;
            boolean selected = overflowDate.equals(selectedDate);
            imageView.setText(String.valueOf(overflowDate.get(Calendar.DAY_OF_MONTH)));
            imageView.setTag(overflowDate.getTimeInMillis());
            imageView.setShouldShowThumbnail(hasContent && hasThumbnailContent);
            imageView.setShouldShowPlaceholder(hasContent && !hasThumbnailContent);
            imageView.setChecked(selected);
            imageView.setHighlighted(isSameDay(now, overflowDate));
            imageView.setMicroEnabled(false);
            // With no entry, the item info is cleared and the counter reset, because cell views
            // are reused across months.
            if (entry != null) {
                if (hasThumbnailContent) {
                    imageView.setICItemInfo(new SuggestionViewModel(entry.thumbnailId));
                }
                imageView.setCounterValue(entry.count);
            } else {
                imageView.setICItemInfo(null);
                imageView.setCounterValue(0);
            }
            overflowDate.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positions ignore left and top and place cells from this view's own origin, row by row.
        // For example, cellSize 40 and spacing 4 put the third child at left 88, and the eighth
        // child at left 0 and top 44.
        int nextLeft = 0;
        int nextTop = 0;
        int col = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            v.layout(nextLeft, nextTop, nextLeft + cellSize, nextTop + cellSize);
            col++;
            if (col < 7) {
                nextLeft += cellSize + cellSpacing;
            } else {
                nextTop += cellSize + cellSpacing;
                nextLeft = 0;
                col = 0;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, cellSize 40 and spacing 4 give 7*40 + 6*4 = 304 px of width, and 6 rows
        // give 6*40 + 5*4 = 260 px of height.
        int desiredWidth = cellSize * 7 + cellSpacing * 6;
        // EXACTLY keeps the given size, AT_MOST takes the smaller of that size and the grid, and
        // UNSPECIFIED takes the grid size.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(desiredWidth, width);
            } else {
                width = desiredWidth;
            }
        }
        int desiredHeight = cellSize * rowCount + cellSpacing * (rowCount - 1);
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(desiredHeight, height);
            } else {
                height = desiredHeight;
            }
        }
        setMeasuredDimension(width, height);
        // Each child is measured to exactly one cell, matching the box that onLayout gives it.
        int cw = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        int ch = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); ++i) {
            measureChildWithMargins(getChildAt(i), cw, 0, ch, 0);
        }
    }

    public final void readAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    ContentTypeStyleables.CalendarLayout, defStyle, 0);
            // Sizes default to 0 px, and rows to 6, when an attribute is absent.
            cellSize = ta.getDimensionPixelSize(1, 0);
            cellSpacing = ta.getDimensionPixelSize(0, 0);
            rowCount = ta.getInteger(2, 6);
            ta.recycle();
        }
        // With null attrs, rowCount keeps its field default of 0, so the array is empty and
        // refreshCells creates no cells.
        cells = new MediaItemView[7 * rowCount];
    }

    // Steps back to the Monday that opens the grid of the current month.
    private Calendar getStartingDate() {
        Calendar monday = Utilities.getUtcCalendar();
        monday.setTime(currentDate.getTime());
        // Walks back one day at a time and stops at a Monday that is either the 1st or falls in
        // the previous month, passing over Mondays later in the month. For example, a month whose
        // 1st is a Thursday opens three days earlier, and a 31-day month whose 1st is a Sunday
        // needs 6 + 31 = 37 cells, which is six rows.
        while (true) {
            int dow = monday.get(Calendar.DAY_OF_WEEK);
            boolean mondayReached = dow == Calendar.MONDAY;
            boolean sameMonth = monday.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH);
            boolean firstMonthDay = monday.get(Calendar.DAY_OF_MONTH) == 1;
            if (mondayReached && (!sameMonth || firstMonthDay)) {
                break;
            }
            monday.add(Calendar.DAY_OF_MONTH, -1);
        }
        return monday;
    }

    public final boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Reads each calendar's fields in its own time zone, so the local day of now is matched
        // against the UTC day of the cell.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
