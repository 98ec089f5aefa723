/*
 * Concrete subclass that fills in the base activity's dependencies before its onCreate runs, and
 * fires its dispatcher each time a content view is set. onCreate makes its own dispatcher current
 * while the dependencies are set up and the base creation runs, then puts the previous one back.
 * The "withAnimation" extra is read into useFadeTransition at creation and again whenever the
 * intent is replaced. IntentBuilder starts the activity for a result from a support fragment, a
 * framework fragment or an activity, checked in that order.
 */
package com.brirotix.util.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AccountManager;
import unnamed.BaseRequestBuilder;
import unnamed.ComponentFactory;
import unnamed.EventDispatcher;
import unnamed.ViewFinder;
import androidx.core.app.ActivityCompat;
import unnamed.SdkVersionHelper;

/**
 * Generated subclass that injects dependencies and provides a fluent builder for starting the activity.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class WebPageActivity_ extends WebPageActivity implements ViewFinder {
  // One dispatcher per activity instance, fired after every setContentView overload.
  public final EventDispatcher dispatcher = new EventDispatcher();

  public static WebPageActivity_.IntentBuilder newBuilder(Context context) {
    return new WebPageActivity_.IntentBuilder(context);
  }

  // Must run before super.onCreate, since the base classes may use session and dataLoader during
  // creation.
  public final void initDependencies(Bundle savedInstanceState) {
    session = AccountManager.getInstance(this);
    dataLoader = ComponentFactory.getInstance(this);
    readAnimationExtra();
  }

  // Leaves useFadeTransition unchanged when the extras or the key are missing.
  public final void readAnimationExtra() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      if (bundle.containsKey("withAnimation")) {
        useFadeTransition = bundle.getBoolean("withAnimation");
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Keeps this dispatcher current only during injection and base creation; the previous one is
    // restored even if it was null.
    EventDispatcher previous = EventDispatcher.swapCurrent(dispatcher);
    initDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    EventDispatcher.swapCurrent(previous);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // When SdkVersionHelper.getSdkInt() is below 5, the first back press (repeat count 0) also calls onBackPressed; the
    // key event still goes to super either way.
    if (SdkVersionHelper.getSdkInt() < 5) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (event.getRepeatCount() == 0) {
          onBackPressed();
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    dispatcher.dispatchEvent(this);
  }

  @Override
  public void setIntent(Intent intent) {
    super.setIntent(intent);
    // Re-reads the animation flag, so a replaced intent can change the transition.
    readAnimationExtra();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    dispatcher.dispatchEvent(this);

  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    dispatcher.dispatchEvent(this);

  }

  // Either fragment field may be set before setSelection; if neither is set, the builder falls
  // back to its context.
  public static class IntentBuilder extends BaseRequestBuilder<WebPageActivity_.IntentBuilder> {
    public Fragment fragment;

    public androidx.fragment.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, WebPageActivity_.class);
    }

    @Override
    public void setSelection(int requestCode) {
      // A support fragment wins over a framework fragment, and either wins over the context. A
      // non-Activity context starts the activity with no result delivered.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, extras);
        } else {
          if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ActivityCompat.startActivityForResult(activity, intent, requestCode, extras);
          } else {
            context.startActivity(intent, extras);
          }
        }
      }
    }
  }
}
