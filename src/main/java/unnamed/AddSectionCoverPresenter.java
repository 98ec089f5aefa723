package unnamed;

/**
 * For a new section: shows the media item selected as its cover on the cover view while started,
 * and makes the cover change from it. The section's style is read from the style picker by the
 * screen itself.
 */
public class AddSectionCoverPresenter {
    public final CoverPresenter cover;

    public AddSectionCoverPresenter(SingleSelectionPresenter selection, StylePicker styles) {
        this.cover = new CoverPresenter(selection);
    }

    public void setCoverView(CoverSelectionPage view) {
        cover.bindView(view);
    }

    public void start() {
        if (cover.subscription == null) {
            cover.refresh();
        }
    }

    public void stop() {
        if (cover.subscription != null) {
            cover.subscription.dispose();
            cover.subscription = null;
        }
    }

    /**
     * Null while no item is selected.
     */
    public DrivePageBuilder getSelectedCover() {
        return cover.getItem();
    }
}
