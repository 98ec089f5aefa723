/*
 * Hosts an image editor over a source file. Each applied edit is a Dispatchable kept on an undo
 * list, and the shown image is rebuilt by replaying that list from the source. A tool attaches its
 * live edit as the pending binder; applying it pushes the state onto the undo list or into an open
 * composite edit, which sits on that list as one entry. Undo and redo move entries between the two
 * lists, and both lists and the open composite survive recreation through the saved state. The
 * nested Builder resolves a media item's file, reserves an output file and launches the editor.
 */
package com.brirotix.imageediting;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;
import com.brirotix.imageediting.ui.ImageFragment;
import com.brirotix.notification.NotificationActivity;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.util.text.Text;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionRequest;
import unnamed.AppLog;
import unnamed.CompositeEdit;
import unnamed.ContentQuery;
import unnamed.ContextColors;
import unnamed.CopyMediaItemParams;
import unnamed.Dispatchable;
import unnamed.DiscardDialog;
import unnamed.EditorToolLauncher;
import unnamed.FragmentFactory;
import unnamed.GpuImageBinder;
import unnamed.MediaActionEvents;
import unnamed.MediaColumns;
import unnamed.MediaItem5;
import unnamed.MediaUris;
import unnamed.NullSafe;
import unnamed.EditedImageFileUtils;
import unnamed.BaseRouteFragment;
import unnamed.SaveImageTask;
import unnamed.TipPreferences;
import unnamed.UploadTipDialog;

public class ImageEditingActivity extends NotificationActivity {

    public CopyMediaItemParams editParams;
    /**
     * Applied edits in order, oldest first; they are replayed from the source path whenever the
     * image is rebuilt.
     */
    public LinkedList<Dispatchable> undoStack = new LinkedList<>();
    /**
     * Undone edits, with the most recently undone at the front; cleared whenever a new edit is
     * applied.
     */
    public LinkedList<Dispatchable> redoStack = new LinkedList<>();
    /**
     * Becomes true once, when the fragment reports the image loaded; until then a pending edit is
     * stored but not attached to views.
     */
    public boolean previewReady = false;
    public GpuImageBinder pendingEdit;

    public ImageFragment mainFragment;
    public BaseRouteFragment menuFragment;
    /**
     * When non-null, applied edits go inside this entry, which ensureCompositeEdit has put on
     * undoStack, instead of as separate entries.
     */
    public CompositeEdit compositeEdit;

    public Toast toast;

    public boolean showUndoTip = true;
    /**
     * True for a wallpaper crop; it blocks undo, redo and discard and removes the wallpaper item
     * from the menu.
     */
    public boolean readOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TipPreferences tipPrefs = new TipPreferences(this);
        editParams = new CopyMediaItemParams(getIntent().getBundleExtra("EXTRA_BUILDER"));
        setContentView(R.layout.a_edit_photo);
        setupActionBar();
        if (savedInstanceState != null) {
            List<Dispatchable> undoStack = (List<Dispatchable>) savedInstanceState.getSerializable("extraEdits");
            if (undoStack != null)
                this.undoStack = new LinkedList<>(undoStack);
            List<Dispatchable> redoStack = (List<Dispatchable>) savedInstanceState.getSerializable("extraEditsToRedo");
            if (redoStack != null)
                this.redoStack = new LinkedList<>(redoStack);
            compositeEdit = (CompositeEdit) savedInstanceState.getSerializable("extraCompositeEdit");
            showUndoTip = savedInstanceState.getBoolean("extraShowUndoTip");
        }
        menuFragment = (BaseRouteFragment) getSupportFragmentManager().findFragmentById(R.id.image_editing_menu_root);
        menuFragment.setRouter(getToolbar());
        mainFragment = (ImageFragment) getSupportFragmentManager().findFragmentById(R.id.image_editing_main_fragment);
        // The image loads with the restored edits replayed, so a recreated editor shows the same
        // result.
        mainFragment.loadImage(editParams.getSourcePath(), undoStack);
        mainFragment.setImageLoadedListener(this::showPendingPreview);
        this.readOnly = editParams.isCropForWallpaper();
        // The tip shows on at most three editor launches overall and never in read-only mode. It
        // does not show again after recreation, because the saved flag is always false.
        if (showUndoTip && tipPrefs.getImageEditorUndoTipShownCounter() < 3 && !readOnly) {
            showUndoTip = false;
            tipPrefs.incrementImageEditorUndoTipCounter();
            showUndoTipDialog();
        }
        // The crop hint shows only the first time a read-only editor opens, since the preference
        // is then switched off.
        if (readOnly && tipPrefs.isShowCropHint()) {
            tipPrefs.setShowCropHint(false);
            showToast(R.string.image_editing_wallpaper_crop_toast, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (readOnly) {
            menuFragment.removeHostItem(FragmentFactory.createWallpaperFragment());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("extraEdits", undoStack);
        outState.putSerializable("extraEditsToRedo", redoStack);
        outState.putSerializable("extraCompositeEdit", compositeEdit);
        outState.putBoolean("extraShowUndoTip", false);
    }

    @Override
    public void onBackPressed() {
        // Back on a tool screen is the menu's: it closes the tool.
        if (menuFragment.isNestedRoute()) {
            return;
        }
        // With no edits, back leaves normally; otherwise a dialog asks before the edits are
        // dropped.
        if (undoStack.isEmpty()) {
            super.onBackPressed();
        } else {
            DiscardDialog.showConfirm(getSupportFragmentManager());
        }
    }

    private void setupActionBar() {
        setActionBar((ActionBar) findViewById(R.id.action_bar));
        getToolbar().setNavigationBtnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    public boolean undo() {
        if (undoStack.isEmpty() || readOnly) {
            return false;
        }

        // Moves the last edit to the front of redoStack, then rebuilds the image by replaying what
        // remains from the source.
        // Closes any open composite so later edits go straight onto undoStack.
        compositeEdit = null;
        Dispatchable toRedo = undoStack.removeLast();
        redoStack.addFirst(toRedo);
        mainFragment.loadImage(editParams.getSourcePath(), undoStack);
        requestRender();
        EditorToolLauncher.openFocusTool();
        return true;
    }

    public boolean redo() {
        if (redoStack.isEmpty() || readOnly) {
            return false;
        }

        // Taking from the front restores edits in the reverse of the order they were undone.
        Dispatchable toRedo = redoStack.removeFirst();
        undoStack.add(toRedo);
        // A composite holds several edits, so the image is rebuilt from the source; a single edit
        // is applied straight onto the current image.
        if (toRedo instanceof CompositeEdit) {
            mainFragment.loadImage(editParams.getSourcePath(), undoStack);
        } else {
            mainFragment.applyToGpuImage(toRedo);
        }
        requestRender();
        EditorToolLauncher.openTiltShiftTool();
        return true;
    }

    public void setPendingEdit(GpuImageBinder pendingEdit) {
        // Setting the same binder again does nothing; a different one first detaches the previous
        // binder from the fragment.
        if (NullSafe.equalsSafe(pendingEdit, this.pendingEdit)) {
            return;
        }
        if (this.pendingEdit != null) {
            clearPendingEdit();
        }
        this.pendingEdit = pendingEdit;
        // Before the image loads, the binder is only stored; showPendingPreview attaches it later.
        if (previewReady) {
            mainFragment.attachViews(pendingEdit);
        }
    }

    public void clearPendingEdit() {
        if (pendingEdit != null) {
            mainFragment.removeCallback(pendingEdit);
            this.pendingEdit = null;
        }
    }

    /**
     * Applies the binder's current state to the image, drops the redo history and records the
     * state in the open composite or on undoStack; a null state records nothing. Passing false
     * unregisters and clears the binder, while passing true keeps it for more changes.
     */
    public void applyPendingEdit(boolean unregister) {
        if (pendingEdit != null) {
            Dispatchable editState = pendingEdit.getState();
            if (editState != null) {
                mainFragment.applyToGpuImage(editState);
                redoStack.clear();
                if (compositeEdit != null) {
                    compositeEdit.add(editState);
                } else {
                    undoStack.add(editState);
                }
            }
            if (!unregister) {
                pendingEdit.unregister();
                pendingEdit = null;
            }
        }
    }

    /**
     * Drops the last edit without moving it to redoStack, then rebuilds the image from the
     * remaining edits.
     */
    public void discardLastEdit() {
        if (undoStack.isEmpty() || readOnly) {
            return;
        }
        compositeEdit = null;
        undoStack.removeLast();
        mainFragment.loadImage(editParams.getSourcePath(), undoStack);
        requestRender();
    }

    public void clearCompositeEdit() {
        compositeEdit = null;
    }

    /**
     * Creates the composite and puts it on undoStack once; repeated calls reuse the open one until
     * undo, discard or clearCompositeEdit closes it.
     */
    public void ensureCompositeEdit() {
        if (compositeEdit == null) {
            compositeEdit = new CompositeEdit();
            undoStack.add(compositeEdit);
        }
    }

    public CompositeEdit getCompositeEdit() {
        return compositeEdit;
    }

    public final void showPendingPreview() {
        // Runs only on the first image-loaded callback; later reloads from undo or redo do not
        // attach the binder again.
        if (previewReady) {
            return;
        }

        previewReady = true;
        if (pendingEdit != null) {
            mainFragment.attachViews(pendingEdit);
        }
    }

    public String getOutputPath() {
        return editParams.getSourcePath();
    }

    public boolean hasEdits() {
        return !undoStack.isEmpty();
    }

    public void saveEdits() {
        // The save task runs on the thread pool only when there are edits or in read-only mode.
        // The result is still always RESULT_OK with the output path, even when no save task ran.
        if (!undoStack.isEmpty() || readOnly) {
            new SaveImageTask(undoStack, editParams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        EditorToolLauncher.openSkinTool();
        Intent result = new Intent();
        result.putExtra("extraOutputPath", editParams.getOutputPath());
        setResult(RESULT_OK, result);
        finish();
    }

    public static class Builder {

        public CopyMediaItemParams params;

        /**
         * A null item or null id becomes Long.MIN_VALUE, which startEditor treats as having no
         * source and answers with the can't-edit toast.
         */
        public Builder(MediaItem5 mediaItem) {
            params = new CopyMediaItemParams();
            long remoteId = mediaItem != null && mediaItem.getMediaItemId() != null ?
                    mediaItem.getMediaItemId() : Long.MIN_VALUE;
            params.setSourceMediaItemId(remoteId);
            params.setEncodedOn(mediaItem != null ? mediaItem.getEncodedOn() : Long.MIN_VALUE);
        }

        public Builder setId(long id) {
            params.setCollectionId(id);
            return this;
        }

        /**
         * A folder that cannot be created is only logged; whether the output file can be created
         * decides the result, and the output path is stored only on success.
         */
        public final boolean writeOutputFile(String sourcePath) {
            File outputFile = EditedImageFileUtils.getAvailableEditedFile(new File(sourcePath));
            File outputFolder = outputFile.getParentFile();
            if(!outputFolder.exists() && !outputFolder.mkdirs()) {
                AppLog.warn("ImageEditingActivity", "unable to create output folder: %s", outputFolder.getAbsolutePath());
            }
            if (!EditedImageFileUtils.tryCreateFile(outputFile)) {
                AppLog.info("ImageEditingActivity", "unable to write output file: %s", outputFile.getAbsolutePath());
                return false;
            }
            params.setOutputPath(outputFile.getAbsolutePath());
            return true;
        }

        /**
         * Sets the crop-for-wallpaper flag, which the editor reads as its read-only mode.
         */
        public Builder setAllowUndo(boolean allowUndo) {
            params.setCropForWallpaper(allowUndo);
            return this;
        }

        public Builder setAllowRedo(boolean allowRedo) {
            params.setFavorite(allowRedo);
            return this;
        }

        /**
         * Launches only when the item's file path is found in the media provider and an output
         * file was reserved for it; the editor reads its params back from the EXTRA_BUILDER
         * bundle.
         */
        public void startEditor(FragmentActivity activity, int requestCode) {
            String sourcePath = null;
            if (params.getSourceMediaItemId() != Long.MIN_VALUE) {
                Uri mediaUri = MediaUris.getMediaItemUri(params.getSourceMediaItemId());
                sourcePath = new ContentQuery(activity, mediaUri).queryString(MediaColumns.FILE_PATH);
            }
            if (sourcePath != null && writeOutputFile(sourcePath)) {
                params.setSourcePath(sourcePath);
                Intent intent = new Intent(activity, ImageEditingActivity.class);
                intent.putExtra("EXTRA_BUILDER", params.getExtras());
                activity.startActivityForResult(intent, requestCode);
                ((ActionRequest) MediaActionEvents.edit().setItemType(1)).send();
            } else {
                Toast.makeText(activity, "Can't edit this file", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showToast(int textResId, int toastLength) {
        showToastWithMargin(textResId, toastLength, 0.0f);
    }

    public void showToastWithMargin(int textResId, int toastLength, float botMargin) {
        // Cancels the previous toast so only the newest one shows.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, textResId, toastLength);
        TextView textView = toast.getView().findViewById(android.R.id.message);
        textView.setTextColor(ContextColors.getColor(this, R.color.white));
        toast.getView().setBackgroundTintList(ColorStateList.valueOf(ContextColors.getColor(this, R.color.green_95)));
        // botMargin is the vertical margin as a fraction of the container; showToast passes 0.
        toast.setMargin(0, botMargin);
        toast.show();
    }

    public final void showUndoTipDialog() {
        UploadTipDialog.builder()
                .title(Text.ofResource(R.string.image_editing_tip_title))
                .message(Text.ofResource(R.string.image_editing_tip_description))
                .label(R.string.tip_drive_feature_label)
                .primaryText(R.string.dialog_okay)
                .maxSteps(5)
                .build()
                .show(getSupportFragmentManager(), "UNDO_TIP_TAG");
    }
}
