/*
 * Wraps an Android Bundle of action parameters behind typed getters and chaining setters, then
 * hands that bundle to ActionService in an Intent. Setters write into the one extras bundle and
 * return this, so a caller chains them and ends with send, which asks for a text-card update, or
 * execute, which asks for a page deletion. Both senders attach the same bundle under
 * EXTRA_ACTION_BUILDER. Getters fall back to Long.MIN_VALUE, Integer.MIN_VALUE or null when a key
 * is absent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class ActionBuilder {
    /**
     * Never null after construction; a bundle passed to the constructor is kept by reference, so
     * the setters change the caller's bundle too, and getExtras returns this same instance.
     */
    public final Bundle extras;

    public ActionBuilder() {
        this(null);
    }

    public ActionBuilder(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public long getDriveId() {
        // Returns Long.MIN_VALUE when no drive id was stored.
        return this.extras.getLong("miDriveId", Long.MIN_VALUE);
    }

    public long[] getDriveItemIds() {
        long[] result = this.extras.getLongArray("miDriveItemIds");
        // Never returns null; missing ids give PrimitiveArrayUtils.EMPTY_LONG_ARRAY.
        return result == null ? PrimitiveArrayUtils.EMPTY_LONG_ARRAY : result;
    }

    public String getText() {
        return this.extras.getString("text");
    }

    public String getTitle() {
        return this.extras.getString("title");
    }

    public long getRequestId() {
        // Long.MIN_VALUE means no request id was set.
        return this.extras.getLong("requestId", Long.MIN_VALUE);
    }

    public ActionBuilder setRequestId(long requestId) {
        this.extras.putLong("requestId", requestId);
        return this;
    }

    public ActionBuilder setDriveId(long miDriveId) {
        this.extras.putLong("miDriveId", miDriveId);
        return this;
    }

    /**
     * Varargs lets setStackId pass a single id; the array goes under the key that getDriveItemIds
     * and getStackId read.
     */
    public ActionBuilder setDriveItemIds(long... driveItemIds) {
        this.extras.putLongArray("miDriveItemIds", driveItemIds);
        return this;
    }

    /**
     * The page an action on one page names: the first of its drive item ids, Long.MIN_VALUE
     * without one.
     */
    public long getStackId() {
        long[] ids = getDriveItemIds();
        return ids.length > 0 ? ids[0] : Long.MIN_VALUE;
    }

    public ActionBuilder setStackId(long stackId) {
        // Replaces any earlier drive item ids with a one-element array, e.g. setStackId(7) makes
        // getDriveItemIds return {7} and getStackId return 7.
        return setDriveItemIds(stackId);
    }

    /**
     * The page's position among the drive's pages, Integer.MIN_VALUE without one.
     */
    public int getPosition() {
        return this.extras.getInt("position", Integer.MIN_VALUE);
    }

    public ActionBuilder setPosition(int position) {
        this.extras.putInt("position", position);
        return this;
    }

    public ActionBuilder setText(String text) {
        this.extras.putString("text", text);
        return this;
    }

    public ActionBuilder setTitle(String title) {
        this.extras.putString("title", title);
        return this;
    }

    /**
     * Starts ActionService with the update-text-card action, with the whole bundle attached under
     * EXTRA_ACTION_BUILDER.
     */
    public void send(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_UPDATE_TEXT_CARD");
        intent.putExtra("EXTRA_ACTION_BUILDER", this.extras);
        context.startService(intent);
    }

    /**
     * Deletes the page that getStackId names.
     */
    public void execute(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_DELETE_MI_DRIVE_PAGE");
        intent.putExtra("EXTRA_ACTION_BUILDER", this.extras);
        context.startService(intent);
    }

    public Bundle getExtras() {
        return this.extras;
    }
}
