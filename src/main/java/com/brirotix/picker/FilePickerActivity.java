/*
 * Hosts a file-picker fragment under an action bar, locked to portrait. It is started either by
 * the app's static start helpers or by an external ACTION_GET_CONTENT or ACTION_PICK intent. Both
 * paths put an "args" bundle on the intent holding a "mode" and a media "type" mask, and
 * createFragment hands that bundle to FilePickerFragment. The fragment reports back through close
 * and onConfirmSelection. On resume, a user with no logged-in or pending account is sent to login.
 * Confirming splits the selected items by owner, and for modes 11 and 12 builds a result intent
 * before finishing with RESULT_OK.
 */
package com.brirotix.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.brirotix.app.ActionBarActivity;
import com.brirotix.login.LoginActivity;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.ui.components.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.BaseRouteFragment;
import unnamed.FilePickerFragment;
import unnamed.MediaIdIntents;
import unnamed.MediaItem5;
import unnamed.PickListener;
import unnamed.PickerFragmentBase;
import unnamed.ProtectMediaItemsTask;
import unnamed.ServiceLocator;
import unnamed.UploadPickerTexts;
import unnamed.Utilities;
import unnamed.AppViewUtils;

public class FilePickerActivity extends ActionBarActivity implements FilePickerFragment.Callback {

    /**
     * PICKER_REQUEST is the request code callers get their result under; LOGIN_REQUEST is matched
     * in onActivityResult.
     */
    private static final int PICKER_REQUEST = 10009;
    private static final int LOGIN_REQUEST = 1000;

    @Override
    public BaseRouteFragment createFragment(String uniqueId) {
        // Must match the id passed to showFragment in onResumed, or the picker fragment is never
        // built here.
        if ("CHILD_FRAGMENT".equals(uniqueId)) {
            // Reads the bundle written by createPickerIntent or, for external pick intents, by
            // onCreate.
            Bundle pickerArgs = getIntent().getBundleExtra("args");

            FilePickerFragment fragment = new FilePickerFragment();
            fragment.setCallback(this);
            fragment.setArguments(pickerArgs);
            return fragment;
        } else {
            return super.createFragment(uniqueId);
        }
    }

    public static void startImagePicker(BaseRouteFragment callerFragment, Bundle actionBuilderInfo) {
        startPicker(callerFragment, actionBuilderInfo, 3);
    }

    public static void startVideoPicker(BaseRouteFragment callerFragment, Bundle actionBuilderInfo) {
        startPicker(callerFragment, actionBuilderInfo, 5);
    }

    public static void startMediaPicker(BaseRouteFragment callerFragment, Bundle actionBuilderInfo) {
        startPicker(callerFragment, actionBuilderInfo, 8);
    }

    public static void startSingleItemPicker(BaseRouteFragment callerFragment) {
        startPicker(callerFragment, null, 11);
    }

    public static void startProtectPicker(BaseRouteFragment callerFragment) {
        startPicker(callerFragment, null, 12);
    }

    /**
     * The result is delivered to callerFragment's onActivityResult under PICKER_REQUEST.
     */
    public static void startPicker(BaseRouteFragment callerFragment, Bundle actionBuilderInfo, int mode) {
        Intent intent = createPickerIntent(callerFragment.getContext(), actionBuilderInfo, mode);
        callerFragment.startActivityForResult(intent, PICKER_REQUEST);
    }

    public static Intent createPickerIntent(Context context, Bundle actionBuilderInfo, int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        // The mask comes from the mode, so the fragment gets both values without the caller
        // computing the mask.
        int mediaOptions = UploadPickerTexts.getSelectionMode(mode);
        args.putInt("type", mediaOptions);
        // Only the image, video and media helpers pass a bundle here; the single-item and protect
        // pickers pass null, so they have no "actionBuilder" key.
        if (actionBuilderInfo != null) {
            args.putBundle("actionBuilder", actionBuilderInfo);
        }

        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra("args", args);
        return intent;
    }

    public static void startPickerFromActivity(Activity activity) {
        Intent intent = createPickerIntent(activity, null, 1);
        activity.startActivityForResult(intent, PICKER_REQUEST);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // External pick intents carry no "args", so one is built and written back onto the
        // activity's intent, where createFragment later finds it. Mode 10 allows multiple
        // selection and mode 9 does not.
        if (getIntent() != null && (Intent.ACTION_GET_CONTENT.equals(getIntent().getAction()) ||
                Intent.ACTION_PICK.equals(getIntent().getAction()))) {
            Bundle args = new Bundle();
            int mode = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    ? 10
                    : 9;

            args.putInt("mode", mode);

            int type = getMediaTypeMask(getIntent());

            args.putInt("type", type);

            getIntent().putExtra("args", args);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.brirotix.R.layout.activity_with_action_bar);
        setActionBar((ActionBar) AppViewUtils.findActivityView(this, com.brirotix.R.id.action_bar));
        getToolbar().setNavigationBtnClickListener(this::onNavigationClicked);
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onResumed() {
        super.onResumed();

        // The fragment is shown before getCurrentFragment is read, so the toolbar can be handed to
        // it as its router; the null check covers no fragment being current.
        showFragment("CHILD_FRAGMENT");

        PickerFragmentBase currentFragment = (PickerFragmentBase) getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setRouter(getToolbar());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. If login returns without an account, onActivityResult finishes the
        // picker.
        if (!isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("skip_autoupload_tip", true);
            startActivityForResult(intent, LOGIN_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST && !isLoggedIn()) {
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // Back only cancels the picker when the fragment's child is not resumed; otherwise this
        // method does nothing.
        if (!getCurrentFragment().isChildResumed()) {
            finishPicker(true);
        }
    }

    @Override
    public void close() {
        finishPicker(true);
    }

    @Override
    public void onConfirmSelection() {
        buildResultAndFinish();
    }

    /**
     * true gives RESULT_CANCELED and false gives RESULT_OK, in both cases with no result data.
     */
    public final void finishPicker(boolean cancelled) {
        setResultAndFinish(cancelled, null);
    }

    public final void setResultAndFinish(boolean cancelled, Intent resultIntent) {
        setResult(cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK, resultIntent);
        finish();
    }

    public final int getMediaTypeMask(Intent intent) {
        int type = 0;

        String mimeType = intent.getType();
        if (mimeType != null) {
            type |= mimeTypesToMask(mimeType.split(","));
            type |= mimeTypesToMask(mimeType.split(";"));
            type |= mimeTypesToMask(mimeType.split("\\|"));
        }

        String[] extraMimeTypes = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        if (extraMimeTypes != null) {
            type |= mimeTypesToMask(extraMimeTypes);
        }

        Uri data = intent.getData();
        if (data != null) {
            if (data.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                type |= 1;
            } else if (data.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                type |= 2;
            }
        }
        return type;
    }

    // Bit 1 is images, bit 2 is videos; a wildcard type sets all bits
    public final int mimeTypesToMask(String[] mimeTypes) {
        int typesMask = 0;
        for (String mimeType : mimeTypes) {
            if (mimeType.startsWith("image/")) {
                typesMask |= 1;
            } else if (mimeType.startsWith("video/")) {
                typesMask |= 2;
            } else if (mimeType.startsWith("*/")) {
                typesMask |= 0xffffffff;
            }
        }
        return typesMask;
    }


    /**
     * A pending login counts as logged in, so the picker stays open while login completes.
     */
    public final boolean isLoggedIn() {
        AccountManager mgr = AccountManager.getInstance(this);
        return  mgr.isLoggedIn() ||
                mgr.isLoginPending();
    }

    public final void buildResultAndFinish() {
        PickerFragmentBase fragment = (PickerFragmentBase) getCurrentFragment();

        PickListener mediaPicker = (PickListener) fragment.getChildRoute();

        // With no child route there is nothing to read, so the picker finishes with RESULT_OK and
        // no data.
        if (mediaPicker == null) {
            finishPicker(false);
            return;
        }

        List<MediaItem5> selectedItems = mediaPicker.getSelectedItems();

        ArrayList<Long> cloudIds = new ArrayList(selectedItems.size());
        ArrayList<Long> localIds = new ArrayList(selectedItems.size());

        for (MediaItem5 item : selectedItems) {
            // Owner -1 marks the user's own item. Both lists hold remote ids.
            if (item.getOwnerId() == -1) {
                cloudIds.add(item.getMediaItemId());
            } else {
                localIds.add(item.getMediaItemId());
            }
        }
        Intent resultIntent = null;

        // Modes other than 11 and 12 leave resultIntent null, so the caller gets RESULT_OK with no
        // data.
        switch (fragment.getMode()) {
            // single item picker
            case 11: {
                resultIntent = new Intent();
                // An own item wins. Otherwise cloudIds is empty, so every selected item is in
                // localIds and get(0) is the same item as localIds.get(0). Its cloud id is
                // preferred, with its media id as the fallback.
                if (!cloudIds.isEmpty()) {
                    MediaIdIntents.withMediaItemId(resultIntent, cloudIds.get(0));
                } else if (!localIds.isEmpty()) {
                    Long parentId = selectedItems.get(0).getCloudId();
                    if (parentId != null) {
                        MediaIdIntents.withCloudId(resultIntent, parentId);
                    } else {
                        MediaIdIntents.withMediaItemId(resultIntent, localIds.get(0));
                    }
                }
                break;
            }

            // protection picker
            case 12: {
                // Only the user's own items (cloudIds) are protected; items with other owners are
                // left out of the params.
                ProtectMediaItemsParams params = new ProtectMediaItemsParams.Builder()

                        .setMediaIds(Utilities.toLongArray(cloudIds))

                        .build();

                // The protect task is submitted before finishing, and the same params are returned
                // to the caller under "protectParams".
                ServiceLocator.from(this).getSyncManager().submitRequest(new ProtectMediaItemsTask(params));

                resultIntent = new Intent();
                resultIntent.putExtra("protectParams", params);
                break;
            }
        }

        setResultAndFinish(false, resultIntent);
    }
}
