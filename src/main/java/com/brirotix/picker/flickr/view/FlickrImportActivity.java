/*
 * Hosts the Flickr import fragment declared in the a_flickr_import layout. onCreate links that
 * fragment back to this activity and dispatches the Flickr import page target. Back presses reach
 * the default handling only when the fragment reports no resumed child.
 */
package com.brirotix.picker.flickr.view;

import android.content.Intent;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.picker.albumsimport.activity.ThirdPartyImportActivity;

import unnamed.FragmentHelper;
import unnamed.PageTarget;
import unnamed.BaseRouteFragment;

/**
 * Activity to contain flickr import fragment.
 */
public class FlickrImportActivity extends ThirdPartyImportActivity {
  /**
   * Started for a result, so the calling fragment receives this activity's outcome under
   * requestCode.
   */
  public static void start(final BaseRouteFragment routeFragment2, final int requestCode) {
    final Intent intent = new Intent(routeFragment2.getContext(), FlickrImportActivity.class);
    routeFragment2.startActivityForResult(intent, requestCode);
  }


  public FlickrImportFragment fragment;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_flickr_import);
    fragment = (FlickrImportFragment) FragmentHelper.findById(getSupportFragmentManager(),
        R.id.flickr_import_fragment);
    fragment.attachActivity(this);
    dispatchAction(PageTarget.importFromFlickr());
  }

  @Override
  public void onBackPressed() {
    if (!fragment.isChildResumed()) {
      super.onBackPressed();
    }
  }
}
