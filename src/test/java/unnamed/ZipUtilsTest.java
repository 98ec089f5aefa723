/*
 * Builds a ZIP with an archive comment, finds its end record with ZipUtils.findEndRecord, and
 * checks that computeFileCrc equals the CRC32 of the central directory bytes alone; a file lacking
 * an end record must raise ZipException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void checksumsCentralDirectoryBehindArchiveComment() throws Exception {
    File file = folder.newFile("backup.zip");
    // Closing the stream writes the central directory, the end record and the comment set below.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      zip.putNextEntry(new ZipEntry("sms.json"));
      zip.write("[]".getBytes("UTF-8"));
      zip.setComment("device backup");
    }
    ZipUtils.ZipEndRecord end;
    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
      end = ZipUtils.findEndRecord(raf);
    }
    byte[] bytes = Files.readAllBytes(file.toPath());
    CRC32 expected = new CRC32();
    expected.update(Arrays.copyOfRange(bytes, (int) end.centralDirOffset, (int) (end.centralDirOffset + end.centralDirSize)));

    // The fixed end record is 22 bytes and the 13-byte ASCII comment follows it, so the central
    // directory must end 35 bytes before the file's end.
    assertEquals(bytes.length - 22 - "device backup".length(), end.centralDirOffset + end.centralDirSize);
    assertEquals(expected.getValue(), ZipUtils.computeFileCrc(file));
  }

  @Test(expected = ZipException.class)
  public void rejectsFileWithoutEndRecord() throws Exception {
    File file = folder.newFile("notes.txt");
    // 64 zero bytes leave room for a 22-byte record but hold no signature.
    Files.write(file.toPath(), new byte[64]);
    ZipUtils.computeFileCrc(file);
  }
}
