/*
 * Forwards a download event's six values, boxed in the order given, to the dispatcher as one
 * MediaCacheDownload action.
 */
package unnamed;

public abstract class MediaCacheEventSender {
    public EventOwner dispatcher;

    public void dispatchDownloadEvent(long firstValue, long secondValue, int firstCode, int secondCode, boolean flag, String text) {
        this.dispatcher.dispatch(AppAction.MediaCacheDownload, new Object[]{Long.valueOf(firstValue), Long.valueOf(secondValue), Integer.valueOf(firstCode), Integer.valueOf(secondCode), Boolean.valueOf(flag), text});
    }
}
