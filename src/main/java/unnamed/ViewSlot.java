package unnamed;

/**
 * A laid-out rectangle for one adapter item. startPosition and endPosition copy startX and endX
 * when horizontal, otherwise startY and endY.
 */
public class ViewSlot<H, D> {
   public ListItemAdapter<H, D> adapter;
   public D data;
   public int startX;
   public int endX;
   public int startY;
   public int endY;
   public int endPosition;
   @Deprecated
   public int legacyPosition;
   public int position;
   public int startPosition;

   public static <H, D> ViewSlot<H, D> newInstance(ListItemAdapter<H, D> adapter, D data, boolean horizontal, int x1, int y1, int x2, int y2, int position, int legacyPosition) {
      ViewSlot slot = new ViewSlot();
      slot.adapter = adapter;
      slot.data = data;
      slot.startX = x1;
      slot.startY = y1;
      slot.endX = x2;
      slot.endY = y2;
      int start;
      if(horizontal) {
         start = x1;
      } else {
         start = y1;
      }

      slot.startPosition = start;
      int end;
      if(horizontal) {
         end = x2;
      } else {
         end = y2;
      }

      slot.endPosition = end;
      slot.position = position;
      slot.legacyPosition = legacyPosition;
      return slot;
   }

   /**
    * Right minus left, not clamped, so the result is negative if endX is less than startX.
    */
   public int getWidth() {
      return this.endX - this.startX;
   }

   public boolean isChecked() {
      return this.adapter.isSelectable(this.data);
   }

   public ImageOrigin getBitmap() {
      return this.adapter.getLayoutManagerHint(this.data);
   }

   public long getId() {
      return this.adapter.getItemId(this.data);
   }

   public TargetSize getTransformed(float scale) {
      return this.adapter.createLayoutParams(scale, this);
   }

   public int getHeight() {
      return this.endY - this.startY;
   }

   /**
    * A slot with no area on either axis shows nothing, so it can't anchor a scroll position.
    */
   public boolean isVisible() {
      return getWidth() > 0 && getHeight() > 0;
   }
}
