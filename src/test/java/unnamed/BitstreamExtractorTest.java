/*
 * Tests container sniffing and header parsing under Robolectric. For the Ogg cases, a single page
 * is built by hand, written to a temporary file and read back through a content data source as an
 * extractor input. The extractor must pick the Opus reader only when the page's header type marks
 * the start of a stream. The DTS and transport-stream helpers are checked directly on hand-built
 * byte arrays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitstreamExtractorTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** One Ogg page of the given header type holding a 19-byte OpusHead packet. */
  private ExtractorInput oggFile(int pageType) throws Exception {
    // The buffer holds a 27-byte page header, a one-entry segment table and a 19-byte packet.
    ByteBuffer page = ByteBuffer.allocate(27 + 1 + 19);
    // The page starts with the capture pattern and version 0, then the header type. Twenty zero
    // bytes cover the granule position, serial number, sequence number and checksum. After that
    // comes a segment count of 1 and a segment length of 19.
    page.put("OggS".getBytes()).put((byte) 0).put((byte) pageType).put(new byte[20]).put((byte) 1).put((byte) 19);
    // The packet is the magic, then version 1 and 2 channels; its last nine bytes stay zero.
    page.put("OpusHead".getBytes()).put((byte) 1).put((byte) 2);
    File file = folder.newFile();
    Files.write(file.toPath(), page.array());
    StreamDataSource source = new ContextDataSource(RuntimeEnvironment.getApplication(),
        new HttpSourceFactory("app-agent", null).createDataSource());
    // The returned length is what bounds the extractor input built below.
    long length = source.open(new DataSpec(Uri.fromFile(file), 0, -1));
    return new ProgressiveMediaSourceImpl.Input(source, 0, length);
  }

  @Test
  public void opusFileGetsTheOpusReader() throws Exception {
    BitstreamExtractor extractor = new BitstreamExtractor();
    // Header type 0x02 is the Ogg beginning-of-stream flag.
    assertTrue(extractor.sniff(oggFile(0x02)));
    assertTrue(extractor.reader instanceof OpusReader);
  }

  @Test
  public void pageThatDoesNotBeginTheStreamIsNotSniffed() throws Exception {
    // Header type 0 has no beginning-of-stream flag, so sniffing rejects the page.
    assertEquals(false, new BitstreamExtractor().sniff(oggFile(0x00)));
  }

  @Test
  public void dtsHeaderWithAUserDefinedChannelLayoutGivesAFormat() {
    // Sync word, then channel arrangement 16 (user-defined), 48 kHz.
    byte[] header = {(byte) 0x7F, (byte) 0xFE, (byte) 0x80, (byte) 0x01, 0, 0, 0, (byte) 0x04,
        (byte) 0x35, (byte) 0xE0, 0, 0, 0, 0, 0, 0};
    assertEquals(48000, DtsUtil.createAudioFormat(header, "1", null, null).sampleRate);
  }

  @Test
  public void transportPacketGivesThePcrOfItsPid() {
    // Sync byte, PID 0x100, adaptation field only; a 7-byte field with the PCR flag and base 90000.
    byte[] packet = {0x47, 0x01, 0x00, 0x20, 7, 0x10, 0, 0, (byte) 175, (byte) 200, 0, 0};
    // The PCR base is read from bytes 8 to 12: 175 shifted left by 9 gives 89600, and 200 shifted
    // left by 1 gives 400, which together make 90000.
    assertEquals(90000, TsUtil.readPcrTimestamp(new ByteSource(packet), 0, 0x100));
  }
}
