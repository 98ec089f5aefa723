/*
 * Collects the arguments of a media tagging action in a Bundle and hands them to ActionService.
 * Setters write keys and return the builder for chaining, and getters read them back with
 * empty-array defaults. start picks the service action from which keys are present. Because the
 * constructor uses a given bundle directly, a builder made from a received bundle reads and writes
 * that same bundle.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class MediaActionBuilder {

    public final Bundle args;

    public MediaActionBuilder() {
        this(null);
    }

    public MediaActionBuilder(Bundle args) {
        // A null bundle gets a fresh empty one, so args is never null.
        this.args = args == null ? new Bundle() : args;
    }

    public Bundle getBundle() {
        return args;
    }

    public boolean needsKeepConfirmation() {
        // Example: keepMediaItemIds of length 2 and no keepConfirmed key gives true; once
        // setKeepConfirmed has run, even with false, the key exists and the result is false.
        return !args.containsKey("keepConfirmed") && getKeepMediaItemIds().length != 0;
    }

    public String[] getAddTags() {
        String[] addTags = args.getStringArray("addTags");
        return addTags == null ? NullSafeStrings.EMPTY_STRINGS : addTags;
    }

    public PageTarget getFromScreen() {
        return PageTarget.fromBundle(args, "fromScreen");
    }

    public long[] getKeepMediaItemIds() {
        long[] ids = args.getLongArray("keepMediaItemIds");
        return ids == null ? PrimitiveArrayUtils.EMPTY_LONG_ARRAY : ids;
    }

    public long[] getMediaItemIds() {
        long[] ids = args.getLongArray("mediaItemIds");
        return ids == null ? PrimitiveArrayUtils.EMPTY_LONG_ARRAY : ids;
    }

    public int getTotalItemCount() {
        long[] mediaIds = getMediaItemIds();
        long[] keepIds = getKeepMediaItemIds();
        // Counts both lists; example: 3 media ids and 2 keep ids give 5.
        return mediaIds.length + keepIds.length;
    }

    public long getMiDriveId() {
        // Returns Long.MIN_VALUE when the key is absent; hasMiDriveId checks presence directly.
        return args.getLong("miDriveId", Long.MIN_VALUE);
    }

    public String[] getRemoveTags() {
        String[] removeTags = args.getStringArray("removeTags");
        return removeTags == null ? NullSafeStrings.EMPTY_STRINGS : removeTags;
    }

    public String[] getSelectedTags() {
        // Unlike the other array getters, this one returns null when the key is absent.
        return args.getStringArray("selectedTags");
    }

    public boolean hasAddTags() {
        return args.containsKey("addTags");
    }

    public boolean hasMediaItems() {
        // Either id list counts, so a builder with only keep ids still takes the media item path
        // in start.
        return args.containsKey("mediaItemIds") || args.containsKey("keepMediaItemIds");
    }

    public boolean hasMiDriveId() {
        return args.containsKey("miDriveId");
    }

    public boolean isAssignToTagMode() {
        return args.getBoolean("assignToTagMode", false);
    }

    public boolean isKeepConfirmed() {
        return args.getBoolean("keepConfirmed", false);
    }

    public MediaActionBuilder setAddTags(String... addTags) {
        args.putStringArray("addTags", addTags);
        return this;
    }

    public MediaActionBuilder setAssignToTagMode(boolean assignToTagMode) {
        args.putBoolean("assignToTagMode", assignToTagMode);
        return this;
    }

    public MediaActionBuilder setFromScreen(PageTarget screen) {
        PageTarget.putTarget(args, "fromScreen", screen);
        return this;
    }

    public MediaActionBuilder setKeepConfirmed(boolean keepConfirmed) {
        args.putBoolean("keepConfirmed", keepConfirmed);
        return this;
    }

    public MediaActionBuilder setKeepMediaItemIds(long... keepMediaItemIds) {
        args.putLongArray("keepMediaItemIds", keepMediaItemIds);
        return this;
    }

    public MediaActionBuilder setMediaItemIds(long... mediaItemIds) {
        args.putLongArray("mediaItemIds", mediaItemIds);
        return this;
    }

    public MediaActionBuilder setMiDriveId(long miDriveId) {
        args.putLong("miDriveId", miDriveId);
        return this;
    }

    public MediaActionBuilder setRemoveTags(String... removeTags) {
        args.putStringArray("removeTags", removeTags);
        return this;
    }

    public MediaActionBuilder setSelectedTags(String... selectedTags) {
        args.putStringArray("selectedTags", selectedTags);
        return this;
    }

    public void start(Context context) {
        Intent service = new Intent(context, ActionService.class);

        // Media items take precedence over add tags; with neither key present the intent is sent
        // with no action.
        if (hasMediaItems()) {
            service.setAction("ACTION_UPDATE_MEDIA_ITEM_TAGS");
        } else if (hasAddTags()) {
            service.setAction("ACTION_ADD_TAG");
        }

        // The whole bundle travels as one extra, so the service sees every key, including ones
        // start did not inspect.
        service.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(service);
    }
}
