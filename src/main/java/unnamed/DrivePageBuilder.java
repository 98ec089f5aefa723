package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * The arguments of a change to one page (section) of a drive: the page, its drive and title, and
 * the cover chosen for it. Kept in a Bundle that ActionService hands back to the task it starts.
 */
public class DrivePageBuilder {
    private static final String PAGE_ID = "pageId";
    private static final String MI_DRIVE_ID = "miDriveId";
    private static final String TITLE = "title";
    private static final String COVER_ITEM_ID = "coverItemId";
    private static final String COVER_POSITION = "coverPosition";

    public final Bundle arguments;

    public DrivePageBuilder() {
        this(null);
    }

    public DrivePageBuilder(Bundle arguments) {
        // The given Bundle itself is kept, so the setters write into the caller's Bundle.
        this.arguments = arguments == null ? new Bundle() : arguments;
    }

    /**
     * Long.MIN_VALUE when not set.
     */
    public long getPageId() {
        return arguments.getLong(PAGE_ID, Long.MIN_VALUE);
    }

    public DrivePageBuilder setPageId(long pageId) {
        arguments.putLong(PAGE_ID, pageId);
        return this;
    }

    public long getMiDriveId() {
        return arguments.getLong(MI_DRIVE_ID, Long.MIN_VALUE);
    }

    public DrivePageBuilder setMiDriveId(long miDriveId) {
        arguments.putLong(MI_DRIVE_ID, miDriveId);
        return this;
    }

    public String getTitle() {
        return arguments.getString(TITLE);
    }

    public DrivePageBuilder setTitle(String title) {
        arguments.putString(TITLE, title);
        return this;
    }

    public long getCoverItemId() {
        return arguments.getLong(COVER_ITEM_ID, Long.MIN_VALUE);
    }

    public DrivePageBuilder setCoverItemId(long coverItemId) {
        arguments.putLong(COVER_ITEM_ID, coverItemId);
        return this;
    }

    /**
     * Whether the change gives the page a cover item; without one it takes the cover off.
     */
    public boolean isEnabled() {
        return getCoverItemId() != Long.MIN_VALUE;
    }

    /**
     * Null when no position was set.
     */
    public byte[] getCoverPosition() {
        return arguments.getByteArray(COVER_POSITION);
    }

    public DrivePageBuilder setCoverPosition(byte[] coverPosition) {
        arguments.putByteArray(COVER_POSITION, coverPosition);
        return this;
    }

    public Bundle build() {
        return arguments;
    }

    /**
     * Gives the page the cover set here.
     */
    public void applyCover(Context context) {
        start(context, "ACTION_CHANGE_MI_DRIVE_PAGE_COVER");
    }

    /**
     * Takes the cover off the page.
     */
    public void removeCover(Context context) {
        start(context, "REMOVE_PAGE_HEADER");
    }

    public final void start(Context context, String action) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction(action);
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
