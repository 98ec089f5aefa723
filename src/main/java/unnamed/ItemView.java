package unnamed;

/**
 * A view that shows one item's image: the image loader asks it which item and at what size, and
 * hands it the loaded bitmap or the failure.
 */
public interface ItemView {

    ImageOrigin getItemInfo();

    TargetSize getViewInfo();

    void onBitmapLoaded(BitmapResult result);

    void onBitmapFailed(FailedRequestInfo info);
}
