/*
 * Builds the Intent for MediaViewerActivity step by step: every setter writes extras into one
 * Intent and returns the builder. addMode ORs mode flags into the mediaViewerMode extra, so view
 * modes, edit mode and slideshow combine. Most mode setters also store containerId and
 * initContainerItemId, and what those ids mean depends on the mode. startForResult launches the
 * Intent from the stored Context; the Fragment constructor takes that Context from getActivity().
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brirotix.mediaviewer.MediaViewerActivity;

import java.util.HashSet;

/**
 * Builds the intent that launches {@link MediaViewerActivity}
 */
public final class MediaViewerIntentBuilder {

    /**
     * Every setter mutates this one Intent, so reusing a builder carries earlier extras and mode
     * bits into the next launch.
     */
    public Intent i;
    public Context context;

    public MediaViewerIntentBuilder(Fragment fragment) {
        // The Fragment must be attached, since the Intent is built from its Activity.
        this(fragment.getActivity());
    }

    public MediaViewerIntentBuilder(Context context) {
        this.context = context;
        i = new Intent(context, MediaViewerActivity.class);
    }

    /**
     * View mode that displays container at specified position and scrolls to item in the container
     */
    public MediaViewerIntentBuilder setContainerAndItem(long containerId, long initItemId) {
        // Mode 16; addMode returns the builder, so the id setters chain onto it.
        addMode(16)
                .setContainerId(containerId)
                .setInitContainerItemId(initItemId);
        return this;
    }

    /**
     * View mode that displays stack at specified containerId (same as {@link #setContainerAndItem(long, long)}, but
     * without an initial item)
     */
    public MediaViewerIntentBuilder setStackMode(long containerId) {
        // Example: with no earlier mode this stores 16 | 8192 = 8208.
        addMode(16).addMode(8192).setContainerId(containerId);
        return this;
    }

    public final MediaViewerIntentBuilder setContainerId(long containerId) {
        i.putExtra("containerId", containerId);
        return this;
    }

    /**
     * Mode 256, with the person id stored as containerId.
     */
    public MediaViewerIntentBuilder setPeopleMode(long groupByFacePersonId, long initPeopleItemId) {
        addMode(256)
                .setContainerId(groupByFacePersonId)
                .setInitContainerItemId(initPeopleItemId);
        return this;
    }

    /**
     * Mode 128, with the date group id stored as containerId.
     */
    public MediaViewerIntentBuilder setTimelineMode(long groupByDateId, long initDateItemId) {
        addMode(128)
                .setContainerId(groupByDateId)
                .setInitContainerItemId(initDateItemId);
        return this;
    }

    /**
     * Mode 64, with the album id stored as containerId.
     */
    public MediaViewerIntentBuilder setSearchMode(long albumId, long initAlbumItemId) {
        addMode(64)
                .setContainerId(albumId)
                .setInitContainerItemId(initAlbumItemId);
        return this;
    }

    /**
     * View mode that determines container from mediaItem and loads items of that container, scrolling to specified
     * mediaItemId
     *
     * @param initContainerId initial MediaItem 'containerId'
     */
    public MediaViewerIntentBuilder setContainerMediaItem(long initContainerId, long initContainerItemId,
                                                          long firstMediaItemId) {
        // Mode 32 is the only mode setter that also stores initMediaItemId.
        addMode(32)
                .setContainerId(initContainerId)
                .setInitContainerItemId(initContainerItemId)
                .setInitMediaItemId(firstMediaItemId);
        return this;
    }

    /**
     * Intent.putExtras merges the given Bundle into the Intent, overwriting equal keys,
     * mediaViewerMode included.
     */
    public MediaViewerIntentBuilder putExtras(Bundle extras) {
        i.putExtras(extras);
        return this;
    }

    public Bundle getExtras() {
        // Intent.getExtras returns a copy, or null before any extra is set, so editing the result
        // does not change the Intent.
        return i.getExtras();
    }

    public final MediaViewerIntentBuilder setInitContainerItemId(long containerItemId) {
        i.putExtra("initContainerItemId", containerItemId);
        return this;
    }

    public final MediaViewerIntentBuilder setInitMediaItemId(long mediaItemId) {
        i.putExtra("initMediaItemId", mediaItemId);
        return this;
    }

    /**
     * The single-item setters below each add one mode and store the id as initContainerItemId:
     * album item 8, single 1, video 2, shared 4096, camera 4.
     */
    public MediaViewerIntentBuilder setAlbumItem(long albumItemId) {
        addMode(8).setInitContainerItemId(albumItemId);
        return this;
    }

    public MediaViewerIntentBuilder setSingleItem(long mediaItemId) {
        addMode(1).setInitContainerItemId(mediaItemId);
        return this;
    }

    public MediaViewerIntentBuilder setVideoItem(long mediaItemId) {
        addMode(2).setInitContainerItemId(mediaItemId);
        return this;
    }

    public MediaViewerIntentBuilder setSharedItem(long mediaItemId) {
        addMode(4096).setInitContainerItemId(mediaItemId);
        return this;
    }

    public MediaViewerIntentBuilder setCameraItem(long cameraItemId) {
        addMode(4).setInitContainerItemId(cameraItemId);
        return this;
    }

    public MediaViewerIntentBuilder setMediaItems(long initContainerItemId, long... mediaItems) {
        // Mode 512 stores the id list under mediaItemIds, next to the initial id.
        addMode(512).setInitContainerItemId(initContainerItemId).setMediaItemIds(
                mediaItems);
        return this;
    }

    public final MediaViewerIntentBuilder setMediaItemIds(long... mediaItems) {
        i.putExtra("mediaItemIds", mediaItems);
        return this;
    }

    // modes are bit flags and accumulate instead of overwriting the previous one
    public final MediaViewerIntentBuilder addMode(int mode) {
        // getExtras is null until the first extra is put, hence the null check.
        final Bundle extras = i.getExtras();
        if (extras != null && extras.containsKey("mediaViewerMode")) {
            final int prevMode = extras.getInt("mediaViewerMode");
            // Example: an existing 16 followed by addMode(1024) stores 1040. Bits are only ever
            // added; nothing here clears one.
            i.putExtra("mediaViewerMode", prevMode | mode);
        } else {
            i.putExtra("mediaViewerMode", mode);
        }
        return this;
    }

    public MediaViewerIntentBuilder enableEditMode() {
        return addMode(1024);
    }

    public MediaViewerIntentBuilder setSlideshowMode() {
        return addMode(2048);
    }

    public MediaViewerIntentBuilder setOpenedSimilarStacks(HashSet<Long> openedStacks) {
        // The HashSet goes in as a Serializable extra.
        i.putExtra("openedSimilarStacks", openedStacks);
        return this;
    }

    /**
     * @param itemId initial item id in viewer; its meaning depends on the mode that will be used
     */
    public MediaViewerIntentBuilder setInitItem(long itemId) {
        // Uses the same key as setInitContainerItemId, so it overwrites any id a mode setter
        // stored.
        return setInitContainerItemId(itemId);
    }

    public MediaViewerIntentBuilder setSharingKey(String sharingKey) {
        i.putExtra("sharingKey", sharingKey);
        return this;
    }

    public MediaViewerIntentBuilder setSharingUrl(String sharingUrl) {
        i.putExtra("sharingUrl", sharingUrl);
        return this;
    }

    public void startForResult(int requestCode) {
        // An Activity context gets the result back under requestCode.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, requestCode);
        } else {
            // Other contexts cannot receive a result, so the viewer starts in a new task and
            // requestCode goes unused.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i, null);
        }
    }
}
