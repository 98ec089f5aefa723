package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A Dropbox folder listing and how far loading it has come.
 */
public final class FolderListResult {

    public static final FolderListResult INITIAL = new FolderListResult(Status.RUNNING, Collections.emptyList());

    /**
     * RUNNING while loading; AUTHORIZATION_REQUIRED when Dropbox must be linked first.
     */
    public enum Status {
        RUNNING,
        LOADED,
        AUTHORIZATION_REQUIRED,
        FAILED
    }

    public final Status status;
    public final List<DisplayOption> folders;

    public FolderListResult(Status status, List<DisplayOption> folders) {
        this.status = status;
        this.folders = folders;
    }

    public Status getStatus() {
        return status;
    }

    public List<DisplayOption> getFolders() {
        return folders;
    }

    public boolean isLoading() {
        return status == Status.RUNNING;
    }

    public boolean isLoaded() {
        return status == Status.LOADED;
    }
}
