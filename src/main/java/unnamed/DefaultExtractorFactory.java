package unnamed;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Picks the extractor of an HLS segment: one of the same kind as the last segment's, else the one
 * that the file extension names if it recognizes the data, else the first that does. The segments
 * read here are packed audio, (E-)AC-3 or AC-4, whose extractors start afresh for each segment.
 */
public final class DefaultExtractorFactory implements ExtractorFactory {

    @Override
    public ExtractorResult createExtractor(ContainerExtractor previousExtractor, Uri uri, Format format,
            List<Format> muxedCaptionFormats, DrmInitData drmInitData,
            TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders,
            ExtractorInput input) throws InterruptedException, IOException {
        if (previousExtractor != null) {
            // Packed audio extractors keep the state of one segment, so a new one of the same
            // kind reads the next.
            ContainerExtractor extractor = previousExtractor instanceof Ac3Extractor
                    ? new Ac3Extractor() : previousExtractor instanceof AdtsExtractor
                    ? new AdtsExtractor() : null;
            if (extractor != null) {
                return new ExtractorResult(extractor, false, false);
            }
            return new ExtractorResult(previousExtractor, true, true);
        }

        ContainerExtractor extractorByFileExtension = createExtractorByFileExtension(uri);
        if (extractorByFileExtension != null && sniffQuietly(extractorByFileExtension, input)) {
            return new ExtractorResult(extractorByFileExtension, false, false);
        }
        ContainerExtractor[] candidates = {new Ac3Extractor(), new AdtsExtractor()};
        for (ContainerExtractor candidate : candidates) {
            if ((extractorByFileExtension == null || candidate.getClass() != extractorByFileExtension.getClass())
                    && sniffQuietly(candidate, input)) {
                return new ExtractorResult(candidate, false, false);
            }
        }
        throw new ParserException("None of the available extractors could read the segment " + uri);
    }

    /**
     * Returns the extractor that the extension of the last path segment names, or null.
     */
    public static ContainerExtractor createExtractorByFileExtension(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return null;
        }
        if (lastPathSegment.endsWith(".ac3") || lastPathSegment.endsWith(".ec3")) {
            return new Ac3Extractor();
        }
        if (lastPathSegment.endsWith(".ac4")) {
            return new AdtsExtractor();
        }
        return null;
    }

    /**
     * Returns whether {@code extractor} recognizes the data, leaving the input as it was.
     */
    public static boolean sniffQuietly(ContainerExtractor extractor, ExtractorInput input)
            throws InterruptedException, IOException {
        try {
            return extractor.sniff(input);
        } catch (EOFException e) {
            return false;
        } finally {
            input.resetPeekPosition();
        }
    }
}
