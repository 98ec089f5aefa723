/*
 * Base activity that gets an ad controller through ServiceLocator in onCreate, with its array of
 * AdProviderView modules and one banner view and one medrec view. It forwards each lifecycle
 * callback and back press to every module. The two ad views are lent to at most one AdListener at
 * a time: attachListener hands them over, and detachListener takes them back. setAdTypeVisible
 * shows or hides a view, asks the listener to refresh, then reports the change to the controller.
 * onCreate must run before any of these calls, because the controller and both views are null
 * until then.
 */
package com.brirotix.ads.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.app.BaseActivity;

import unnamed.ActivityFeatures;
import unnamed.AdProviderView;
import unnamed.AdType;
import unnamed.ServiceLocator;

public abstract class AdsActivity extends BaseActivity {
  public ActivityFeatures adController;
  /**
   * Starts as an empty array rather than null, so every lifecycle loop runs zero times instead of
   * throwing before onCreate replaces it.
   */
  public AdProviderView[] adModules = new AdProviderView[0];

  /**
   * The only listener that currently holds the ad views; null when none is attached.
   */
  public AdListener adListener;
  public View bannerView;
  public View medRecView;

  public ActivityFeatures getAdController() {
    return adController;
  }

  /**
   * Both views are handed over before the refresh calls, so the listener has them when it
   * refreshes. The banner leaves the previous listener's container, which a new fragment attaches
   * before the old one detaches.
   */
  public void attachListener(AdListener listener) {
    if (bannerView.getParent() != null) {
      ((ViewGroup) bannerView.getParent()).removeView(bannerView);
    }
    listener.setMedRecView(medRecView);
    listener.setBannerView(bannerView);
    adListener = listener;
    listener.refreshMedRec();
    listener.refreshBanner();
  }

  /**
   * GONE rather than INVISIBLE, so a hidden ad takes no layout space. The refresh runs after the
   * visibility change so the listener sees the new state. The controller is told even when no
   * listener is attached.
   */
  public void setAdTypeVisible(AdType adType, boolean visible) {
    switch (adType) {
      case MEDREC:
        medRecView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (adListener != null) {
          adListener.refreshMedRec();
        }
        break;
      case BANNER:
        bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (adListener != null) {
          adListener.refreshBanner();
        }
        break;
    }
    adController.setAdVisible(adType, visible);
  }

  public void detachListener(AdListener listener) {
    // A detach from a listener that is no longer current does nothing, so it cannot strip the
    // views from the listener that replaced it.
    if (adListener == listener) {
      listener.setMedRecView(null);
      if (medRecView.getParent() != null) {
        ((ViewGroup) medRecView.getParent()).removeView(medRecView);
      }
      listener.setBannerView(null);
      if (bannerView.getParent() != null) {
        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
      }
      adListener = null;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Modules hear about the back press only after the superclass has handled it.
    for (AdProviderView adModule : adModules) {
      adModule.onBackPressed(this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adController = ServiceLocator.from(this).getSettings();
    // Modules get onCreate before the views are read from the controller.
    adModules = adController.getModules();
    for (AdProviderView current : adModules) {
      current.onCreate(this);
    }
    bannerView = adController.getBannerView();
    medRecView = adController.getMedRecView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    for (AdProviderView adModule : adModules) {
      adModule.onDestroy(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    for (AdProviderView adModule : adModules) {
      adModule.onPause(this);
    }
    // Pause runs the modules first and then the controller; onResume uses the reverse order.
    adController.pause(this);
  }

  @Override
  public void onRestart() {
    super.onRestart();
    for (AdProviderView adModule : adModules) {
      adModule.onRestart(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    adController.resume(this);
    for (AdProviderView adModule : adModules) {
      adModule.onResume(this);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    for (AdProviderView adModule : adModules) {
      adModule.onStart(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    for (AdProviderView adModule : adModules) {
      adModule.onStop(this);
    }
  }

  /**
   * The set methods give the host a view, or take it away by passing null; the refresh methods ask
   * it to redisplay that view.
   */
  public interface AdListener {
    void setMedRecView(View adView);
    void setBannerView(View adView);

    void refreshMedRec();
    void refreshBanner();
  }
}
