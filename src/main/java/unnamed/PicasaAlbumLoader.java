/*
 * Downloads the Google album feed with a bearer token and wraps the outcome in a StatusResult. The
 * result holds the body on success, the mapped status for an unsuccessful code, and an I/O error
 * when building, sending or reading the request throws.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Загрузчик всех альбомов google-пользователя.
 */
public class PicasaAlbumLoader {
	public final HttpResponse fetchAlbumFeed(final TextValue accessToken) throws IOException {
		// Google's feed unless the "picasaAlbumFeed" setting in the "install" preferences points it elsewhere.
		final URL url = new URL(ContextHolder.getAppContext().getSharedPreferences("install", Context.MODE_PRIVATE)
				.getString("picasaAlbumFeed", PICASA_ALBUM_FEED_URL));
		// GData-Version 2 selects the feed protocol version, and the token is sent in a Bearer
		// Authorization header.
		final HttpRequest request = new HttpRequest.Builder()
				.url(url)
				.addHeader("GData-Version", "2")
				.addHeader("Authorization", "Bearer " + accessToken.getValue()).build();
		final ApiProvider apiProvider = ApiProvider.getInstance();
		return apiProvider.executeCall(request);
	}

	public StatusResult loadAlbums(final TextValue token) {
		try {
			final HttpResponse response = fetchAlbumFeed(token);
			final ResponseStatus status = ResponseStatus.fromCode(response.code());
			if (!status.isSuccess()) {
				return StatusResult.withStatus(status);
			}
			return StatusResult.ok(response.body().string());
		} catch (MalformedURLException ignored) {
			return StatusResult.ioError();
		} catch (IOException ignored) {
			return StatusResult.ioError();
		} catch (IllegalStateException ignored) {
			return StatusResult.ioError();
		}
	}

	private static final String PICASA_ALBUM_FEED_URL =
			"https://picasaweb.google.com/data/feed/api/user/default/?kind=album&alt=json&access=all";
}
