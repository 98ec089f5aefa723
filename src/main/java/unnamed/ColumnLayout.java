/*
 * Lays out a media group as one full-width header followed by items in three columns, each item
 * placed at the current bottom of its column. resetColumns derives the column width and spacing
 * from the available width, layoutItems places the items, and finishLayout sets the canvas content
 * height. The callback from createCallback sets the width from the canvas bounds before each
 * layout, so the width is in place before resetColumns reads it.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Arrays;

public final class ColumnLayout {

  /**
   * Length of the column cycle in layoutItems, and part of the width divisor in resetColumns.
   */
  public static int COLUMN_COUNT = 3;

  /**
   * Next free y position for each column.
   */
  public final int[] columnHeights = new int[3];

  public final MediaItemAdapter3 itemStyle;

  public Resources resources;

  public int sidePadding;
  public int edgePadding;
  public int gapPadding;

  public int availableWidth;
  public int gutter;
  public int spacing;
  /**
   * Lowest bottom edge placed so far; the header starts there and finishLayout sizes the content
   * from it.
   */
  public int maxColumnHeight;

  public ColumnLayout(BaseDataFragment fragment, MediaItemAdapter3 itemStyle) {
    this.itemStyle = itemStyle;
    this.resources = fragment.getResources();

    sidePadding = Utilities.dpToPx(resources, 10.0f);
    edgePadding = Utilities.dpToPx(resources, 16.0f);
    gapPadding = Utilities.dpToPx(resources, 21.0f);
  }

  public final void layoutItems(MediaContainer group, LayoutCanvas layoutCanvas) {
    int itemCount = group.getItems().size();

    if(itemCount == 0) {
      return;
    }

    // Starting at -1 makes the header step the column to 0. Items 1, 2 and 3 then go to columns 0,
    // 1 and 2, and item 4 goes back to column 0.
    int column = -1;
    resetColumns();

    for(int index = 0; index < itemCount; index++) {
      MediaItem5 item = (MediaItem5) group.getItems().get(index);

      if(index == 0) {
        layoutHeaderItem(item, layoutCanvas);
      } else {
        layoutColumnItem(item, layoutCanvas, column);
      }

      column = (column == COLUMN_COUNT - 1) ? 0 : column + 1;
    }

    finishLayout(layoutCanvas);
  }

  public ScrollPositionHelper<SuggestionResult> createCallback() {
    return new ScrollPositionHelper<SuggestionResult>() {
      @Override public int adjustScrollForLayout(
          LayoutCanvas layoutCanvas,
          LayoutCanvas recycledCanvas,
          int scrollDelta,
          boolean recyclePending) {
        return super.adjustScrollForLayout(layoutCanvas, recycledCanvas, scrollDelta, recyclePending);
      }

      @Override
      public void onBind(LayoutCanvas layoutCanvas, SuggestionResult group) {
        applyWidth(ColumnLayout.this, layoutCanvas.bounds.width);

        // The width is always updated, but layout runs only when the group and its suggestion are
        // present.
        if (group != null && group.suggestion != null) {
          applyLayout(ColumnLayout.this, group.suggestion, layoutCanvas);
        }
      }
    };
  }

  /**
   * Returns the x-offset of the first column; tablets use the edge padding.
   */
  public final int getLeftOffset() {
    return Utilities.isTablet(resources) ? edgePadding : spacing;
  }

  public final void layoutColumnItem(MediaItem5 item, LayoutCanvas layoutCanvas, int column) {
    int columnWidth = (int)(gutter);
    // The height keeps the item's aspect ratio; for example, a width of 300 with scale 1.5 gives a
    // height of 200.
    int columnHeight = (int)(columnWidth / item.getScale());
    int xOffset = getLeftOffset();
    // With spacing 10 and a gutter of 320 on a phone, column 2 starts at 10 + 330 * 2 = 670.
    int left = xOffset + ((columnWidth + spacing) * column);
    int top = columnHeights[column];

    final int padding = 0;

    layoutCanvas.place(itemStyle, item, left, top, left + columnWidth, top + columnHeight, padding);

    // The next item in this column starts one spacing below this one.
    columnHeights[column] = top + columnHeight + spacing;

    maxColumnHeight = Math.max(maxColumnHeight, top + columnHeight);
  }

  public final void finishLayout(LayoutCanvas layoutCanvas) {
    layoutCanvas.setContentSize(maxColumnHeight + sidePadding);
    if(layoutCanvas.getContentEnd() < layoutCanvas.bounds.height) {
      layoutCanvas.setContentSize(layoutCanvas.bounds.height);
    }
  }

  public final void resetColumns() {
    maxColumnHeight = 0;
    Arrays.fill(columnHeights, 0);
    boolean isTablet = Utilities.isTablet(resources);
    int usableWidth = isTablet ? availableWidth - edgePadding - gapPadding : availableWidth;
    // tablets divide by (count - 1) + 0.97, phones by (count + 1) - 0.97
    float divisor = isTablet ? COLUMN_COUNT - 1 + 0.97f : COLUMN_COUNT + 1 - 0.97f;
    // Phone example: a width of 1000 divided by 3.03 gives 330 per column, of which the gutter
    // takes 320 and the spacing takes 10.
    int singleColumnSize = (int)(usableWidth / divisor);
    gutter = (int)(singleColumnSize * 0.97f);
    spacing = singleColumnSize - gutter;
  }

  public final void layoutHeaderItem(MediaItem5 item, LayoutCanvas layoutCanvas) {
    // header using 100% of the available width and 37 percent of the height
    int headerHeight = (int)(layoutCanvas.bounds.height * 0.37f);

    // The header spans the full canvas width and starts at maxColumnHeight, which is 0 right after
    // resetColumns.
    layoutCanvas.place(itemStyle, item, 0, maxColumnHeight, layoutCanvas.bounds.width, maxColumnHeight + headerHeight, 0);

    maxColumnHeight += headerHeight + spacing;

    // Every column starts below the header.
    Arrays.fill(columnHeights, maxColumnHeight);
  }

  public final void setAvailableWidth(int availableWidth) {
    // A new width takes effect only at the next resetColumns, which layoutItems runs.
    if (this.availableWidth != availableWidth) {
      this.availableWidth = availableWidth;
    }
  }

  public static void applyWidth(ColumnLayout layout, int width) {
    layout.setAvailableWidth(width);
  }

  public static void applyLayout(ColumnLayout layout, MediaContainer group, LayoutCanvas layoutCanvas) {
    layout.layoutItems(group, layoutCanvas);
  }

}
