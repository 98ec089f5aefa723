package unnamed;

/**
 * Remote operations on MiDrive pages.
 */
public interface MiDriveApi {

    /**
     * Deletes the page from the drive; succeeds with the drive's page versions after the delete.
     */
    Single<PageVersions> deletePage(long driveCloudId, String pageCloudId);
}
