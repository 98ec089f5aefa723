package unnamed;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Walks the image file directories (IFDs) of TIFF data, as found in Exif segments and raw files,
 * and hands each entry's value to a handler, which decides where it is kept and which pointers
 * lead to further IFDs.
 * <p>
 * TIFF data starts with "II" (Intel, little-endian) or "MM" (Motorola, big-endian), a 16-bit
 * marker (42) and the offset of the first IFD. An IFD is a 16-bit entry count, entries of 12 bytes
 * (tag, format, component count, then the value itself when it fits in 4 bytes or else its
 * offset), and the offset of the next IFD, 0 for none. Offsets count from the TIFF header.
 */
public class TiffReader {
    /**
     * Bytes per component of each format code: 1 byte, 2 ASCII, 3 short, 4 long, 5 rational,
     * 6 signed byte, 7 undefined, 8 signed short, 9 signed long, 10 signed rational, 11 float,
     * 12 double, 13 IFD.
     */
    public static final int[] BYTES_PER_FORMAT = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4};

    public void read(RandomAccessReader reader, TiffMetadataHandler handler, int tiffHeaderOffset)
            throws TiffProcessingException, IOException {
        short byteOrder = reader.getInt16(tiffHeaderOffset);
        if (byteOrder == 0x4D4D) {
            reader.setMotorolaByteOrder(true);
        } else if (byteOrder == 0x4949) {
            reader.setMotorolaByteOrder(false);
        } else {
            throw new TiffProcessingException("Unclear distinction between Motorola/Intel byte ordering: " + byteOrder);
        }

        handler.setTiffMarker(reader.getUInt16(tiffHeaderOffset + 2));

        int firstIfdOffset = reader.getInt32(tiffHeaderOffset + 4) + tiffHeaderOffset;
        Set<Integer> visitedIfds = new HashSet<>();
        processIfd(handler, reader, visitedIfds, firstIfdOffset, tiffHeaderOffset);
        handler.completed(reader, tiffHeaderOffset);
    }

    public void processIfd(TiffMetadataHandler handler, RandomAccessReader reader, Set<Integer> visitedIfds,
            int ifdOffset, int tiffHeaderOffset) throws IOException {
        try {
            // An IFD that points back at one already read would loop forever.
            if (!visitedIfds.add(ifdOffset)) {
                return;
            }
            int entryCount = reader.getUInt16(ifdOffset);
            for (int i = 0; i < entryCount; i++) {
                int entryOffset = ifdOffset + 2 + 12 * i;
                int tag = reader.getUInt16(entryOffset);
                int format = reader.getUInt16(entryOffset + 2);
                long componentCount = reader.getUInt32(entryOffset + 4);
                if (format <= 0 || format >= BYTES_PER_FORMAT.length) {
                    handler.error("Invalid TIFF tag format code " + format + " for tag 0x" + Integer.toHexString(tag));
                    continue;
                }
                long byteCount = componentCount * BYTES_PER_FORMAT[format];
                if (byteCount > Integer.MAX_VALUE) {
                    handler.error("Illegal number of bytes for TIFF tag 0x" + Integer.toHexString(tag) + ": " + byteCount);
                    continue;
                }
                int valueOffset = byteCount > 4
                        ? tiffHeaderOffset + (int) reader.getUInt32(entryOffset + 8)
                        : entryOffset + 8;

                if (BYTES_PER_FORMAT[format] == 4 && format != 11 && handler.tryEnterSubIfd(tag)) {
                    for (int c = 0; c < componentCount; c++) {
                        int subIfdOffset = tiffHeaderOffset + reader.getInt32(valueOffset + 4 * c);
                        processIfd(handler, reader, visitedIfds, subIfdOffset, tiffHeaderOffset);
                    }
                    handler.endingIfd();
                    continue;
                }
                try {
                    // Reading the value's last byte first stops a count larger than the data from allocating.
                    if (byteCount > 0) {
                        reader.getBytes((int) Math.min(valueOffset + byteCount - 1, Integer.MAX_VALUE), 1);
                    }
                    processTag(handler, tag, valueOffset, (int) componentCount, format, reader);
                } catch (IndexOutOfBoundsException e) {
                    handler.error("Value of TIFF tag 0x" + Integer.toHexString(tag) + " lies outside the data");
                }
            }

            int nextIfdOffset = reader.getInt32(ifdOffset + 2 + 12 * entryCount);
            if (nextIfdOffset != 0 && handler.hasFollowerIfd()) {
                processIfd(handler, reader, visitedIfds, nextIfdOffset + tiffHeaderOffset, tiffHeaderOffset);
                handler.endingIfd();
            }
        } catch (IndexOutOfBoundsException e) {
            handler.error("IFD at offset " + ifdOffset + " lies outside the data");
        }
    }

    public void processTag(TiffMetadataHandler handler, int tag, int offset, int count, int format,
            RandomAccessReader reader) throws IOException {
        switch (format) {
            case 2: {
                // ASCII: the text ends at its first zero byte.
                byte[] bytes = reader.getBytes(offset, count);
                int length = 0;
                while (length < bytes.length && bytes[length] != 0) {
                    length++;
                }
                handler.setString(tag, new String(bytes, 0, length, java.nio.charset.StandardCharsets.UTF_8));
                break;
            }
            case 1:
            case 6:
            case 7: {
                byte[] bytes = reader.getBytes(offset, count);
                if (count == 1) {
                    handler.setInt(tag, format == 6 ? bytes[0] : bytes[0] & 0xFF);
                } else {
                    handler.setByteArray(tag, bytes);
                }
                break;
            }
            case 3:
            case 8: {
                int[] values = new int[count];
                for (int i = 0; i < count; i++) {
                    values[i] = format == 8 ? reader.getInt16(offset + 2 * i) : reader.getUInt16(offset + 2 * i);
                }
                if (count == 1) {
                    handler.setInt(tag, values[0]);
                } else {
                    handler.setIntArray(tag, values);
                }
                break;
            }
            case 4:
            case 9:
            case 13: {
                if (count == 1) {
                    if (format == 9) {
                        handler.setInt(tag, reader.getInt32(offset));
                    } else {
                        handler.setLong(tag, reader.getUInt32(offset));
                    }
                } else {
                    int[] values = new int[count];
                    for (int i = 0; i < count; i++) {
                        values[i] = reader.getInt32(offset + 4 * i);
                    }
                    handler.setIntArray(tag, values);
                }
                break;
            }
            case 5:
            case 10: {
                Fraction[] values = new Fraction[count];
                for (int i = 0; i < count; i++) {
                    long numerator = format == 10 ? reader.getInt32(offset + 8 * i) : reader.getUInt32(offset + 8 * i);
                    long denominator = format == 10 ? reader.getInt32(offset + 8 * i + 4) : reader.getUInt32(offset + 8 * i + 4);
                    values[i] = new Fraction(numerator, denominator);
                }
                if (count == 1) {
                    handler.setObject(tag, values[0]);
                } else {
                    handler.setFractionArray(tag, values);
                }
                break;
            }
            case 11: {
                float[] values = new float[count];
                for (int i = 0; i < count; i++) {
                    values[i] = reader.getFloat(offset + 4 * i);
                }
                if (count == 1) {
                    handler.setFloat(tag, values[0]);
                } else {
                    handler.setFloatArray(tag, values);
                }
                break;
            }
            case 12: {
                double[] values = new double[count];
                for (int i = 0; i < count; i++) {
                    values[i] = reader.getDouble(offset + 8 * i);
                }
                if (count == 1) {
                    handler.setDouble(tag, values[0]);
                } else {
                    handler.setDoubleArray(tag, values);
                }
                break;
            }
            default:
                handler.error("Invalid TIFF tag format code " + format + " for tag 0x" + Integer.toHexString(tag));
        }
    }
}
