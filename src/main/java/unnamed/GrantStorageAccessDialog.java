/*
 * Gets write access to the storage holding a file path, then starts a queued delete action, and
 * reports result 5 when it closes after that action has started. On API 24+, while state is 0, it
 * asks the system directly: a whole-volume access intent for a non-primary volume, or runtime
 * read/write permissions for the primary one. Otherwise it shows an explanation whose positive
 * button opens the document-tree picker. A picked tree is made persistent and checked against the
 * path. Success runs the action and dismisses; failure moves to state 2 (wrong folder) or 3 (no
 * permission). state drives texts, labels and visibility and survives recreation through the saved
 * bundle.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;
import com.brirotix.app.AppActivity;

import java.io.File;
import androidx.fragment.app.FragmentManager;

public class GrantStorageAccessDialog extends BaseDialogFragment {
    // 0: waiting for the access request, 2: wrong folder chosen, 3: permission not granted
    public int state;
    /**
     * Set only by runPendingAction and read in onCloseAnimationEnd to decide whether to send
     * result 5.
     */
    public boolean deleteStarted;
    /**
     * Keeps its default of true below API 21 or when detection throws; it picks the SD card texts
     * over the phone storage texts.
     */
    public boolean isRemovableStorage = true;

    /**
     * Stores the action's own arguments rather than the action itself, so runPendingAction can
     * rebuild it from the arguments after the fragment is recreated.
     */
    public static void showDialog(FragmentManager fragmentManager, String str, UpdateDeleteMediaAction action) {
        UiActions.clickRequestSdPermission();
        Bundle bundle = new Bundle();
        bundle.putBundle("action_builder", action.getArguments());
        bundle.putString("file_path", str);
        GrantStorageAccessDialog dialog = new GrantStorageAccessDialog();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, null);
    }

    public final void runPendingAction() {
        new UpdateDeleteMediaAction(getBundleArgument("action_builder")).startDeleteService(getActivity());
        deleteStarted = true;
    }

    /**
     * A missing StorageManager, an unknown volume, a null access intent or a host that is not an
     * AppActivity each dismiss without running the action.
     */
    public final void requestStorageAccess() {
        StorageManager storageManager = requireContext().getSystemService(StorageManager.class);
        if (storageManager == null) {
            dismiss();
            return;
        }
        StorageVolume storageVolume = storageManager.getStorageVolume(getStorageFile());
        if (storageVolume == null) {
            dismiss();
            return;
        }
        if (!storageVolume.isPrimary()) {
            // A null directory asks for access to the entire volume.
            Intent createAccessIntent = storageVolume
                    .createAccessIntent(null);
            if (createAccessIntent != null) {
                // Uses the same request code as the picker, so both results go through the same
                // branch of onActivityResult.
                startActivityForResult(createAccessIntent, 10022);
            } else {
                dismiss();
            }
        } else {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null || !(fragmentActivity instanceof AppActivity)) {
                dismiss();
                return;
            }
            // The answer arrives in onRequestPermissionsResult under code 10026.
            requestPermissions(
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 10026);
        }
    }

    /**
     * Re-renders texts, button labels and visibility for the new state.
     */
    public final void setState(int i) {
        this.state = i;
        initContent();
        initActions();
    }

    public final void takePersistentPermission(Intent intent) {
        Uri data = intent.getData();
        int i = intent.getFlags();
        // keep only the read/write grant flags
        int takeFlags = i & 3;
        getContext().getContentResolver().takePersistableUriPermission(data, takeFlags);
    }

    public final void verifyFolderAccess() {
        ResolvedFile resolvedFile = FileAccessUtils.findDocumentFile(getStringArgument("file_path"));
        // The granted tree counts only if the path resolves to a document that this app can write.
        if (resolvedFile != null && hasUriPermission(getContext(), resolvedFile.getUri())) {
            UiActions.clickProvideSdPermission();
            runPendingAction();
            dismiss();
        } else if (resolvedFile == null) {
            setState(2);
            initContent();
        } else {
            setState(3);
            initContent();
        }
    }

    @Override
    public void onCloseAnimationEnd() {
        super.onCloseAnimationEnd();
        if (deleteStarted) {
            sendResult(5);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 10022) {
            // Any result other than RESULT_OK (-1) is a refusal. A first refusal of the automatic
            // request records the flag and shows state 3, and a later one shows state 1.
            if (i2 != -1) {
                if (this.state == 0) {
                    DialogPreferences dialogPreferences = new DialogPreferences(getContext());
                    if (dialogPreferences.isAccessIntentRequested()) {
                        setState(1);
                    } else {
                        dialogPreferences.setAccessIntentRequested(true);
                        setState(3);
                    }
                } else {
                    setState(3);
                }
            } else {
                // The grant is persisted before checking, so the access lasts beyond this session.
                takePersistentPermission(intent);
                verifyFolderAccess();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // From API 24 it starts at 0, hidden while the system prompt runs. Older versions start at
        // 1 and show the explanation at once.
        int i2 = Build.VERSION.SDK_INT >= 24 ? 0 : 1;
        this.state = i2;
        if (bundle != null) {
            // A restored state other than 0 skips the automatic request, so recreation does not
            // prompt again.
            this.state = bundle.getInt("state", i2);
        }
        if (Build.VERSION.SDK_INT >= 24 && this.state == 0) {
            requestStorageAccess();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Any exception, such as for a path on no known volume, keeps the default.
                this.isRemovableStorage = Environment.isExternalStorageRemovable(getStorageFile());
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 10026) {
            // A single denied permission, or an interrupted request with no results, dismisses the
            // dialog without running the pending action.
            if (iArr.length == 0) {
                dismiss();
                return;
            }
            // 0 is PERMISSION_GRANTED.
            for (int i2 : iArr) {
                if (i2 != 0) {
                    dismiss();
                    return;
                }
            }
            runPendingAction();
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("state", this.state);
    }

    @Override
    public void onNegativeButtonClicked() {
        // The first cancel moves to the no-permission state, and a second one dismisses.
        if (this.state == 3) {
            dismiss();
        } else {
            setState(3);
        }
    }

    @Override
    public void onPositiveButtonClicked() {
        if (this.state == 3) {
            dismiss();
        } else {
            // In state 3 this button reads Okay and closes; in other states it lets the user pick
            // the folder manually.
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 10022);
        }
    }

    @Override
    public void onMiddleButtonClicked() {

    }

    @Override
    public void initContent() {
        this.imageView.setImageResource(R.drawable.i_48_protect_lock_green);
        this.titleView.setTextResource(getTitleRes());
        this.descriptionView.setTextResource(getMessageRes());

        this.positiveButtonTitle.setTextResource(this.state == 3 ? R.string.grant_permission_dialog_okay : R.string.grant_permission_dialog_continue);

        this.negativeButton.setTextResource(R.string.grant_permission_dialog_cancel);
    }

    @Override
    public void initActions() {
        View view = getView();

        int i = 0;
        if (view != null) {
            // 8 is GONE and 0 is VISIBLE, so the whole view stays hidden in state 0 while the
            // system prompt is up.
            view.setVisibility(this.state == 0 ? 8 : 0);
        }
        this.imageView.setVisibility(0);
        this.titleView.setVisibility(0);
        this.descriptionView.setVisibility(0);
        this.positiveButtonLayout.setVisibility(0);
        // In state 3 only the Okay button remains.
        if (this.state == 3) {
            i = 8;
        }
        this.negativeButton.setVisibility(i);
    }

    public final boolean hasUriPermission(Context context, Uri uri) {
        // Mode 2 is the write grant flag, and 0 means granted. Outside an incoming Binder call,
        // the calling pid and uid are this process's own.
        return context.checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(), 2) == 0;
    }

    public final File getStorageFile() {
        String string = getStringArgument("file_path");
        if (string != null) {
            return new File(string);
        }
        return null;
    }

    /**
     * State 2 gives wrong-folder text, state 3 gives no-permission text, and states 0 and 1 give
     * the default. Each comes in an SD card or phone storage form.
     */
    public final int getMessageRes() {
        int i = this.state;
        if (i != 2) {
            if (i != 3) {
                return this.isRemovableStorage ? R.string.grant_permission_dialog_text_sd_card : R.string.grant_permission_dialog_text_phone_storage;
            }
            return this.isRemovableStorage ? R.string.grant_permission_dialog_text_no_permission_sd_card : R.string.grant_permission_dialog_text_no_permission_phone_storage;
        }
        return this.isRemovableStorage ? R.string.grant_permission_dialog_text_wrong_folder_sd_card : R.string.grant_permission_dialog_text_wrong_folder_phone_storage;
    }

    /**
     * Only the default title depends on the storage type.
     */
    public final int getTitleRes() {
        int i = this.state;
        if (i != 2) {
            if (i != 3) {
                return this.isRemovableStorage ? R.string.grant_permission_dialog_title_sd_card : R.string.grant_permission_dialog_title_phone_storage;
            }
            return R.string.grant_permission_dialog_title_no_permission;
        }
        return R.string.grant_permission_dialog_title_wrong_folder;
    }
}
