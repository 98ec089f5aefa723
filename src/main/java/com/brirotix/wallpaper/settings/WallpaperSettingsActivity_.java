/*
 * Concrete subclass that injects preferences and sessions, sets the base layout, and wires the
 * action bar and back button once the views are ready. onCreate installs its own dispatcher around
 * injection and base creation, restores the previous one, and only then sets the content view.
 * Every setContentView overload fires the dispatcher with this activity. Login results under 10001
 * are forwarded to onLoginResult after the base handling.
 */
package com.brirotix.wallpaper.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.AccountManager;
import unnamed.ComponentFactory;
import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import unnamed.ViewFinder;
import unnamed.WallpaperPreferences;
import unnamed.SdkVersionHelper;

/**
 * Generated subclass that injects dependencies, sets the content view and wires the action bar.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class WallpaperSettingsActivity_ extends WallpaperSettingsActivity implements ViewFinder, ViewsReadyListener {
  // Fired after each content view change.
  public final EventDispatcher dispatcher = new EventDispatcher();

  @Override
  public void onViewChanged(ViewFinder v) {
    ActionBar actionBar = (ActionBar) v.findViewById(R.id.action_bar);
    setActionBar(actionBar);
    setupBackButton();
  }

  public final void initDependencies(Bundle savedInstanceState) {
    settingsHelper = new WallpaperPreferences(this);
    // Registers this activity as a listener before super.onCreate runs under this dispatcher.
    EventDispatcher.addListener(this);
    session = AccountManager.getInstance(this);
    dataLoader = ComponentFactory.getInstance(this);
    // userSession must be set before the base onStart calls isLoginRequired, which dereferences
    // it.
    userSession = AccountManager.getInstance(this);
    readAnimationExtra();
  }

  public final void readAnimationExtra() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      if (bundle.containsKey("withAnimation")) {
        useFadeTransition = bundle.getBoolean("withAnimation");
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Runs after the base handler, which has already cleared the login flag for 10001.
    switch (requestCode) {
      case 10001:
        onLoginResult(resultCode);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    EventDispatcher previous = EventDispatcher.swapCurrent(dispatcher);
    initDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    EventDispatcher.swapCurrent(previous);
    // The layout is set after the previous dispatcher is restored, and the override fires this
    // activity's dispatcher.
    setContentView(R.layout.wallpaper_settings_base);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // When SdkVersionHelper.getSdkInt() is below 5, the first back press also calls onBackPressed; super always gets
    // the event.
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
    // Re-reads the animation flag whenever the intent is replaced.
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
}
