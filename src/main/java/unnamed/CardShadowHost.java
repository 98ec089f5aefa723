/*
 * Lets shadow drawing code read a card's content, flags and background, and set its padding,
 * background and offset.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardShadowHost {
   View getContentView();
   boolean isCornerEnabled();
   boolean isShadowEnabled();
   Drawable getCardBackground();
   void setShadowPadding(int left, int top, int right, int bottom);
   void setCardBackground(Drawable drawable);
   void setOffset(int x, int y);
}
