package unnamed;

/**
 * The service an import event names as its source, described by its label, which toString
 * returns.
 */
public class ImportAction {

    public final String label;

    public ImportAction(String label) {
        this.label = label;
    }

    public static ImportAction facebook() {
        return new ImportAction("Facebook");
    }

    public static ImportAction dropbox() {
        return new ImportAction("Dropbox");
    }

    public static ImportAction googlePhotos() {
        return new ImportAction("Google Photos");
    }

    public static ImportAction flickr() {
        return new ImportAction("Flickr");
    }

    /**
     * The source for a tracked import's service; null when there is no service.
     */
    public static ImportAction forService(ImportJob.Service service) {
        if (service == null) {
            return null;
        }
        switch (service) {
            case FACEBOOK:
                return facebook();
            case DROPBOX:
                return dropbox();
            case GOOGLE_PHOTOS:
                return googlePhotos();
            case FLICKR:
                return flickr();
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
