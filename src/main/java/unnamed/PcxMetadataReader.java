package unnamed;

import java.io.IOException;

/**
 * Reads the 128-byte header of a PCX image: version, depth, image bounds, resolution, planes and
 * palette kind.
 */
public class PcxMetadataReader {

    public void readMetadata(ByteReader reader, ExtractedMetadata metadata) {
        PcxDirectory directory = new PcxDirectory();
        metadata.addDirectory(directory);
        byte[] header;
        try {
            header = reader.readBytes(128);
        } catch (IOException e) {
            directory.addError("Unable to read PCX header");
            return;
        }
        // The header is little-endian; byte 0 is always 0x0A.
        if (header[0] != 0x0A) {
            directory.addError("Invalid PCX identifier byte");
            return;
        }
        directory.setInt(PcxDirectory.TAG_VERSION, header[1] & 0xFF);
        int encoding = header[2] & 0xFF;
        if (encoding != 1) {
            directory.addError("Invalid PCX encoding byte");
            return;
        }
        directory.setInt(PcxDirectory.TAG_BITS_PER_PIXEL, header[3] & 0xFF);
        directory.setInt(PcxDirectory.TAG_XMIN, uint16(header, 4));
        directory.setInt(PcxDirectory.TAG_YMIN, uint16(header, 6));
        directory.setInt(PcxDirectory.TAG_XMAX, uint16(header, 8));
        directory.setInt(PcxDirectory.TAG_YMAX, uint16(header, 10));
        directory.setInt(PcxDirectory.TAG_HORIZONTAL_DPI, uint16(header, 12));
        directory.setInt(PcxDirectory.TAG_VERTICAL_DPI, uint16(header, 14));
        directory.setByteArray(PcxDirectory.TAG_PALETTE, java.util.Arrays.copyOfRange(header, 16, 64));
        directory.setInt(PcxDirectory.TAG_COLOR_PLANES, header[65] & 0xFF);
        directory.setInt(PcxDirectory.TAG_BYTES_PER_LINE, uint16(header, 66));
        int paletteType = uint16(header, 68);
        if (paletteType != 0) {
            directory.setInt(PcxDirectory.TAG_PALETTE_TYPE, paletteType);
        }
        int hScreenSize = uint16(header, 70);
        if (hScreenSize != 0) {
            directory.setInt(PcxDirectory.TAG_HSCR_SIZE, hScreenSize);
        }
        int vScreenSize = uint16(header, 72);
        if (vScreenSize != 0) {
            directory.setInt(PcxDirectory.TAG_VSCR_SIZE, vScreenSize);
        }
    }

    private static int uint16(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }
}
