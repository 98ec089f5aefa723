/*
 * Hosts the Dropbox folder list fragment in portrait and starts itself for a result from a routing
 * fragment. The folder path and title fields must be filled before initFragment runs, because they
 * go into the new fragment's arguments. Back presses first let the list fragment cancel, and
 * showUnavailableDialog sends the Dropbox import route action unless the activity is restored.
 */
package com.brirotix.picker.dropbox;

import android.content.pm.ActivityInfo;

import com.brirotix.R;
import com.brirotix.ui.components.BriroTixActivity;

import unnamed.ActionRequest;
import unnamed.DropboxFolderFragment;
import unnamed.MediaSelectionFragment;
import unnamed.PageTarget;
import unnamed.BaseRouteFragment;
import unnamed.UiActions;

public abstract class DropboxImportActivity extends BriroTixActivity {

    public DropboxFolderFragment listFragment;

    public String displayedDirPath;
    public String navigationTitle;

    /**
     * Started through the fragment, so the result under request code 10005 comes back to that
     * fragment.
     */
    public static void launch(BaseRouteFragment routeFragment) {
        DropboxImportActivity_
                .builderForFragment(routeFragment)
                .setSelection(10005);
    }

    @Override
    public void onBackPressed() {
        if(listFragment != null) {
            listFragment.onCancel();
        }

        super.onBackPressed();
    }

    public void initFragment() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        listFragment = findOrCreateListFragment();
    }

    /**
     * Looks up the fragment by tag first so that after recreation the restored fragment is reused
     * instead of a second one being added; only a newly built fragment gets the path and title
     * arguments.
     */
    public final DropboxFolderFragment findOrCreateListFragment(){
        DropboxFolderFragment fragment = (DropboxFolderFragment) getSupportFragmentManager()
                .findFragmentByTag("com.brirotix.uploads.picker.dropbox.DropboxImportActivity.DROPBOX_LIST_FRAGMENT_TAG");

        if(fragment == null){
            MediaSelectionFragment.Factory factory = MediaSelectionFragment.newFactory();
            factory.args.putString("PATH_ARG_KEY", displayedDirPath);
            factory.args.putString("TITLE_KEY", navigationTitle);
            fragment = factory.build();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, "com.brirotix.uploads.picker.dropbox.DropboxImportActivity.DROPBOX_LIST_FRAGMENT_TAG").commit();
        }

        return fragment;
    }

    public void showUnavailableDialog() {
        if (isRestored()) {
            return;
        }
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.importFromDropbox())).send();
    }
}
