package unnamed;

import android.net.Uri;

/**
 * Stand-in for the media engine library's HLS media source. The HLS chunk loading and playlist
 * tracking engine is not part of the project, so the source is prepared but publishes no timeline,
 * and makes no media periods.
 */
public final class HlsMediaSource extends BaseMediaSource {

    /**
     * Makes HLS media sources that read through one data source factory.
     */
    public static final class Factory {

        public final HlsDataSourceFactory hlsDataSourceFactory;

        public Factory(DataSource2.DataSourceFactory dataSourceFactory) {
            this.hlsDataSourceFactory = new DataSourceFactoryAdapter(dataSourceFactory);
        }

        public HlsMediaSource createMediaSource(Uri playlistUri) {
            return new HlsMediaSource(playlistUri, hlsDataSourceFactory);
        }
    }

    public final Uri playlistUri;
    public final HlsDataSourceFactory dataSourceFactory;

    public HlsMediaSource(Uri playlistUri, HlsDataSourceFactory dataSourceFactory) {
        this.playlistUri = playlistUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSourceInternal(TransferListener2 mediaTransferListener) {
        // The playlist is not loaded, so no timeline follows.
    }

    @Override
    public void releaseSourceInternal() {
        // Nothing was loaded.
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public MediaPeriod2 createPeriod(MediaPeriodIds.MediaPeriodId id, tp allocator, long startPositionUs) {
        throw new IllegalStateException("HLS media periods are not part of the project");
    }

    @Override
    public void releasePeriod(MediaPeriod2 mediaPeriod) {
        // No period is ever made.
    }
}
