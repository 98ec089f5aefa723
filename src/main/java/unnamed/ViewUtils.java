/*
 * Stateless helpers for scrolling, text spans, orientation-dependent layout and deferred view
 * work. They act only on the views passed in and keep no state. scrollToFocusedView uses
 * getOffsetTop to place the focused view in the scroll view's coordinates.
 */
package unnamed;

import android.content.res.Configuration;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.Space;

import com.brirotix.ui.components.LinearLayout;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;

public class ViewUtils {

  public static void scrollToFocusedView( ScrollView scrollView, View... views ) {
    int threshold = Utilities.dpToPx( scrollView.getResources(), 100 );
    for( View view : views ) {
      if( view.isFocused() ) {
        int offsetTop = getOffsetTop( scrollView, view );
        // Example at 2x density, so threshold = 200 px: offsetTop 1000, view height 100, scroll
        // view height 800, no padding. Then maxScrollY = 800 and minScrollY = 500. A scrollY of
        // 300 scrolls to 500, 900 scrolls to 800, and 600 stays put.
        int maxScrollY = offsetTop - threshold;
        int minScrollY = offsetTop + view.getHeight() + threshold - scrollView.getHeight() + scrollView.getPaddingBottom();
        if( scrollView.getScrollY() < minScrollY ) {
          scrollView.smoothScrollTo( 0, minScrollY );
        } else if( scrollView.getScrollY() > maxScrollY ) {
          scrollView.smoothScrollTo( 0, maxScrollY );
        }
        // Only the first focused view in the list is handled.
        return;
      }
    }
  }

  public static int getOffsetTop( View parent, View view ) {
    View current = view;
    int offset = 0;
    // Sums getTop up the parent chain. If the chain reaches a non-View parent before parent, the
    // offset is relative to the root.
    while( current != parent ) {
      offset += current.getTop();
      ViewParent parentView = current.getParent();
      if( !( parentView instanceof View ) ) {
        break;
      }
      current = ( View )parentView;
    }
    return offset;
  }

  public static void setUnderlinedHtml( TextView textView, int stringResId, Object... tags ) {
    String textWithUnderlines = textView.getResources().getString( stringResId );
    Spanned htmlText = Html.fromHtml( textWithUnderlines );
    SpannableStringBuilder spannableString = new SpannableStringBuilder( htmlText );
    // The string must contain an underlined part; only the first UnderlineSpan is used, and with
    // none the array access throws.
    UnderlineSpan underlineSpan = spannableString.getSpans( 0, spannableString.length(), UnderlineSpan.class )[ 0 ];
    int start = spannableString.getSpanStart( underlineSpan );
    int end = spannableString.getSpanEnd( underlineSpan );
    for( Object tag : tags ) {
      // Every tag covers the same range as the underline, with flags 0.
      spannableString.setSpan( tag, start, end, 0 );
    }
    textView.setText( spannableString );
  }

  public static void updateOrientation( LinearLayout linearLayout ) {
    Configuration configuration = linearLayout.getResources().getConfiguration();
    boolean makeHorizontal
      = configuration.orientation != Configuration.ORIENTATION_PORTRAIT || configuration.smallestScreenWidthDp >= 800;
    linearLayout.setOrientation( makeHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL );
    int childCount = linearLayout.getChildCount();
    for( int i = 0; i < childCount; i++ ) {
      View child = linearLayout.getChildAt( i );
      if( child instanceof Space ) {
        // Space children only separate items in the vertical layout, so they are hidden in the
        // horizontal one.
        child.setVisibility( makeHorizontal ? View.GONE : View.VISIBLE );
      } else {
        android.widget.LinearLayout.LayoutParams params = ( android.widget.LinearLayout.LayoutParams )child.getLayoutParams();
        if( makeHorizontal ) {
          // Horizontally, width 0 leaves sizing to the layout weights and side margins are
          // dropped. Vertically, weight 0 switches weights off.
          params.width = 0;
          params.leftMargin = 0;
          params.rightMargin = 0;
        } else {
          params.weight = 0;
        }
      }
    }
  }

  /**
   * Posts the action to the view's queue when the view is attached to a window, else runs it once
   * the view gets attached.
   */
  public static void runWhenAttached( View view, Runnable action ) {
    if( view.isAttachedToWindow() ) {
      // An attached view gets the action posted to run later, while a detached one runs it
      // directly inside the attach callback.
      view.post( action );
      return;
    }
    view.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow( View v ) {
        // The listener removes itself first, so the action runs at most once.
        v.removeOnAttachStateChangeListener( this );
        action.run();
      }

      @Override
      public void onViewDetachedFromWindow( View v ) {
      }
    } );
  }

  /**
   * Runs the action on the next animation tick.
   */
  public static void postOnAnimation( View view, Runnable action ) {
    view.postOnAnimation( action );
  }

  /**
   * Runs the action on the first animation tick after the delay, in milliseconds.
   */
  public static void postOnAnimationDelayed( View view, Runnable action, long delayMillis ) {
    view.postOnAnimationDelayed( action, delayMillis );
  }

  /**
   * Asks for one more frame: the view is invalidated on the next animation tick.
   */
  public static void postInvalidateOnAnimation( View view ) {
    view.postInvalidateOnAnimation();
  }

}
