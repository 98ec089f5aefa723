/*
 * Reads a JPEG stream's metadata in two steps: it gathers the segment types every parser asks for,
 * lets JpegSegmentReader keep only those segments' bodies, then hands each parser the bodies for
 * each of its types to fill one ExtractedMetadata. A type wanted by two parsers is read once but
 * given to both.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class JpegMetadataReader {
    /**
     * applyParsers calls these in this list order whenever no parsers are passed.
     */
    public static final Iterable<Parser> defaultParsers = Arrays.asList(
        new SegmentParser1(),
        new SegmentParser2(),
        new SegmentParser3(),
        new SegmentParser4(),

        new ExifSegmentReader(),

        new SegmentParser6(),

        new SegmentParser7(),
        new SegmentParser8(),

        new SegmentParser9(),
        new SegmentParser10(),
        new SegmentParser11());

    public static ExtractedMetadata parse(InputStream inputStream) throws JpegException, IOException
    {
        return parseWith(inputStream, null);
    }

    public static ExtractedMetadata parseWith(InputStream inputStream, Iterable<Parser> parsers) throws JpegException, IOException
    {
        ExtractedMetadata metadata = new ExtractedMetadata();
        parseInto(metadata, inputStream, parsers);
        return metadata;
    }

    public static void parseInto(ExtractedMetadata metadata, InputStream inputStream, Iterable<Parser> parsers) throws JpegException, IOException
    {
        if (parsers == null)
            parsers = defaultParsers;

        Set<JpegSegmentType> segmentTypes = new HashSet<JpegSegmentType>();
        for (Parser parser : parsers) {
            for (JpegSegmentType segmentType : parser.getSegmentTypes())
                segmentTypes.add(segmentType);
        }

        // Reading stops at the start of scan or end of image, and a stream not beginning with
        // 0xFFD8 throws JpegException.
        JpegMetadata jpegMetadata = JpegSegmentReader.readSegments(new ByteStream(inputStream), segmentTypes);

        applyParsers(metadata, parsers, jpegMetadata);
    }

    public static void applyParsers(ExtractedMetadata metadata, Iterable<Parser> parsers, JpegMetadata jpegMetadata)
    {
        for (Parser parser : parsers) {
            for (JpegSegmentType segmentType : parser.getSegmentTypes()) {
                // A type with no segments gives an empty iterable, so each parser is still called
                // once per declared type.
                parser.readSegments(jpegMetadata.getSegments(segmentType), metadata, segmentType);
            }
        }
    }
}
