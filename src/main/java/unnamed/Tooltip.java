/*
 * Shows a popup bubble of text below an anchor view, styled blue or black. It closes after a
 * delay, on a tap, or when dismiss is called. The anchor is held only weakly, so show and the
 * scroll listener do nothing once it is gone. While the popup is open, a scroll listener on the
 * anchor's view tree flips the pointer depending on whether the popup sits above or below the
 * anchor. The anchor's context must be an Activity, because show casts it to one.
 */
package unnamed;

import com.brirotix.R;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class Tooltip {

  public enum TooltipStyle { BLUE, BLACK }

  /**
   * An inner class, so each bubble is tied to its Tooltip. It inflates the layout into itself and
   * keeps the pointer, body and close views for styling.
   */
  public class TooltipBubbleView extends FrameLayout {

    public TooltipBubbleView(Context context) {
      super(context);

      initViews();
    }

    public final void initViews() {
      LayoutInflater.from(getContext()).inflate(R.layout.com_facebook_tooltip_bubble, this);

      topPointer = (ImageView) findViewById(R.id.com_facebook_tooltip_bubble_view_top_pointer);
      bottomPointer = (ImageView) findViewById(R.id.com_facebook_tooltip_bubble_view_bottom_pointer);
      bodyFrame = findViewById(R.id.com_facebook_body_frame);
      closeButton = (ImageView) findViewById(R.id.com_facebook_button_xout);
    }

    public void showBottomPointer() {
      // INVISIBLE, not GONE, so the hidden pointer still takes its space and the bubble keeps its
      // size.
      topPointer.setVisibility(View.INVISIBLE);
      bottomPointer.setVisibility(View.VISIBLE);
    }

    public void showTopPointer() {
      topPointer.setVisibility(View.VISIBLE);
      bottomPointer.setVisibility(View.INVISIBLE);
    }

    public View bodyFrame;
    public ImageView topPointer;
    public ImageView bottomPointer;
    public ImageView closeButton;
  }

  public final String text;
  public final WeakReference<View> anchorRef;
  public final Context context;

  public TooltipStyle style = TooltipStyle.BLUE;
  /**
   * Milliseconds before the tooltip dismisses itself; zero or a negative value turns the timer
   * off.
   */
  public long durationMillis = 6000;

  public PopupWindow popupWindow;
  public TooltipBubbleView bubbleView;

  public Tooltip(final String text, final View anchor) {
    this.text = text;
    this.anchorRef = new WeakReference<View>(anchor);
    // The context is taken at construction, so it is kept even after the anchor is collected.
    this.context = anchor.getContext();
  }

  /**
   * Removes the scroll listener first. It leaves the popup untouched if show never created one.
   */
  public void dismiss() {
    detachScrollListener();
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }

  public void setDurationMillis(final long durationMillis) {
    this.durationMillis = durationMillis;
  }

  public void setStyle(TooltipStyle style) {
    this.style = style;
  }

  public void show() {
    if (anchorRef.get() == null) {
      return;
    }

    // Each call builds a new bubble and popup, replacing the references to any earlier ones.
    bubbleView = new TooltipBubbleView(context);

    ((TextView) bubbleView.findViewById(R.id.com_facebook_tooltip_bubble_view_text_body)).setText(text);

    if (style == TooltipStyle.BLUE) {
      bubbleView.bodyFrame.setBackgroundResource(DrawableResources.com_facebook_tooltip_blue_background);
      bubbleView.bottomPointer.setImageResource(DrawableResources.com_facebook_tooltip_blue_bottomnub);
      bubbleView.topPointer.setImageResource(DrawableResources.com_facebook_tooltip_blue_topnub);
      bubbleView.closeButton.setImageResource(DrawableResources.com_facebook_tooltip_blue_xout);
    } else {
      bubbleView.bodyFrame.setBackgroundResource(DrawableResources.com_facebook_tooltip_black_background);
      bubbleView.bottomPointer.setImageResource(DrawableResources.com_facebook_tooltip_black_bottomnub);
      bubbleView.topPointer.setImageResource(DrawableResources.com_facebook_tooltip_black_topnub);
      bubbleView.closeButton.setImageResource(DrawableResources.com_facebook_tooltip_black_xout);
    }

    final View rootView = ((Activity) context).getWindow().getDecorView();
    int rootWidth = rootView.getWidth();
    int rootHeight = rootView.getHeight();

    // Attaching first detaches the same listener, so repeated show calls do not register it twice.
    attachScrollListener();

    // Measure the content
    bubbleView.measure(
        View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(rootHeight, View.MeasureSpec.AT_MOST));

    popupWindow = new PopupWindow(
        bubbleView,
        bubbleView.getMeasuredWidth(),
        bubbleView.getMeasuredHeight());
    popupWindow.showAsDropDown(anchorRef.get());
    // Run after showAsDropDown, because only then does the popup report whether it was placed
    // above the anchor.
    updateArrowDirection();
    if (durationMillis > 0) {
      // The timer is posted on this bubble and calls dismiss, which acts on the popup current at
      // that time.
      bubbleView.postDelayed(new Runnable() {
        @Override
        public void run() {
          dismiss();
        }
      }, durationMillis);
    }
    popupWindow.setTouchable(true);

    bubbleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  /**
   * Kept as one final instance so the same object is added and removed.
   */
  public final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
    @Override
    public void onScrollChanged() {
      // Does nothing once the anchor is gone or the popup is closed.
      if (anchorRef.get() == null || popupWindow == null || !popupWindow.isShowing()) {
        return;
      }

      if (popupWindow.isAboveAnchor()) {
        bubbleView.showBottomPointer();
      } else {
        bubbleView.showTopPointer();
      }
    }
  };

  public final void attachScrollListener() {
    detachScrollListener();
    if (anchorRef.get() != null) {
      anchorRef.get().getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }
  }

  public final void detachScrollListener() {
    if (anchorRef.get() != null) {
      anchorRef.get().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
  }

  /**
   * Same pointer rule as the scroll listener, applied once right after the popup is shown.
   */
  public final void updateArrowDirection() {
    if (popupWindow != null && popupWindow.isShowing()) {
      if (popupWindow.isAboveAnchor()) {
        bubbleView.showBottomPointer();
      } else {
        bubbleView.showTopPointer();
      }
    }
  }

}
