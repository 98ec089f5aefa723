/*
 * Reads up to four leading bytes under mark and reset, so the chosen reader still starts at the
 * stream's first byte. It then dispatches on their signature, in order: FF D8, "II*\0" or "MM\0*",
 * "8BPS", "GIF8", "RIFF", then a first byte of 0x0A. The TIFF branch first copies the whole stream
 * into memory. A MetadataException from any reader, or a stream that matches no signature, ends as
 * an ImageProcessingException.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the metadata of an image stream whatever its format: the first bytes tell the format
 * (JPEG, TIFF, PSD, GIF, RIFF or PCX), and that format's reader fills the metadata.
 */
public final class ImageMetadataReader {

    /**
     * @param streamLength the length of the stream, used to size the buffer a TIFF is read into;
     *                     -1 when unknown
     */
    public static ExtractedMetadata b(InputStream inputStream, long streamLength) throws IOException, ImageProcessingException {
        // Mark and reset need a buffered stream, so the caller's stream is wrapped only when it
        // isn't one already.
        BufferedInputStream stream = inputStream instanceof BufferedInputStream
                ? (BufferedInputStream) inputStream : new BufferedInputStream(inputStream);
        byte[] magic = new byte[4];
        // A mark limit of four is enough because at most four bytes are read before the reset.
        stream.mark(magic.length);
        int count = 0;
        // A single read may return fewer bytes than asked, so it loops. The count falls short of
        // four only at end of stream.
        while (count < magic.length) {
            int read = stream.read(magic, count, magic.length - count);
            if (read < 0) {
                break;
            }
            count += read;
        }
        stream.reset();

        try {
            if (count >= 2 && (magic[0] & 0xFF) == 0xFF && (magic[1] & 0xFF) == 0xD8) {
                return JpegMetadataReader.parse(stream);
            }
            // The count check matters because magic starts zero-filled. A three-byte stream "II*"
            // would otherwise match "II*\0".
            if (count == 4 && (startsWith(magic, "II*\0") || startsWith(magic, "MM\0*"))) {
                return DocumentLoader.load(new ByteArraySource(readAll(stream, streamLength)));
            }
            if (count == 4 && startsWith(magic, "8BPS")) {
                ExtractedMetadata metadata = new ExtractedMetadata();
                new PsdReader().read(new ByteStream(stream), metadata);
                return metadata;
            }
            if (count == 4 && startsWith(magic, "GIF8")) {
                return MetadataParser.parseStream(stream);
            }
            if (count == 4 && startsWith(magic, "RIFF")) {
                return MetadataParserWithHandler.parseStream(stream);
            }
            // Checked last, so only a stream that matched none of the four-byte signatures is
            // tested on this single byte.
            if (count >= 1 && magic[0] == 0x0A) {
                return ResourceParser.parse(stream);
            }
        } catch (MetadataException e) {
            throw new ImageProcessingException(e.getMessage());
        }
        throw new ImageProcessingException("File format is not supported");
    }

    private static boolean startsWith(byte[] bytes, String signature) {
        for (int i = 0; i < signature.length(); i++) {
            if (bytes[i] != (byte) signature.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static byte[] readAll(InputStream stream, long streamLength) throws IOException {
        // The initial capacity is the stream length when it is positive and fits an int, else
        // 8192. For example, -1 gives 8192, and the output grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(streamLength > 0 && streamLength < Integer.MAX_VALUE ? (int) streamLength : 8192);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
