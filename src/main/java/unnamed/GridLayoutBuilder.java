/*
 * Lays out a date-ordered list of loaded media items on a LayoutCanvas, split into month sections
 * that each open with a header. onBind resets the shared state and sends each loaded item through
 * addItem or addGroup, which start a new section when the year or month changes and count items by
 * kind. Items go either into a fixed square grid of three per row (gridMode) or into justified
 * rows of one to three items. Those rows are collected in items and laid out by drawRow, which may
 * defer one item to pendingItem and may insert the footerView block every few rows. Row geometry
 * lives in mutable fields (currentTop, pendingHeight, singleColumn, reverseOrder), so calls must
 * run in item order within one onBind. At the end, the sections go to sectionConsumer, the section
 * dates to sectionBinder and the month bits to view.
 */
package unnamed;

import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;

import com.brirotix.allstream.taptapgo.TapTapGoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GridLayoutBuilder extends ScrollPositionHelper<DateSelection> {
   /**
    * Supplies resources for the dp conversions, the header view, and the ad-visibility and
    * loading-complete checks.
    */
   public final BannerAdFragment layoutContext;

   public final CellRenderer stateHolder;
   public final TimelineController sectionBinder;
   public final TapTapGoView view;
   public final TileIndexMap monthListener;
   public final SelectedStacksTracker<MediaItem5> sectionConsumer;
   public final ActivityFeatures sizeProvider;
   public final Decorator footerView;

   public final int edgePadding;
   public final int rowGap;
   public final int itemSize;

   public final HeaderView headerView;
   /**
    * Pixel size of the footerView block; null when there is no size provider or it reports no
    * size, which turns off ad rows in drawRow.
    */
   public Point offset;

   /**
    * Holds the year and month of the current section; itemCalendar is scratch space for the item
    * being compared against it.
    */
   public final Calendar monthCalendar = Calendar.getInstance(Locale.US);
   public final Calendar itemCalendar = Calendar.getInstance(Locale.US);

   /**
    * Items of the justified row being collected; cleared after each flushRow and by resetRow.
    */
   public final List<GridItem> items = new ArrayList<>();
   /**
    * At most one item deferred by skipItem, carried into the next row by placeItem or drawn alone
    * by flushPending.
    */
   public GridItem pendingItem;
   /**
    * Created anew in each onBind; startMonth adds to it, so onBind must run before any item is
    * added.
    */
   public BitWindow.BitWindowBuilder dateBuilder;

   public final List<DateBucket> sections = new ArrayList<>();

   public boolean gridMode;

   public boolean firstMonth = true;
   public boolean hasSection = false;

   /**
    * Counts of kind 1 and kind 2 items in the current section; startMonth and onBind copy them
    * into the section's startIndex and endIndex.
    */
   public int currentMonth, currentYear;
   public int singleCount = 0;
   public int doubleCount = 0;
   /**
    * Counts drawn rows, plus one for each ad block, to time the footerView block.
    */
   public int rowCounter = 0;

   public DateBucket currentSection = null;
   /**
    * When true, a row flushes at three items; when false, it flushes at two. updateColumnMode
    * alternates between the two.
    */
   public boolean singleColumn = true;
   /**
    * Chooses which side of a three-item row gets the full-height item and which item isOutlier
    * tests.
    */
   public boolean reverseOrder = true;

   /**
    * currentTop is the y where the next row starts; pendingHeight is the height of the row just
    * laid out, added to currentTop after drawing.
    */
   public int pendingHeight = 0;
   public int currentTop = 0;

   /**
    * Set while the members of a finished batch are added; drawRow clears it, and layoutTwo reads
    * it.
    */
   public boolean groupActive = false;

   public GridLayoutBuilder(BannerAdFragment layoutContext, CellRenderer stateHolder, TimelineController sectionBinder, TapTapGoView view, TileIndexMap monthListener, SelectedStacksTracker<MediaItem5> sectionConsumer, Decorator footerRenderer, ActivityFeatures sizeProvider) {
      this.layoutContext = layoutContext;
      this.stateHolder = stateHolder;
      this.sectionBinder = sectionBinder;
      this.view = view;
      this.monthListener = monthListener;
      this.sectionConsumer = sectionConsumer;
      // Converts the fixed dp sizes to pixels once, using the context's resources.
      edgePadding = Utilities.dpToPx(layoutContext.getResources(), 2.f);
      rowGap = Utilities.dpToPx(layoutContext.getResources(), 4.f);
      itemSize = Utilities.dpToPx(layoutContext.getResources(), 46.f);
      int headerHeight = Utilities.dpToPx(layoutContext.getResources(), 9.f);
      headerView = new HeaderView(layoutContext.getContext(), layoutContext, headerHeight);
      footerView = footerRenderer;
      this.sizeProvider = sizeProvider;
      Point size = sizeProvider != null ? sizeProvider.getAdSize() : null;
      offset = size != null ? new Point(Utilities.dpToPx(layoutContext.getContext(), size.x), Utilities.dpToPx(layoutContext.getContext(), size.y)) : null;
   }

   public final void flushPending(LayoutCanvas canvas) {
      // Reports the section's item total under the old year and month; startMonth depends on this
      // running before it resets the counts.
      if (monthListener != null)
         monthListener.putSecondary(currentYear, currentMonth, singleCount + doubleCount);

      if (!items.isEmpty()) {
         drawRow(canvas, items);
         currentTop += pendingHeight;

         // Mirrors the second branch of updateColumnMode, so a closing two-item row puts the next
         // section back into three-item rows.
         boolean shouldToggle = !singleColumn && items.size() > 1;
         if (shouldToggle)
            singleColumn = true;
      }

      // A deferred item left at the end of a section is drawn as a row of its own.
      if (pendingItem != null) {
         items.clear();
         items.add(pendingItem);
         pendingItem = null;
         drawRow(canvas, items);
      }
   }

   public final boolean shouldFlushPending(boolean singleColumn, List<GridItem> items) {
      int itemCount = items.size();
      // The list must be non-empty, since the last item is read; placeItem only calls this right
      // after an add. A wide last item ends the row early.
      return singleColumn && itemCount >= 3 ||
              (!singleColumn && itemCount >= 2) ||
              isNarrow(items.get(itemCount - 1));
   }

   public final boolean isNarrow(GridItem item) {
      // aspect is height over width, so this holds when the height is under about half the width;
      // for example, 1200x500 gives 0.417.
      return item.aspect < (1 / 2.f + 0.0001f);
   }

   public final boolean isOutlier(GridItem a, GridItem b, GridItem c) {
      // Tests the item that layoutThree would put in the full-height slot (a when reverseOrder,
      // else b) for being wider than tall while the other two are taller than wide.
      return reverseOrder ?
              a.aspect < 1 && b.aspect > 1 && c.aspect > 1 :
              b.aspect < 1 && a.aspect > 1 && c.aspect > 1;
   }

   public final void addItem(LayoutCanvas canvas, SparseArray<Date> dateBySection, MediaItem5 item) {
      addItemWithHeader(canvas, dateBySection, item, false);
   }

   public final void addItemWithHeader(LayoutCanvas canvas, SparseArray<Date> dateBySection, MediaItem5 item, boolean isGroup) {
      itemCalendar.setTimeInMillis(item.getEncodedOn());
      // newMonth is true when the item shares the year and month of the current section; on the
      // first item, firstMonth forces it false so a section is opened.
      boolean newMonth = !firstMonth &&
              monthCalendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR) &&
              monthCalendar.get(Calendar.MONTH) == itemCalendar.get(Calendar.MONTH);

      // Batch members never open a section, so a finished batch stays in the month of its head
      // item.
      boolean shouldStartNewMonth = !newMonth && !isGroup;
      if (shouldStartNewMonth) {
         startMonth(canvas, dateBySection, item);
      }

      countItem(item);
      currentSection.items.add(item);

      // The grid index is the item's position within its section, so each section restarts at cell
      // zero.
      if (gridMode)
         placeInGrid(canvas, currentSection.items.size() - 1, item);
      else
         placeItem(canvas, item);
   }

   public final void addGroup(LayoutCanvas canvas, SparseArray<Date> dateBySection, MediaItem5 item, UploadBatch batch) {
      addItem(canvas, dateBySection, item);

      // Members of a finished batch are placed right after the head; those of an unfinished batch
      // are only counted toward the month total.
      if (batch.finished) {
         groupActive = true;
         for (MediaItem5 groupItem : batch.items) {
            addItemWithHeader(canvas, dateBySection, groupItem, true);
         }
      } else {
         countGroupItems(batch);
      }
   }

   public final void skipItem(List<GridItem> items, GridItem item) {
      items.remove(item);

      // Only one slot exists, so a second skip before the first is used replaces it.
      if (pendingItem != null)
         AppLog.warn("GridPhoneLayoutBuilder", "Trying to skip item when previously skipped is not handled");

      pendingItem = item;
   }

   public final void startMonth(LayoutCanvas canvas, SparseArray<Date> dateBySection, MediaItem5 item) {
      // Closes the previous section: stores its counts, marks it collapsed and draws any rows it
      // has left.
      if (currentSection != null) {
         currentSection.startIndex = singleCount;
         currentSection.endIndex = doubleCount;
         sections.add(currentSection);
         currentSection.collapsed = true;
         flushPending(canvas);
      }

      singleCount = 0;
      doubleCount = 0;

      // The canvas cursor is the section's top; it is used as the header's y, as the key in
      // dateBySection and in the monthListener entry.
      int sectionIndex = canvas.getCursor();
      monthCalendar.setTimeInMillis(item.getEncodedOn());
      Date sectionDate = new Date(item.getEncodedOn());
      dateBySection.append(sectionIndex, sectionDate);

      currentYear = monthCalendar.get(Calendar.YEAR);
      currentMonth = monthCalendar.get(Calendar.MONTH);

      if (monthListener != null) {
         monthListener.put(currentYear, currentMonth, sectionIndex);
      }

      currentSection = new DateBucket(sectionDate);

      // The header spans the full canvas width and is itemSize pixels tall.
      canvas.place(headerView, currentSection, 0, sectionIndex, canvas.bounds.width, sectionIndex + itemSize, 0);

      // Runs after the header is placed, so currentTop is read from the canvas content end at that
      // point.
      resetRow(canvas);

      dateBuilder.addBit(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH));

      firstMonth = false;
      hasSection = true;
   }

   public final void resetRow(LayoutCanvas canvas) {
      pendingHeight = 0;
      currentTop = canvas.getContentEnd();
      items.clear();
      pendingItem = null;
   }

   public final void updateColumnMode(List<GridItem> items) {
      // A flushed three-item row switches to two-item rows and flips the side of the tall item; a
      // two-item row switches back. For example, rows go 3 (tall left), 2, 3 (tall right), 2.
      boolean toggle = singleColumn && items.size() > 2;
      if (toggle) {
         reverseOrder = !reverseOrder;
         singleColumn = false;
      } else {
         toggle = !singleColumn && items.size() > 1;
         if (toggle)
            singleColumn = true;
      }
   }

   @Override
   public void onRestore(Bundle state) {
      stateHolder.restoreState(state);
   }

   @Override
   public Bundle onSave() {
      return stateHolder.saveState();
   }

   public final void drawRow(LayoutCanvas canvas, List<GridItem> items) {
      rowCounter++;
      // With an interval of 5, the block goes in before row 5; rowCounter then becomes 6, so the
      // next block comes at 10.
      if (footerView != null && sizeProvider != null && offset != null && layoutContext.isAdVisible(AdType.MEDREC) && rowCounter % sizeProvider.getAdInterval() == 0) {
         drawHeader(canvas);
         rowCounter++;
      }

      // Rows are laid out inside the canvas width less a padding on each side.
      int rowW = canvas.bounds.width - edgePadding * 2;
      layoutRow(rowW, items);

      // layoutRow may move one item to pendingItem, so only the items still in the list are placed
      // here.
      for (GridItem item : items) {
         int drawX = edgePadding + item.drawX;
         int drawY = currentTop + item.drawY;
         // canvas.place takes right and bottom edges, not sizes.
         int drawW = edgePadding + item.drawWidth + item.drawX;
         int drawH = currentTop + item.drawY + item.drawHeight;
         canvas.place(stateHolder, item.source, drawX, drawY, drawW, drawH, 0);
      }

      groupActive = false;
   }

   public final void placeItem(LayoutCanvas canvas, MediaItem5 item) {
      if (pendingItem != null) {
         items.add(pendingItem);
         pendingItem = null;
         if (shouldFlushPending(singleColumn, items))
            flushRow(canvas);
      }

      items.add(new GridItem(item));
      if (shouldFlushPending(singleColumn, items))
         flushRow(canvas);
   }

   public final void placeInGrid(LayoutCanvas canvas, int index, MediaItem5 item) {
      // Vertical canvases fill rows of three; otherwise the index is transposed so that three
      // items fill each column.
      int row = !canvas.bounds.vertical ? index % 3 : index / 3;
      int col = !canvas.bounds.vertical ? index / 3 : index % 3;

      // Cells are square with side columnWidth, so one size serves both axes; for example, width
      // 1000 with edgePadding 4 gives 330, and index 4 lands at x 334 and y currentTop + 334.
      int startVert = edgePadding + row * columnWidth(canvas, 3);
      int startHoriz = edgePadding + col * columnWidth(canvas, 3);

      int colWidth = columnWidth(canvas, 3);

      // currentTop is not advanced in grid mode, so every cell is placed from the section's top.
      canvas.place(stateHolder, item, startHoriz, currentTop + startVert, startHoriz + colWidth, currentTop + startVert + colWidth, 0);
   }

   public int columnWidth(LayoutCanvas canvas, int columns) {
      // Integer division drops the remainder, which stays unused at the right edge.
      return (canvas.bounds.width - edgePadding * 2) / columns;
   }

   public final void drawHeader(LayoutCanvas canvas) {
      int headerX = edgePadding;
      int headerY = currentTop;
      int headerRight = headerX + offset.x;
      int headerBottom = headerY + offset.y;
      canvas.place(footerView, null, headerX, headerY, headerRight, headerBottom, 0);
      // Moves the following row below the block.
      currentTop += offset.y;
   }

   public final void layoutOne(int rowW, List<GridItem> items) {
      GridItem item = items.get(0);
      // A wide single item fills the row; any other takes half the width.
      layoutSingleItem(item, rowW, isNarrow(item));
   }

   public final void layoutTwo(int rowW, List<GridItem> items) {
      GridItem item1 = items.get(0);
      GridItem item2 = items.get(1);

      // A wide second item cannot share the row. Inside a batch, the first item stays (at half
      // width) and the second waits; otherwise the second is drawn full width and the first waits.
      if (isNarrow(item2)) {
         if (groupActive) {
            skipItem(items, item2);
            layoutSingleItem(item1, rowW, false);
         } else {
            skipItem(items, item1);
            layoutSingleItem(item2, rowW, true);
         }
      } else {
         layoutPairByArea(item1, item2, rowW);
      }
   }

   public final void layoutThree(int rowW, List<GridItem> items) {
      GridItem item1 = items.get(0);
      GridItem item2 = items.get(1);
      GridItem item3 = items.get(2);

      // A wide third item or an outlier pattern drops the third item to the next row, and the
      // first two are paired.
      if (isNarrow(item3) || isOutlier(item1, item2, item3)) {
         skipItem(items, item3);
         layoutPairByArea(item1, item2, rowW);
      } else {
         // When reverseOrder is false, item2 takes the full-height slot.
         if (reverseOrder)
            layoutThreeByArea(item1, item2, item3, rowW);
         else
            layoutThreeByArea(item2, item1, item3, rowW);
      }
   }

   public final void layoutRow(int rowW, List<GridItem> items) {
      int itemCount = items.size();
      switch (itemCount) {
         // Sizes other than 1 to 3 are left unlaid out; placeItem flushes before the list grows
         // past three.
         case 1:
            layoutOne(rowW, items);
            break;
         case 2:
            layoutTwo(rowW, items);
            break;
         case 3:
            layoutThree(rowW, items);
            break;
      }
   }

   // scales both items to a common height so that together they fill maxWidth
   public final void layoutPairByArea(GridItem item1, GridItem item2, long maxWidth) {
      // Scales come from a common height H: w1*H/h1 + w2*H/h2 = maxWidth. For 400x300 and 300x400
      // at 1000, the total is 250000, giving scales 1.6 and 1.2, which yield 640x480 and 360x480.
      long height1 = item1.height;
      long pairedWidth1 = item2.width * height1;
      long width2Height = item2.height;
      long pairedWidth2 = width2Height * item1.width;
      float totalWidth = pairedWidth1 + pairedWidth2;

      item1.scale = width2Height * maxWidth / totalWidth;
      item2.scale = height1 * maxWidth / totalWidth;

      // Rounding can leave the pair a pixel off maxWidth.
      item1.drawWidth = Math.round(item1.width * item1.scale);
      item1.drawHeight = Math.round(item1.height * item1.scale);
      item2.drawWidth = Math.round(item2.width * item2.scale);
      item2.drawHeight = Math.round(item2.height * item2.scale);

      item1.drawX = 0;
      item2.drawX = item1.drawWidth;
      item2.drawY = 0;
      item1.drawY = 0;

      pendingHeight = item1.drawHeight;
   }

   public final void layoutSingleItem(GridItem item, long maxWidth, boolean fullWidth) {
      if (fullWidth)
         item.scale = (float) maxWidth / item.width;
      else
         item.scale = (float) maxWidth / (2 * item.width);

      item.drawWidth = Math.round(item.width * item.scale);
      item.drawHeight = Math.round(item.height * item.scale);
      item.drawX = 0;
      item.drawY = 0;

      pendingHeight = item.drawHeight;
   }

   // item1 takes the full row height, item2 and item3 are stacked beside it
   public final void layoutThreeByArea(GridItem item1, GridItem item2, GridItem item3, long maxWidth) {
      // Solves for item2 and item3 sharing one width and item1 matching their stacked height, with
      // both columns summing to maxWidth. For 300x600, 400x300, 400x300 at 1000, every scale is
      // 1.4286, giving 429x858 beside two 571x429.
      float totalWidth = item2.height * item3.width * item1.width + item3.height * item2.width * item1.width + item1.height * item2.width * item3.width;

      item2.scale = item1.height * item3.width * maxWidth / totalWidth;
      item3.scale = item1.height * item2.width * maxWidth / totalWidth;

      item1.scale = (item2.height * item3.width + item3.height * item2.width) * maxWidth / totalWidth;

      item2.drawWidth = Math.round(item2.width * item2.scale);
      item2.drawHeight = Math.round(item2.height * item2.scale);
      item3.drawWidth = Math.round(item3.width * item3.scale);
      item3.drawHeight = Math.round(item3.height * item3.scale);

      int totalItemWidth = Math.round(item1.width * item1.scale);

      item1.drawWidth = totalItemWidth;
      // item1's height is taken from the rounded stack so that both columns end level.
      item1.drawHeight = item2.drawHeight + item3.drawHeight;
      item1.drawY = 0;

      item2.drawY = 0;

      item3.drawY = item2.drawHeight;

      // reverseOrder puts the tall item on the left; otherwise the stack sits on the left and the
      // tall item on the right.
      if (reverseOrder) {
         item1.drawX = 0;
         item3.drawX = totalItemWidth;
         item2.drawX = totalItemWidth;
      } else {
         item2.drawX = 0;
         item3.drawX = 0;
         item1.drawX = item2.drawWidth;
      }

      pendingHeight = item1.drawHeight;
   }

   public static class GridItem {
      public final MediaItem5 source;

      public long width;
      public long height;

      public float aspect;
      public float scale;

      public int drawY;
      public int drawX;

      public int drawHeight;
      public int drawWidth;

      public GridItem(MediaItem5 item5) {
         source = item5;
         width = item5.getWidth();
         height = item5.getHeight();
         // Zero sizes become 1 so the aspect division is defined.
         if (width == 0)
            width = 1;
         if (height == 0)
            height = 1;
         aspect = (float) height / width;

         // clamp the aspect ratio to the range 1/4 .. 4
         if (aspect > 4.f) {
            height = width * 4;
            aspect = 4.f;
         } else if (aspect < 1 / 4.d) {
            width = height * 4;
            aspect = 1 / 4.f;
         }
      }
   }

   @Override
   public void onBind(LayoutCanvas canvas, DateSelection selection) {
      gridMode = selection.gridMode;
      dateBuilder = new BitWindow.BitWindowBuilder();

      if (monthListener != null) {
         monthListener.clear();
      }

      SparseArray<Date> dateBySection = new SparseArray<>();

      if (selection.items.size() != 0) {
         // The top gap is added only when there are items.
         canvas.addSpacing(rowGap);
      }

      // currentTop, pendingHeight, items and pendingItem are reset by startMonth's resetRow when
      // the first section opens.
      firstMonth = true;
      hasSection = false;
      singleCount = 0;
      doubleCount = 0;
      sections.clear();
      currentSection = null;
      singleColumn = true;
      reverseOrder = true;
      rowCounter = 0;

      for (MediaItem5 item5 : selection.items) {
         if (!item5.isLoaded()) {
            continue;
         }

         // Batches are looked up by the item's id; an item with no batch is added on its own.
         UploadBatch batch = selection.batches.get(item5.getId());
         if (batch != null) {
            addGroup(canvas, dateBySection, item5, batch);
         } else {
            addItem(canvas, dateBySection, item5);
         }
      }

      if (hasSection) {
         if (currentSection != null) {
            currentSection.startIndex = singleCount;
            currentSection.endIndex = doubleCount;
            // The last section is marked collapsed only when loading is complete and every item in
            // the total has been received.
            currentSection.collapsed = !(!layoutContext.isLoadingComplete() || selection.total != selection.items.size());
            sections.add(currentSection);
            flushPending(canvas);
         }

         // These outputs are updated only when at least one section was opened, so an empty or
         // all-unloaded selection leaves them untouched.
         sectionConsumer.setStacks(sections);

         sectionBinder.scrollToDate(dateBySection, canvas);
         if (view != null)
            view.setData(dateBuilder.build());
      }
   }

   public final void countGroupItems(UploadBatch group) {
      for (MediaItem5 item : group.items) {
         countItem(item);
      }
   }

   public final void countItem(MediaItem5 item) {
      // Only kinds 1 and 2 are counted; any other kind adds to neither total.
      if (item.getKind() == 1) {
         singleCount++;
      } else if (item.getKind() == 2) {
         doubleCount++;
      }
   }

   public final void flushRow(LayoutCanvas canvas) {
      drawRow(canvas, items);
      currentTop += pendingHeight;
      // Reads the row after layout, so an item removed by skipItem lowers the count used for the
      // mode switch.
      updateColumnMode(items);
      pendingHeight = 0;
      items.clear();
   }

}
