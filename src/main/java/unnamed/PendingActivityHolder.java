/*
 * Keeps at most one pending activity request in a static slot, identified by a request code and a
 * UUID. A caller builds a holder, may attach an Intent, and calls activate to place it in the
 * slot. A later consume call with the same id and code empties the slot and returns the holder, so
 * each activated holder can be consumed once.
 */
package unnamed;

import android.content.Intent;

import java.util.UUID;

public class PendingActivityHolder {

    /**
     * The single shared slot; activating a new holder replaces whatever was here.
     */
    public static PendingActivityHolder current;

    public int requestCode;
    public UUID requestId;
    public Intent intent;

    /**
     * Returns null and leaves the slot untouched when it is empty or the id or code differs. For
     * example, a holder with code 5 is not returned for a request with code 6, even when the UUID
     * matches.
     */
    public static synchronized PendingActivityHolder consume(UUID requestId, int requestCode) {
        final PendingActivityHolder holder = getCurrent();
        if (holder != null && holder.getRequestId().equals(requestId) && holder.getRequestCode() == requestCode) {
            setCurrent(null);
            return holder;
        } else {
            return null;
        }
    }

    public static PendingActivityHolder getCurrent() {
        return current;
    }

    /**
     * Returns true when some holder already filled the slot, including when the same holder is set
     * again.
     */
    public static synchronized boolean setCurrent(PendingActivityHolder current) {
        final boolean overwritten = getCurrent() != null;
        PendingActivityHolder.current = current;
        return overwritten;
    }

    /**
     * Gives the request a fresh random UUID so that only its own consume call can match it.
     */
    public PendingActivityHolder(int requestCode) {
        this(requestCode, UUID.randomUUID());
    }

    public PendingActivityHolder(int requestCode, UUID requestId) {
        this.requestId = requestId;
        this.requestCode = requestCode;
    }

    public UUID getRequestId() {
        return requestId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Puts this holder in the shared slot and reports whether it displaced another one.
     */
    public boolean activate() {
        return setCurrent(this);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
