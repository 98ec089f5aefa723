/*
 * Turns a media Uri into a list of playback source requests delivered through an RxJava Single.
 * loadSources defers buildSources, which takes one of three paths. A Uri carrying a media id is
 * looked up in the content provider and yields a local progressive source and/or an HLS stream. An
 * HLS mime type or .m3u8 path yields one HLS request with default track info. Anything else yields
 * one progressive request from createSource, which probes local Uris for track info.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.brirotix.decoder.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSourceLoader {

	public final DecoderClient prober;
	public final Context context;
	public final Uri uri;
	public final String mimeType;
	public final String shareKey;

	public MediaSourceLoader(DecoderClient prober, Context context, Uri uri, String mimeType, String shareKey) {
		this.prober = prober;
		this.context = context;
		this.uri = uri;
		this.mimeType = mimeType;
		this.shareKey = shareKey;
	}

	private SingleSource buildSources() throws Exception {
		Long mediaId = MediaUris.parseMediaId(uri);
		if (mediaId != null) {
			return loadSourcesById(mediaId);
		}
		if (NullSafe.equalsSafe(this.mimeType, "application/vnd.apple.mpegurl") ||
				NullSafe.equalsSafe(this.mimeType, "application/x-mpegurl") ||
				Utilities.endsWithExtension(this.uri.getPath(), "m3u8")) {
			return Single.just(Collections.singletonList(
					MediaSourceRequest.createHls(uri, MediaInfo.DEFAULT_AUDIO, MediaInfo.DEFAULT_VIDEO)));
		}
		return Single.just(Collections.singletonList(MediaSourceLoader.this.createSource(uri)));
	}
	/**
	 * Builds up to two requests, the local file first and the stream second. When the row has no
	 * path, no cached id and no stream URL, the list is empty.
	 */
	private SingleSource buildSourcesFromRow(long mediaId, CursorReader cursorRead) throws Exception {
		List<MediaSourceRequest> list = new ArrayList<>();
		String path = cursorRead.getString(MediaColumns.PATH);
		Long mediaId_ = cursorRead.getNullableLong(MediaColumns.ID);
		if (!NullSafeStrings.isEmpty(path) || isInOfflineCache(mediaId_)) {
			// The file Uri uses the mediaId argument, while the cache check and the fileId
			// parameter use the row's ID column.
			list.add(createSource(MediaUris.getMediaFileUri(mediaId)));
		}
		MediaInfo.Builder audioBuilder = new MediaInfo.Builder(2);
        int videoWidth = cursorRead.getInt(MediaColumns.WIDTH);
        int videoHeight = cursorRead.getInt(MediaColumns.HEIGHT);
        // Dimensions count only when both are positive, and a duration above 0 marks audio; a row
        // with none of these builds info with neither flag set.
        if (videoWidth > 0 && videoHeight > 0) {
            audioBuilder.setVideo(true);
            audioBuilder.setWidth(videoWidth);
            audioBuilder.setHeight(videoHeight);
        }
        long duration = cursorRead.getLong(MediaColumns.DURATION);
        if (duration > 0L) {
            audioBuilder.setAudio(true);
            audioBuilder.setDurationUs(duration);
        }
        MediaInfo audioInfo = audioBuilder.build();
		String streamUrl = cursorRead.getString(MediaColumns.STREAM_URL);
		// An empty stream URL falls back to FALLBACK_URL; if both are empty, no HLS request is
		// added.
		if (NullSafeStrings.isEmpty(streamUrl)) {
			streamUrl = cursorRead.getString(MediaColumns.FALLBACK_URL);
		}
		if (!NullSafeStrings.isEmpty(streamUrl)) {
			Uri.Builder builder = Uri.parse(streamUrl).buildUpon();
			// Each stream request carries the row id and the current API label as sessionKey;
			// share_key is added only when a share key was given.
			builder.appendQueryParameter("fileId", String.valueOf(mediaId_));
			builder.appendQueryParameter("sessionKey", getSessionKey());
			if (!NullSafeStrings.isEmpty(this.shareKey)) {
				builder.appendQueryParameter("share_key", this.shareKey);
			}
			list.add(MediaSourceRequest.createHls(builder.build(), audioInfo, MediaInfo.DEFAULT_VIDEO));
		}
		return Single.just(list);
	}

	public final boolean isInOfflineCache(Long mediaId) {
		return mediaId != null && 
				ContactsManager.getInstance(this.context).contains(mediaId);
	}

	public final MediaSourceRequest createSource(Uri uri) {
		MediaInfo audio = MediaInfo.DEFAULT_AUDIO;
		MediaInfo video = MediaInfo.DEFAULT_VIDEO;
		// Only file, content and android.resource Uris are probed; any other scheme keeps the
		// default track info and never reaches the prober.
		if (NullSafe.equalsSafe(uri.getScheme(), "file") ||
				NullSafe.equalsSafe(uri.getScheme(), "content") ||
				NullSafe.equalsSafe(uri.getScheme(), ContentResolver.SCHEME_ANDROID_RESOURCE)) {
            MediaInfo mediaInfo = prober.getMediaInfoAt(uri, 2);
            audio = NullDefaults.orDefault(mediaInfo, audio);
            MediaInfo mediaInfo2 = prober.getMediaInfoAt(uri, 8);
            video = NullDefaults.orDefault(mediaInfo2, video);
		}
		return MediaSourceRequest.createProgressive(uri, audio, video);
	}

	public Single<? extends List<MediaSourceRequest>> loadSources() {
		// defer puts the work off to subscription time and turns a thrown exception into an
		// error of the Single.
		return Single.defer(() -> buildSources());
	}
	public final String getSessionKey() {
		return ApiProvider.getApi().getLabel();
	}

	/**
	 * firstElement().toSingle() errors with NoSuchElementException when the query yields no row.
	 * cache() makes later subscribers reuse the first result instead of querying again.
	 */
	public final Single<? extends List<MediaSourceRequest>> loadSourcesById(long mediaId) {
		return new ContentQuery(context, MediaUris.getMediaItemUri(mediaId))
				.observeList(
					new CursorReader<>(new Column[]{
							MediaColumns.PATH, 
							MediaColumns.ID, 
							MediaColumns.STREAM_URL, 
							MediaColumns.FALLBACK_URL, 
							MediaColumns.WIDTH,
							MediaColumns.HEIGHT,
							MediaColumns.DURATION
							})
					)
				.firstElement().toSingle().flatMap((cursorRead) -> buildSourcesFromRow(mediaId, cursorRead))
			.cache();
	}
}
