package unnamed;

/**
 * A laid-out rectangle for one adapter item. startPosition and endPosition copy x1 and x2 when
 * horizontal, otherwise y1 and y2.
 */
public class ViewSlot<H, D> {
   public ListItemAdapter<H, D> adapter;
   public D data;
   public int x1;
   public int x2;
   public int y1;
   public int y2;
   public int endPosition;
   @Deprecated
   public int legacyPosition;
   public int position;
   public int startPosition;

   public static <H, D> ViewSlot<H, D> newInstance(ListItemAdapter<H, D> adapter, D data, boolean horizontal, int x1, int y1, int x2, int y2, int position, int legacyPosition) {
      ViewSlot slot = new ViewSlot();
      slot.adapter = adapter;
      slot.data = data;
      slot.x1 = x1;
      slot.y1 = y1;
      slot.x2 = x2;
      slot.y2 = y2;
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
    * Right minus left, not clamped, so the result is negative if x2 is less than x1.
    */
   public int getWidth() {
      return this.x2 - this.x1;
   }

   public boolean isChecked() {
      return this.adapter.isSelectable(this.data);
   }

   public ImageSource2 getBitmap() {
      return this.adapter.getLayoutManagerHint(this.data);
   }

   public long getId() {
      return this.adapter.getItemId(this.data);
   }

   public TargetSize getTransformed(float scale) {
      return this.adapter.createLayoutParams(scale, this);
   }

   public int getHeight() {
      return this.y2 - this.y1;
   }
}
