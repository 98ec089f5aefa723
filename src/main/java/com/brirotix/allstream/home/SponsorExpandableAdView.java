/*
 * Card that starts hidden, inflates a layout holding a close button and a MoPub banner, and
 * switches between a 100 dp collapsed height and a 400 dp expanded height. A click on the card or
 * the banner, or a touch released anywhere in the collapsed card outside the close button, expands
 * it. The close button collapses it. updateVisibility shows the card only while the settings
 * report ads as enabled.
 */
package com.brirotix.allstream.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import com.brirotix.R;
import com.mopub.mobileads.MoPubView;

import unnamed.ServiceLocator;
import unnamed.TransitionHelper;

public class SponsorExpandableAdView extends CardView {
  /**
   * expand acts only when this is false and collapse only when it is true, so repeated calls in
   * the same direction do nothing.
   */
  public boolean expanded = false;
  public MoPubView adBannerView;
  public ImageButton closeButton;

  /**
   * Field initializers run before the constructor bodies call init, so both listeners already
   * exist when init attaches them.
   */
  public View.OnClickListener expandClickListener = v -> onCardClicked(v);
  public View.OnClickListener closeClickListener = v -> onCloseClicked(v);

  public SponsorExpandableAdView(Context context) {
    super(context);
    init(context);
  }

  public SponsorExpandableAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SponsorExpandableAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Changes the existing layout params and sets them again so the parent lays the card out anew.
   * The delayed transition animates the height change.
   */
  public final void collapse() {
    if (expanded) {
      TransitionHelper.beginDelayedTransition(this);
      ViewGroup.LayoutParams params = this.getLayoutParams();
      params.height = (int) dpToPx(100);

      closeButton.setVisibility(View.GONE);

      setLayoutParams(params);
      expanded = !expanded;
    }
  }

  /**
   * Uses the screen density. For example, 100 dp at density 2.0 gives 200.0 px, which callers
   * truncate to an int.
   */
  public final float dpToPx(float dp) {
    return dp * getContext().getResources().getDisplayMetrics().density;
  }

  public final void expand() {
    if (!expanded) {
      TransitionHelper.beginDelayedTransition(this);
      ViewGroup.LayoutParams params = this.getLayoutParams();
      params.height = (int) dpToPx(400);


      closeButton.setVisibility(View.VISIBLE);

      setLayoutParams(params);
      expanded = !expanded;
    }
  }

  public final void init(Context context) {
    // Hidden until updateVisibility finds ads enabled.
    setVisibility(View.GONE);

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflates with this card as parent, so findViewById below finds close_button and
    // ad_banner_view inside it.
    inflater.inflate(R.layout.expandable_cardview, this);
    setOnClickListener(expandClickListener);

    closeButton = findViewById(R.id.close_button);
    closeButton.setOnClickListener(closeClickListener);

    adBannerView = findViewById(R.id.ad_banner_view);
    // The banner shares the expand listener, so tapping the ad also expands the card.
    adBannerView.setOnClickListener(expandClickListener);
  }

  private void onCardClicked(View view) {
    expand();
  }

  private void onCloseClicked(View view) {
    collapse();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    Rect hitRect = new Rect();
    // getHitRect gives the button's bounds in this card's coordinates, the same space as the
    // event's x and y.
    closeButton.getHitRect(hitRect);

    Rect rect = new Rect();
    this.getDrawingRect(rect);

    // Only the finger-up of a touch in a collapsed card counts, and not a touch on the close
    // button. Taking the event steals the gesture from children such as the banner, which then
    // receive a cancel.
    if (event.getAction() == MotionEvent.ACTION_UP &&
        !hitRect.contains((int) event.getX(), (int) event.getY()) &&
        rect.contains((int) event.getX(), (int) event.getY()) &&
        !expanded) {
      expand();
      // Card click has been consumed, return true so other views don't get it.
      return true;
    }
    // Let everyone else handle the click
    return super.onInterceptTouchEvent(event);
  }

  public void updateVisibility() {
    // Settings are read on each call, so the card follows the current value rather than one cached
    // at construction.
    if (ServiceLocator.from(getContext()).getSettings().isAdsEnabled()) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(View.GONE);
    }
  }
}
