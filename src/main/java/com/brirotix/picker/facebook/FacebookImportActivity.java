/*
 * Hosts the Facebook album list and asks for a Facebook login when the required permissions are
 * missing. Once the views are ready, showAuthFragment locks portrait, finds or adds the list
 * fragment and, if needed, adds a login fragment; onAuthenticated removes that fragment, reloads
 * the albums and records the login. Results go back to the launching fragment through
 * finishWithSuccess or finishCancelled.
 */
package com.brirotix.picker.facebook;

import android.content.pm.ActivityInfo;

import com.brirotix.R;
import com.brirotix.ui.components.BriroTixActivity;

import unnamed.ActionRequest;
import unnamed.AuthFragment;
import unnamed.AuthFragmentFactory;
import unnamed.FacebookAlbumListFragment;
import unnamed.FacebookAuth;
import unnamed.PageTarget;
import unnamed.SocialIntegrationFragment;
import unnamed.BaseRouteFragment;
import unnamed.SelectionFragment;
import unnamed.UiActions;

public abstract class FacebookImportActivity extends BriroTixActivity implements AuthFragment.AuthListener {
    public final FacebookAuth authManager = new FacebookAuth();
    public FacebookAlbumListFragment facebookList;

    public static void launch(BaseRouteFragment routeFragment) {
        FacebookImportActivity_
                .builderForFragment(routeFragment)
                .setSelection(10005);
    }

    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * facebookList is set by setupListFragment, so that has to have run before resume, or this
     * call fails on null.
     */
    @Override
    public void onResumed() {
        super.onResumed();
        facebookList.setRouter(getToolbar());
    }

    @Override
    public void onAuthenticated(AuthFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
        facebookList.reloadAlbums();

        // The preference is saved only when a token exists, so a login that returned no token
        // leaves it unset.
        if (authManager.getToken() != null) {
            SocialIntegrationFragment.saveBooleanPreference(this, "SOCIAL_FACEBOOK_IS_AUTHENTICATED", Boolean.TRUE);
        }
    }

    public void showAuthFragment(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setupListFragment();

        // Skips the login fragment when the required permissions are already held, or when one is
        // already attached under the tag, as after recreation.
        if (authManager.hasPermissions(AuthFragment.REQUIRED_PERMISSIONS)) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag("FACEBOOK_AUTH") != null) {
            return;
        }

        getSupportFragmentManager().beginTransaction().add(AuthFragmentFactory.create().setOption1(true).setOption2(true).build(), "FACEBOOK_AUTH").disallowAddToBackStack().commit();
    }

    public void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void showUnavailableDialog() {
        if (isRestored()) {
            return;
        }
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.importFromFacebook())).send();
    }

    /**
     * Tag lookup reuses a restored fragment instead of adding a duplicate.
     */
    public final void setupListFragment() {
        FacebookAlbumListFragment fragment = (FacebookAlbumListFragment) getSupportFragmentManager()
                .findFragmentByTag("com.brirotix.uploadpicker.facebook.FacebookImportActivity.FACEBOOK_LIST");

        if (fragment == null) {
            fragment = SelectionFragment.newBuilder().build();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment,
                            "com.brirotix.uploadpicker.facebook.FacebookImportActivity.FACEBOOK_LIST")
                    .commit();
        }

        facebookList = fragment;
    }
}
