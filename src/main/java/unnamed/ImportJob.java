package unnamed;

import com.brirotix.essence.ExternalImportDb;

/**
 * One import that the server runs from an external service, tracked by its request id until it
 * finishes. Its counts and backoff are kept in an ExternalImportDb row, so imports that did not
 * complete are polled again after a restart.
 */
public class ImportJob extends KeyedNodeState<Long, ExternalImportDb> {

    /**
     * The services that items are imported from: the name the server knows each one by, and the
     * name shown to the user.
     */
    public enum Service {
        FACEBOOK("FACEBOOK", "Facebook"),
        DROPBOX("DROPBOX", "Dropbox"),
        GOOGLE_PHOTOS("PICASA", "Google Photos"),
        FLICKR("FLICKR", "Flickr");

        public final String externalService;
        public final String displayName;

        Service(String externalService, String displayName) {
            this.externalService = externalService;
            this.displayName = displayName;
        }

        public String getExternalService() {
            return externalService;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Rows stored before the service was recorded came from Facebook imports.
         */
        public static Service fromExternalService(String externalService) {
            for (Service service : values()) {
                if (service.externalService.equals(externalService)) {
                    return service;
                }
            }
            return FACEBOOK;
        }
    }

    public final long requestId;
    public final Service service;
    public final int photos;
    public final int videos;
    public boolean finished;
    /**
     * Progress queries in a row that found no change; the next query waits 2^backoff seconds.
     */
    public int backoff;
    public ProcessingProgress progress = new ProcessingProgress();

    public ImportJob(long requestId, Service service, int photos, int videos) {
        this.requestId = requestId;
        this.service = service;
        this.photos = photos;
        this.videos = videos;
    }

    public ImportJob(ExternalImportDb db) {
        super(db);
        this.requestId = db.getId();
        this.service = Service.fromExternalService(db.getExternalService());
        this.photos = db.getPhotos() != null ? db.getPhotos() : 0;
        this.videos = db.getVideos() != null ? db.getVideos() : 0;
        this.finished = db.isComplete();
        this.backoff = db.getBackoff();
        progress.to_be_processed = db.getToBeProcessed();
        progress.processing = db.getProcessing();
        progress.will_not_be_processed = db.getWillNotBeProcessed();
        progress.completed = db.getCompleted();
        progress.total_files = db.getTotalFiles();
    }

    @Override
    public Long key() {
        return requestId;
    }

    /**
     * Takes the counts of a progress answer. An answer with the same counts as the last one
     * lengthens the wait before the next query; any change resets it.
     */
    public void applyProgress(ProcessingProgress update) {
        if (update.equals(progress)) {
            backoff++;
        } else {
            backoff = 0;
        }
        progress = update;
        markDirty();
    }

    public int retryCount() {
        return backoff;
    }

    public void resetBackoff() {
        backoff = 0;
        markDirty();
    }

    @Override
    public ExternalImportDb prepareValue(ExternalImportDb db) {
        if (db == null) {
            db = new ExternalImportDb();
        }
        db.setId(requestId);
        db.setPhotos(photos);
        db.setVideos(videos);
        db.setComplete(finished);
        db.setBackoff(backoff);
        db.setToBeProcessed(progress.to_be_processed);
        db.setProcessing(progress.processing);
        db.setWillNotBeProcessed(progress.will_not_be_processed);
        db.setCompleted(progress.completed);
        db.setTotalFiles(progress.total_files);
        db.setExternalService(service.getExternalService());
        return db;
    }
}
