/*
 * Each test builds a small little-endian TIFF block by hand in a ByteBuffer and then parses it, to
 * check the directories the readers fill in. The block is either wrapped in a JPEG APP1 segment,
 * loaded as a bare TIFF file, or placed in a WebP RIFF chunk. The last three tests feed malformed
 * bytes and expect the exception type of the matching reader. tiff() leaves the buffer at offset
 * 8, so the next putShort is the first IFD's entry count, and entry() appends one IFD entry.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;
import org.junit.Test;

public class ExifMetadataTest {

  /** Little-endian TIFF header whose first IFD is at offset 8. */
  private static ByteBuffer tiff(int size) {
    ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8);
    return b;
  }

  /**
   * Writes one 12-byte IFD entry: a 2-byte tag, a 2-byte format, a 4-byte count and a 4-byte
   * value. Values of up to four bytes sit in the value field itself.
   */
  private static void entry(ByteBuffer b, int tag, int format, int count, int value) {
    b.putShort((short) tag).putShort((short) format).putInt(count).putInt(value);
  }

  @Test
  public void readsExifOfJpegApp1Segment() throws Exception {
    // The 56 bytes are the 8-byte header, IFD0 (2 + 2×12 + 4 = 30 bytes, ending at 38) and the
    // SubIFD at 38 (2 + 12 + 4 = 18 bytes).
    ByteBuffer t = tiff(56);
    t.putShort((short) 2);
    entry(t, 0x010F, 2, 4, 0); // Make, "Cam\0" in place
    // Steps back over the value field to write the four ASCII bytes inline, because a count of 4
    // fits there.
    t.position(t.position() - 4);
    t.put(new byte[] {'C', 'a', 'm', 0});
    entry(t, 0x8769, 4, 1, 38); // Exif SubIFD at 38
    t.putInt(0);
    t.putShort((short) 1);
    entry(t, 0x8827, 3, 1, 100); // ISO 100
    t.putInt(0);

    // The sizes are SOI (2), the APP1 marker and length (4), the Exif header (6), the TIFF block
    // (56) and a trailing SOS marker (2). The length field, 64, counts itself but not the marker.
    ByteBuffer jpeg = ByteBuffer.allocate(2 + 4 + 6 + 56 + 2);
    jpeg.putShort((short) 0xFFD8).putShort((short) 0xFFE1).putShort((short) (2 + 6 + 56));
    jpeg.put("Exif\0\0".getBytes("ISO-8859-1")).put(t.array()).putShort((short) 0xFFDA);

    JpegMetadata segments = JpegSegmentReader.readSegments(new ByteArrayReader(jpeg.array()), EnumSet.of(JpegSegmentType.APP1));
    ExtractedMetadata metadata = new ExtractedMetadata();
    new ExifSegmentReader().readSegments(segments.getSegments(JpegSegmentType.APP1), metadata, JpegSegmentType.APP1);

    assertEquals("Cam", metadata.getDirectory(TiffMetadataHandler.Ifd0Directory.class).getString(0x010F));
    assertEquals(100, metadata.getDirectory(ExifSubIfdDirectory.class).getInt(0x8827));
  }

  @Test
  public void readsThumbnailOfIfd1AndStopsAtLoopingIfd() throws Exception {
    // The 59 bytes are the header (8), IFD0 (18, ending at 26), IFD1 at 26 (2 + 24 + 4 = 30,
    // ending at 56) and 3 thumbnail bytes at offset 56. IFD1's next-IFD offset of 8 forms a cycle,
    // and the load still has to return.
    ByteBuffer t = tiff(59);
    t.putShort((short) 1);
    entry(t, 0x0112, 3, 1, 6); // Orientation
    t.putInt(26);
    t.putShort((short) 2);
    entry(t, ThumbnailDirectory.TAG_THUMBNAIL_OFFSET, 4, 1, 56);
    entry(t, ThumbnailDirectory.TAG_THUMBNAIL_LENGTH, 4, 1, 3);
    t.putInt(8); // points back at IFD0
    t.put(new byte[] {1, 2, 3});

    ExtractedMetadata metadata = DocumentLoader.load(new ByteArraySource(t.array()));

    assertEquals(6, metadata.getDirectory(TiffMetadataHandler.Ifd0Directory.class).getInt(0x0112));
    ThumbnailDirectory thumbnail = metadata.getDirectory(ThumbnailDirectory.class);
    assertNotNull(thumbnail);
    assertArrayEquals(new byte[] {1, 2, 3}, thumbnail.getThumbnailData());
  }

  private static ByteBuffer riff(int size) {
    ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    // The RIFF size excludes the 8 bytes of "RIFF" and the size field itself.
    return b.put("RIFF".getBytes()).putInt(size - 8).put("WEBP".getBytes());
  }

  @Test
  public void readsWebpSizeAndExifChunks() throws Exception {
    // The 76 bytes are the RIFF header (12), VP8X (8 + 10), JUNK (8 + 3 + 1 pad) and EXIF (8 +
    // 26). The VP8X 24-bit fields hold width minus one (99 → 100) and height minus one (49 → 50).
    ByteBuffer webp = riff(76);
    webp.put("VP8X".getBytes()).putInt(10).put(new byte[] {0x10, 0, 0, 0, 99, 0, 0, 49, 0, 0});
    // The parser must skip the pad byte after the odd size, or it misreads the EXIF chunk header.
    webp.put("JUNK".getBytes()).putInt(3).put(new byte[4]); // odd size, one pad byte
    ByteBuffer t = tiff(26);
    t.putShort((short) 1);
    entry(t, 0x0112, 3, 1, 6);
    webp.put("EXIF".getBytes()).putInt(26).put(t.array());

    ExtractedMetadata metadata = new ExtractedMetadata();
    new RiffParser().parse(new ByteArrayReader(webp.array()), new MetadataHandler(metadata));

    WebpDirectory size = metadata.getDirectory(WebpDirectory.class);
    assertEquals(100, size.getInt(2));
    assertEquals(50, size.getInt(1));
    assertEquals(6, metadata.getDirectory(TiffMetadataHandler.Ifd0Directory.class).getInt(0x0112));
  }

  @Test(expected = RiffProcessingException.class)
  public void rejectsRiffChunkPastDeclaredSize() throws Exception {
    // After the 12-byte header and the 8-byte chunk header the position is 20. The declared 10
    // bytes would run to 30, past the 28-byte buffer.
    ByteBuffer webp = riff(28);
    webp.put("VP8X".getBytes()).putInt(10);
    new RiffParser().parse(new ByteArrayReader(webp.array()), new MetadataHandler(new ExtractedMetadata()));
  }

  @Test(expected = JpegException.class)
  public void rejectsDataWithoutJpegStart() throws Exception {
    // The segment-type set is null, and the bytes lack the 0xFFD8 start marker.
    JpegSegmentReader.readSegments(new ByteArrayReader(new byte[] {(byte) 0x89, 'P', 'N', 'G'}), null);
  }

  @Test(expected = TiffProcessingException.class)
  public void strictLoaderRejectsUnknownTiffMarker() throws Exception {
    ByteBuffer t = tiff(8);
    // This absolute put overwrites the 42 marker at bytes 2–3 without moving the position.
    t.putShort(2, (short) 43);
    DocumentLoader.load(new ByteArraySource(t.array()));
  }
}
