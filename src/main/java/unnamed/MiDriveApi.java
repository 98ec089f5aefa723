package unnamed;

/**
 * Remote operations on MiDrive pages.
 */
public interface MiDriveApi {

    /**
     * Deletes the page from the drive; succeeds with the drive's page versions after the delete.
     */
    Single<PageVersions> deletePage(long driveCloudId, String pageCloudId);

    /**
     * The drive suggestions the server made for the account, from start, at most length of them.
     */
    Single<ConfigData[]> fetchSuggestions(int start, int length);

    /**
     * Sends the user's response to a suggestion; succeeds with the answer's headers.
     */
    Single<Headers> respondToSuggestion(long suggestionId, ReplyState response);
}
