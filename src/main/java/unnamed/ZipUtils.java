package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Finds the zip End Of Central Directory record and checksums the central directory bytes.
 */
public final class ZipUtils {

    public static class ZipEndRecord {
        public long centralDirSize;
        public long centralDirOffset;
    }

    /**
     * The CRC covers only the central directory, not the entry data. The file is closed even when
     * it is not a zip.
     */
    public static long computeFileCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            return computeCrc(raf, findEndRecord(raf));
        } finally {
            raf.close();
        }
    }

    public static ZipEndRecord findEndRecord(RandomAccessFile raf) throws IOException, ZipException {
        // Scan back, looking for the End Of Central Directory field.  If the zip file doesn't
        // have an overall comment (unrelated to any per-entry comments), we only have to look
        // at the last few bytes of the file to find the signature.  But, it's best to
        // assume it might exist, so up to 64 KiB before the last possible record are searched
        // before giving up.
        long eocdOffset = raf.length() - ENDHDR;
        // ENDHDR is the fixed 22-byte record size. A shorter file cannot hold one.
        if (eocdOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        // Example: for a 100000-byte file the scan starts at 99978 and gives up below 34442.
        long stopOffset = eocdOffset - 65536;
        if (stopOffset < 0) {
            stopOffset = 0;
        }

        while (true) {
            raf.seek(eocdOffset);
            // ENDSIG is byte-reversed because readInt is big-endian while zip stores the signature
            // little-endian.
            if (raf.readInt() == ENDSIG) {
                break;
            }
            // Moves back one byte per try, since a trailing comment can have any length.
            if (--eocdOffset < stopOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }
        // Read the End Of Central Directory. ENDHDR includes the signature bytes,
        // which we've already read.

        // Pull out the information we need.
        raf.skipBytes(2); // diskNumber
        raf.skipBytes(2); // diskWithCentralDir
        raf.skipBytes(2); // numEntries
        raf.skipBytes(2); // totalNumEntries
        ZipEndRecord zipEndRecord = new ZipEndRecord();
        // The reversal plus the 0xffffffffL mask reads the field as unsigned 32-bit. Bytes FF FF
        // FF FF give 4294967295, not -1.
        zipEndRecord.centralDirSize = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
        zipEndRecord.centralDirOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
        return zipEndRecord;
    }

    public static long computeCrc(RandomAccessFile raf, ZipEndRecord zipEndRecord) throws IOException {
        CRC32 crc = new CRC32();
        long remainingBytes = zipEndRecord.centralDirSize;
        raf.seek(zipEndRecord.centralDirOffset);
        // Reads in 16 KiB chunks, never past centralDirSize, and stops early at end of file. A
        // zero size yields the CRC of no bytes.
        int readLen = (int) Math.min(4 * 4096, remainingBytes);
        byte[] buffer = new byte[4 * 4096];

        // Now read the central directory.
        readLen = raf.read(buffer, 0, readLen);
        while (readLen != -1) {
            crc.update(buffer, 0, readLen);
            remainingBytes -= readLen;
            if (remainingBytes == 0) {
                break;
            }
            readLen = (int) Math.min(4 * 4096, remainingBytes);
            readLen = raf.read(buffer, 0, readLen);
        }
        return crc.getValue();
    }

    private static final int ENDHDR = 22;
    private static final int ENDSIG = Integer.reverseBytes(0x06054b50); // "PK\005\006"
}
