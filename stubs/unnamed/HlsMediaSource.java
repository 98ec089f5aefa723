package unnamed;

import android.net.Uri;

/**
 * Stand-in for the media engine library's HLS media source, whose playlist and chunk loading is
 * not part of the project. The stand-in server serves a video's whole file at its stream's
 * address, so the stand-in hands that address on to the engine copy's progressive source, which
 * reads it through the given data source factory and the default extractors.
 */
public final class HlsMediaSource {

    /**
     * Makes the sources of stream addresses that read through one data source factory.
     */
    public static final class Factory {

        public final StreamDataSource.DataSourceFactory dataSourceFactory;

        public Factory(StreamDataSource.DataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri playlistUri) {
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setExtractorProvider(new DefaultExtractorProvider()).build(playlistUri);
        }
    }
}
