/*
 * Declares how an extractor is chosen for a media input and returned together with two flags;
 * DEFAULT is a DefaultExtractorFactory.
 */
package unnamed;

import android.net.Uri;


import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Factory for {@link ContainerExtractor} instances. */
public interface ExtractorFactory {
   ExtractorFactory DEFAULT = new DefaultExtractorFactory();

  /**
   * The result of a call to {@link #createExtractor}.
   */
  final class ExtractorResult {
    public final ContainerExtractor extractor;
    public final boolean reusable;
    public final boolean matchesOriginal;

    public ExtractorResult(ContainerExtractor extractor, boolean reusable, boolean matchesOriginal) {
      this.extractor = extractor;
      this.reusable = reusable;
      this.matchesOriginal = matchesOriginal;
    }
  }

  /**
   * Receives the previous extractor, the URI, track and caption formats, DRM data, a timestamp
   * adjuster, response headers and the input itself, and may throw on I/O or interruption.
   */
  ExtractorResult createExtractor(ContainerExtractor extractor, Uri actualUri, Format trackFormat, List<Format> muxedCaptionTrackFormats, DrmInitData drmInitData, TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders, ExtractorInput input) throws InterruptedException, IOException;

}
