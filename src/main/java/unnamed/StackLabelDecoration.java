/*
 * Draws a year, month and item-count label over a cell and lets the user toggle selection of that
 * cell's group by tapping it. One inflated label view serves every cell: update stores the texts
 * and flags on each event, and draw and hitTest rebind those texts and measure and lay out the
 * view before using it. Flag 64 marks cells whose item belongs to a group, and flag 8192 mirrors
 * whether that group is selected.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import java.util.Calendar;
import java.util.Locale;

public class StackLabelDecoration implements SharedState {
  public final Builder callback;
  public final MediaStacksFragment selectionManager;

  /**
   * Inset between the cell edges and the label, 0.5 dp converted to pixels once at construction.
   */
  public final int padding;

  /**
   * Reused by every update; Locale.ROOT keeps the calendar system independent of the device
   * locale.
   */
  public final Calendar calendar = Calendar.getInstance(Locale.ROOT);

  public final View labelView;
  public TextView yearText;
  public TextView monthText;
  public TextView countText;

  /**
   * Touch area of the label from the latest hit test, filled by layoutLabel.
   */
  public RectF bounds = new RectF();
  public String[] monthNames;
  public View overlayView;

  public StackLabelDecoration(Builder callback, MediaStacksFragment selectionManager) {
    this.callback = callback;
    this.selectionManager = selectionManager;

    padding = Utilities.dpToPx(callback.context, 0.5F);

    labelView = LayoutInflater.from(callback.context)
        .inflate(R.layout.media_item_stack_label, null, false);
    yearText =
        (TextView) AppViewUtils.findChildView(labelView, R.id.media_item_stack_label_year);
    monthText =
        (TextView) AppViewUtils.findChildView(labelView, R.id.media_item_stack_label_month);
    countText =
        (TextView) AppViewUtils.findChildView(labelView, R.id.media_item_stack_label_count);

    overlayView = AppViewUtils.findChildView(labelView, R.id.stack_label_overlay);
    // Indexed by Calendar.MONTH, 0 to 11, so the array needs twelve entries.
    monthNames = callback.context.getResources().getStringArray(R.array.stack_label_months_short);
  }

  @Override public void onAction(ActionEvent e) {
    MediaItem5 item = e.item;
    if (item == null) return;
    DayGroup selection = selectionManager.findGroup(item.getMediaItemId());
    if (selection == null) return;

    boolean selected = selectionManager.isSelected(selection.getId());
    // Toggles the group, so a selected group is deselected and the reverse; an event with no item
    // or no group does nothing.
    selectionManager.onGroupSelectionChanged(selection, !selected);
  }

  @Override public void draw(Canvas canvas, ActionEvent e) {
    if (!e.hasFlag(64)) return;

    yearText.setText(e.year);
    monthText.setText(e.month);
    countText.setText(e.text);

    // The overlay shows only in selection mode, even when the selected flag is set.
    boolean selected = selectionManager.isSelectionMode() && e.hasFlag(8192);
    overlayView.setVisibility(selected ? View.VISIBLE : View.GONE);

    Rect bounds = e.bounds;
    // Example: a 200 by 150 cell with padding 1 lets the label take at most 198 by 148.
    int measuredWidth = bounds.width() - (padding * 2);
    int measuredHeight = bounds.height() - (padding * 2);

    // Measure view.
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.AT_MOST);
    labelView.measure(widthMeasureSpec, heightMeasureSpec);
    // Laid out at the origin; the canvas translate below moves it into the cell.
    labelView.layout(0, 0, labelView.getMeasuredWidth(), labelView.getMeasuredHeight());

    // Draw view.
    int x = bounds.left + padding;
    // Bottom-left anchoring: the label's bottom sits padding pixels above the cell's bottom.
    int y = bounds.bottom - padding - labelView.getMeasuredHeight();

    canvas.translate(x, y);
    labelView.draw(canvas);
    // Undoes the translate by hand so later drawing is unshifted.
    canvas.translate(-x, -y);
  }

  @Override public boolean hitTest(ActionEvent e, MotionEvent event) {
    if (e.hasFlag(64) && selectionManager.isSelectionMode()) {
      // Measures the shared view with this cell's texts, so the hit area matches what was drawn.
      yearText.setText(e.year);
      monthText.setText(e.month);
      countText.setText(e.text);
      overlayView.setVisibility(e.hasFlag(8192) ? View.VISIBLE : View.GONE);
      labelView.measure(
          View.MeasureSpec.makeMeasureSpec(e.bounds.width() - (padding * 2), View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(e.bounds.height() - (padding * 2), View.MeasureSpec.AT_MOST));
      // layoutLabel reads the size just measured, so it must follow measure.
      this.layoutLabel(e.bounds);
      // Label was touched?
      if (this.bounds.contains(event.getX(), event.getY())) {
        // Here bounds is the float field; its edges are cast to int, dropping fractions, for the
        // touch area.
        e.setTouchBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        return true;
      }
    }
    return false;
  }

  @Override public boolean update(ActionEvent e) {
    MediaItem5 item = e.item;
    DayGroup selection = item != null ? selectionManager.findGroup(item.getMediaItemId()) : null;

    boolean isVisible = selection != null;
    // Sets or clears flag 64 according to whether a group was found, and the call's result becomes
    // the starting return value.
    boolean shouldInvalidate = e.updateFlag(64, isVisible);
    // Without a group the stored texts stay as they are and are not drawn, since draw requires
    // flag 64.
    if (!isVisible) return shouldInvalidate;

    calendar.setTimeInMillis(item.getEncodedOn());
    String year = String.valueOf(calendar.get(Calendar.YEAR));
    String month = monthNames[calendar.get(Calendar.MONTH)];
    // The group's item count both picks the plural form and fills it in: 3 items give the plural
    // text for 3.
    String count = callback.context.getResources().getQuantityString(
        R.plurals.videos_count,
        selection.items.size(),
        selection.items.size()
    );

    // Texts are replaced and a redraw requested only when one of them differs, so unchanged cells
    // are not redrawn.
    if (!NullSafe.equalsSafe(e.year, year) || !NullSafe.equalsSafe(e.month, month) || !NullSafe.equalsSafe(
        e.text, count)) {
      e.year = year;
      e.month = month;
      e.text = count;

      shouldInvalidate = true;
    }

    boolean selectionWasVisible = e.hasFlag(8192);
    boolean selectionIsVisible = selectionManager.isSelected(selection.getId());
    if (selectionIsVisible != selectionWasVisible) {
      // Flag 8192 follows the group's selection state, and a change forces a redraw.
      e.updateFlag(8192, selectionIsVisible);
      shouldInvalidate = true;
    }

    return shouldInvalidate;
  }

  /**
   * The touch rectangle starts padding pixels right of the cell's left edge and reaches the cell's
   * bottom, so it includes the padding strip below the label: with bottom 300, padding 1 and label
   * height 40, top is 259.
   */
  public final void layoutLabel(Rect bounds) {
    this.bounds.left = bounds.left + padding;
    this.bounds.bottom = bounds.bottom;
    this.bounds.top = bounds.bottom - padding - labelView.getMeasuredHeight();
    this.bounds.right = this.bounds.left + labelView.getMeasuredWidth();
  }
}
