package unnamed;

import android.net.Uri;

/**
 * Provides one period that loads data from a {@link android.net.Uri}.
 */
@Deprecated
public final class ProgressiveMediaSource extends CompositeMediaSource<Void> {

  /** Factory for creating {@link ProgressiveMediaSource} from a {@link Uri}. */
  @Deprecated
  public static final class Factory {

    public final StreamDataSource.DataSourceFactory dataSourceFactory;

    public ExtractorProvider extractorProvider;
    public LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    public String customCacheKey;
    public Object tag;
    /**
     * Byte interval passed through to the delegate. The default is 1048576 = 1024 * 1024, i.e. 1
     * MiB.
     */
    public int continueLoadingCheckIntervalBytes;
    /**
     * Set by build. After that, every setter fails its state check.
     */
    public boolean builtSourceFactory;

    /**
     * Creates a new factory for {@link ProgressiveMediaSource}s.
     */
    public Factory(StreamDataSource.DataSourceFactory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
      // Each factory gets its own default policy instance.
      loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
      continueLoadingCheckIntervalBytes = 1048576;
    }

    /**
     * Sets the {@link ExtractorProvider}. If none is set, a {@link DefaultExtractorProvider} is
     * used.
     *
     * @param extractorProvider An {@link ExtractorProvider}.
     * @return This factory, for convenience.
     */
    public Factory setExtractorProvider(ExtractorProvider extractorProvider) {
      // Setters are rejected once a source has been built.
      Checks.checkState(!builtSourceFactory);
      this.extractorProvider = extractorProvider;
      return this;
    }

    /**
     * Sets a tag for the media source.
     *
     * @param tag A tag for the media source.
     * @return This factory, for convenience.
     */
    public Factory setTag(Object tag) {
      Checks.checkState(!builtSourceFactory);
      this.tag = tag;
      return this;
    }

    /**
     * Returns a new {@link ProgressiveMediaSource} using the current parameters.
     *
     * @param uri The {@link Uri} to load data from.
     * @return The new {@link ProgressiveMediaSource}.
     */
    public ProgressiveMediaSource build(Uri uri) {
      // build may still be called again, reusing the same extractorProvider and settings.
      builtSourceFactory = true;
      if (extractorProvider == null) {
        // The default is chosen only at build time, so a provider passed to the setter always
        // takes precedence.
        extractorProvider = new DefaultExtractorProvider();
      }
      // customCacheKey and tag are passed as they are, and stay null unless assigned.
      return new ProgressiveMediaSource(
              uri,
              dataSourceFactory,
              extractorProvider,
              loadErrorHandlingPolicy,
              customCacheKey,
              continueLoadingCheckIntervalBytes,
              tag);
    }
  }

  public final ProgressiveMediaSourceImpl delegate;

  public ProgressiveMediaSource(
          Uri url,
          StreamDataSource.DataSourceFactory dataSourceFactory,
          ExtractorProvider extractorProvider,
          LoadErrorHandlingPolicy loadErrorHandlingPolicy,
          String customCacheKey,
          int continueLoadingCheckIntervalBytes,
          Object tag) {
    // All loading work is done by this single child source; this class only forwards to it.
    delegate = new ProgressiveMediaSourceImpl(url, dataSourceFactory, extractorProvider, HolderUtil.empty(), loadErrorHandlingPolicy, customCacheKey, continueLoadingCheckIntervalBytes, tag);
  }

  // MediaSource implementation.

  @Override
  public Object getTag() {
    return delegate.getTag();
  }

  // Internal methods.

  @Override
  public void prepareSourceInternal(TransferListener mediaTransferListener) {
    super.prepareSourceInternal(mediaTransferListener);
    // The null id matches the Void child-id type.
    prepareChildSource(/* id= */ null, delegate);
  }

  @Override
  public void onChildSourceInfoRefreshed(
          Void id, MediaPeriodIds mediaSource, Timeline timeline) {
    // The child's timeline is republished unchanged.
    setTimeline(timeline);
  }

  @Override
  public MediaPeriod createPeriod(
          MediaPeriodIds.MediaPeriodId id, tp allocator, long startPositionUs) {
    // Periods are created and released entirely by the delegate.
    return delegate.createPeriod(id, allocator, startPositionUs);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    delegate.releasePeriod(mediaPeriod);
  }
}
