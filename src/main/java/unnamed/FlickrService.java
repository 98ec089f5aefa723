package unnamed;

import java.util.List;

/**
 * The Flickr requests the import screens make; each result is posted to the event bus.
 */
public interface FlickrService {
	void requestAuthUrl();

	void loadAccessToken();

	void loadAlbums(FlickrAccessTokenData tokenData);

	void deleteItems(List<String> paths);

	void requestAccessToken(String id, String userId);

	void cancel();
}
