/*
 * Pulls Exif metadata out of JPEG APP1 segments. For each segment that starts with the Exif
 * prefix, TiffReader decodes the TIFF data after it into a TiffMetadataHandler that fills the
 * given metadata. TIFF and I/O errors are printed to standard error and not rethrown.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;

public class ExifSegmentReader
  implements Parser
{
  public boolean lenient = true;
  
  
  @Override
  public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType)
  {
    for (byte[] segmentBytes : segments) {
      // Segments shorter than six bytes or lacking the prefix are skipped; offset 6 places the
      // TIFF header directly after the prefix.
      if (segmentBytes.length >= 6 && new String(segmentBytes, 0, 6).equals("Exif\0\0"))
      {
        ByteArraySource reader = new ByteArraySource(segmentBytes);
        processTiffAtOffset(reader, metadata, 6);
      }
    }
  }
  
  @Override
  public Iterable<JpegSegmentType> getSegmentTypes()
  {
    return Collections.singletonList(JpegSegmentType.APP1);
  }
  
  public void processTiff(RandomAccessReader reader, ExtractedMetadata metadata)
  {
    processTiffAtOffset(reader, metadata, 0);
  }
  
  public void processTiffAtOffset(RandomAccessReader reader, ExtractedMetadata metadata, int tiffHeaderOffset)
  {
    processTiffWithDirectory(reader, metadata, tiffHeaderOffset, null);
  }
  
  
  public void processTiffWithDirectory(RandomAccessReader reader, ExtractedMetadata metadata, int tiffHeaderOffset, DuckyBase exifDirectory)
  {
    try
    {
      new TiffReader().read(reader, new TiffMetadataHandler(metadata, lenient, exifDirectory), tiffHeaderOffset);
    }
    catch (TiffProcessingException ex)
    {
      ex.printStackTrace(System.err);
    }
    catch (IOException ex)
    {
      ex.printStackTrace(System.err);
    }
  }
}
