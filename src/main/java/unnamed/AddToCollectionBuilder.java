/*
 * Collects the options of an add-to-collection action as keys in the args Bundle inherited from
 * ScreenArgsBuilder, then hands that same Bundle to the next step. Setters write keys and return
 * the builder for chaining, and getters read them back with defaults. startAddToCollection sends
 * the Bundle to ActionService as the EXTRA_ACTION_BUILDER extra under ACTION_ADD_TO_MI_COLLECTION.
 * openPicker, showAddDialog and addFromActivity instead pass it to a picker, a dialog or an
 * activity, choosing by tablet or phone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.micollection.phone.add.AddToMiCollectionPhoneActivity;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.picker.tablet.TabletPickerActivity;
import com.brirotix.sync.ActionService;
import androidx.fragment.app.FragmentManager;

public final class AddToCollectionBuilder extends ScreenArgsBuilder<AddToCollectionBuilder> {

    /**
     * Starts with no existing Bundle, unlike the Bundle constructor further down, which wraps one
     * that already holds arguments.
     */
    public AddToCollectionBuilder() {
        super(null);
    }

    /**
     * The stored key is spelled "deviceFoldersIds", and getDeviceFolderIds reads that same
     * spelling, so the two must change together.
     */
    public AddToCollectionBuilder setDeviceFolderIds(long... deviceFolderIds) {
        args.putLongArray("deviceFoldersIds", deviceFolderIds);
        return self();
    }

    /**
     * Returns the base type rather than AddToCollectionBuilder, so a chain continuing after this
     * call only sees ScreenArgsBuilder methods.
     */
    public ScreenArgsBuilder setKeepConfirmed(boolean flag) {
        args.putBoolean("keepConfirmed", flag);
        return this;
    }

    /**
     * These ids add to getItemCount and, until a keepConfirmed key exists, make needsConfirmation
     * true.
     */
    public ScreenArgsBuilder setKeepMediaItemIds(long... mediaItemIds) {
        args.putLongArray("keepMediaItemIds", mediaItemIds);
        return this;
    }

    public AddToCollectionBuilder setSkipNotification(boolean flag) {
        args.putBoolean("skipNotification", flag);
        return this;
    }

    public void startAddToCollection(final Context context) {
        // For drag-and-drop launches, the collection and folder selection is published to
        // SessionManager before the service starts.
        if (isFromDragAndDrop()) postAddToCollectionEvent(context);
        // Writes 1000 under GalleryCreateCollectionItems on every start, whatever the item count.
        ServiceLocator.from(context).getSettings().putLong("GalleryCreateCollectionItems", 1000L);

        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_ADD_TO_MI_COLLECTION");
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);
    }

    /**
     * Example: 3 items counted by the base class plus 2 keep ids gives 5.
     */
    @Override public int getItemCount() {
        return super.getItemCount() + getKeepMediaItemIds().length;
    }

    public boolean needsConfirmation() {
        // Tests whether the key is present, not its value, so setKeepConfirmed(false) still
        // suppresses confirmation. Example: no keepConfirmed key and 2 keep ids gives true.
        return !args.containsKey("keepConfirmed") && getKeepMediaItemIds().length != 0;
    }

    public boolean isNewCollection() {
        // Any stored collectionIds value, even an empty array, counts as an existing collection.
        return !args.containsKey("collectionIds");
    }

    public long[] getDeviceFolderIds() {
        long[] folderIds = args.getLongArray("deviceFoldersIds");
        // A missing array comes back as PrimitiveArrayUtils.EMPTY_LONG_ARRAY, never null, so callers can read
        // length directly.
        return folderIds == null ? PrimitiveArrayUtils.EMPTY_LONG_ARRAY : folderIds;
    }

    public long[] getKeepMediaItemIds() {
        long[] mediaItemsIds = args.getLongArray("keepMediaItemIds");
        return mediaItemsIds == null ? PrimitiveArrayUtils.EMPTY_LONG_ARRAY : mediaItemsIds;
    }

    public boolean isClickableNotification() {
        // Defaults to true, while the other flag getters default to false.
        return args.getBoolean("clickableNotification", true);
    }

    public boolean isKeepConfirmed() {
        return args.getBoolean("keepConfirmed", false);
    }

    public boolean isSkipNotification() {
        return args.getBoolean("skipNotification", false);
    }

    public void openPicker(BaseRouteFragment routeFragment2, String enterSetupTutorial) {
        // Only the tablet picker receives enterSetupTutorial; the phone picker gets just the
        // Bundle.
        if (Utilities.isTablet(routeFragment2.getContext())) {
            TabletPickerActivity.startActionBuilder(routeFragment2, args, enterSetupTutorial);
        } else {
            FilePickerActivity.startImagePicker(routeFragment2, args);
        }
    }

    public void showAddDialog(FragmentManager fragmentManager) {
        ActionConfirmDialog.showSecondActionDialog(fragmentManager, args);
    }

    public void addFromActivity(Activity activity, FragmentManager fragmentManager) {
        if (Utilities.isTablet(activity)) {
            CollectionPickerDialog.showPicker(fragmentManager, args);
        } else {
            AddToMiCollectionPhoneActivity.start(activity, args);
        }
    }

    public final void postAddToCollectionEvent(Context context) {
        // getCollectionIds comes from the base class; both id arrays are converted to lists and
        // tagged PendingAction.addToCollection.
        SessionManager.getInstance().setSession(
                new LongIdSelection(
                        Utilities.toLongList(getCollectionIds()),
                        Utilities.toLongList(getDeviceFolderIds()),
                        PendingAction.addToCollection
                )
        );
    }

    public AddToCollectionBuilder setClickableNotification(boolean flag) {
        args.putBoolean("clickableNotification", flag);
        return this;
    }

    /**
     * Wraps an already filled Bundle so the getters read its keys.
     */
    public AddToCollectionBuilder(Bundle bundle) {
        super(bundle);
    }

    /**
     * Returns this typed as AddToCollectionBuilder, so inherited setters that go through self()
     * chain back into this class.
     */
    @Override public AddToCollectionBuilder self() {
        return this;
    }
}
