package unnamed;

/**
 * Shows the media item selected in the cover grid on the cover view, and makes the cover change
 * from the selection and the framed part of it.
 */
public class CoverPresenter {
    public final SingleSelectionPresenter selection;
    public CoverSelectionPage view;
    public DisposableObserver<MediaItem5> subscription;

    public CoverPresenter(SingleSelectionPresenter selection) {
        this.selection = selection;
    }

    public void bindView(CoverSelectionPage view) {
        this.view = view;
    }

    /**
     * Starts following the selection when it was not, and stops when it was: the screen calls it
     * once when it starts and once when it stops.
     */
    public void refresh() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
            return;
        }
        subscription = new DisposableObserver<MediaItem5>() {
            @Override
            public void onNext(MediaItem5 item) {
                if (view != null) {
                    view.setSelectedItem(item);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
            }
        };
        selection.getSelectionSubject().subscribe(subscription);
    }

    /**
     * Null while no item is selected.
     */
    public DrivePageBuilder getItem() {
        Long coverItemId = selection.getSelectedId();
        if (coverItemId == null) {
            return null;
        }
        DrivePageBuilder item = new DrivePageBuilder().setCoverItemId(coverItemId);
        IntQuad position = view != null ? view.getSelectedPosition() : null;
        if (position != null) {
            item.setCoverPosition(IntQuad.toBytes(position));
        }
        return item;
    }
}
