/*
 * Hosts the Google Photos import fragment from the a_google_photos_import layout. onCreate links
 * the fragment to this activity and dispatches the importFromGooglePlus page target. Back presses
 * go to the default handling only when the fragment has no resumed child.
 */
package com.brirotix.picker.googlephotos.view;

import android.content.Intent;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.picker.albumsimport.activity.ThirdPartyImportActivity;

import unnamed.FragmentHelper;
import unnamed.PageTarget;
import unnamed.BaseRouteFragment;

/**
 * Activity to contain Google Photos Import fragment.
 */
public class GooglePhotosImportActivity extends ThirdPartyImportActivity {
  /**
   * Launched for a result, so the calling fragment gets this activity's outcome under requestCode.
   */
  public static void start(final BaseRouteFragment routeFragment2, final int requestCode) {
    final Intent intent = new Intent(routeFragment2.getContext(), GooglePhotosImportActivity.class);
    routeFragment2.startActivityForResult(intent, requestCode);
  }


  public GooglePhotosImportFragment fragment;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_google_photos_import);
    fragment = (GooglePhotosImportFragment) FragmentHelper.findById(getSupportFragmentManager(),
        R.id.google_photo_import_fragment);
    fragment.attachActivity(this);
    dispatchAction(PageTarget.importFromGooglePlus());
  }

  @Override
  public void onBackPressed() {
    if (!fragment.isChildResumed()) {
      super.onBackPressed();
    }
  }
}
