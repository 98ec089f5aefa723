package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;

/**
 * Keeps the entries that TiffReader finds in Exif data: IFD0 in the given Exif directory (or a
 * new IFD0 directory), the Exif SubIFD in an ExifSubIfdDirectory, and IFD1, which describes the
 * thumbnail, in a ThumbnailDirectory, whose bytes are read once all IFDs are done.
 */
public class TiffMetadataHandler {
    public static final int STANDARD_TIFF_MARKER = 0x002A;
    /**
     * Olympus raw (ORF) and Panasonic raw (RW2) files put their own marker in place of 42.
     */
    public static final int OLYMPUS_RAW_TIFF_MARKER = 0x4F52;
    public static final int OLYMPUS_RAW_TIFF_MARKER2 = 0x5352;
    public static final int PANASONIC_RAW_TIFF_MARKER = 0x0055;

    public static final int TAG_EXIF_SUB_IFD_OFFSET = 0x8769;

    public final ExtractedMetadata metadata;
    public final boolean lenient;
    public final DuckyBase exifDirectory;
    public final Deque<DuckyBase> directoryStack = new ArrayDeque<>();
    public DuckyBase currentDirectory;

    public TiffMetadataHandler(ExtractedMetadata metadata, boolean lenient, DuckyBase exifDirectory) {
        this.metadata = metadata;
        this.lenient = lenient;
        this.exifDirectory = exifDirectory;
    }

    /**
     * An unknown marker is an error; a lenient handler notes it and reads on, a strict one stops.
     */
    public void setTiffMarker(int marker) throws TiffProcessingException {
        if (marker != STANDARD_TIFF_MARKER && marker != OLYMPUS_RAW_TIFF_MARKER
                && marker != OLYMPUS_RAW_TIFF_MARKER2 && marker != PANASONIC_RAW_TIFF_MARKER) {
            if (!lenient) {
                throw new TiffProcessingException("Unexpected TIFF marker: 0x" + Integer.toHexString(marker));
            }
            pushDirectory(exifDirectory != null ? exifDirectory : new Ifd0Directory());
            error("Unexpected TIFF marker: 0x" + Integer.toHexString(marker));
            return;
        }
        pushDirectory(exifDirectory != null ? exifDirectory : new Ifd0Directory());
    }

    public void pushDirectory(DuckyBase directory) {
        if (currentDirectory != null) {
            directoryStack.push(currentDirectory);
            directory.setParent(currentDirectory);
        }
        currentDirectory = directory;
        if (!metadata.directories.contains(directory)) {
            metadata.addDirectory(directory);
        }
    }

    /**
     * True when the tag points at a sub-IFD that is read, which then becomes the current
     * directory until endingIfd.
     */
    public boolean tryEnterSubIfd(int tag) {
        if (tag == TAG_EXIF_SUB_IFD_OFFSET && !(currentDirectory instanceof ExifSubIfdDirectory)) {
            pushDirectory(new ExifSubIfdDirectory());
            return true;
        }
        return false;
    }

    /**
     * The IFD after IFD0 is IFD1, the thumbnail's; later ones are not read.
     */
    public boolean hasFollowerIfd() {
        if (currentDirectory != null && directoryStack.isEmpty() && !(currentDirectory instanceof ThumbnailDirectory)) {
            pushDirectory(new ThumbnailDirectory());
            return true;
        }
        return false;
    }

    public void endingIfd() {
        currentDirectory = directoryStack.isEmpty() ? null : directoryStack.pop();
    }

    /**
     * Reads the thumbnail that IFD1's offset and length point at.
     */
    public void completed(RandomAccessReader reader, int tiffHeaderOffset) {
        ThumbnailDirectory thumbnail = metadata.getDirectory(ThumbnailDirectory.class);
        if (thumbnail == null || !thumbnail.hasTag(ThumbnailDirectory.TAG_THUMBNAIL_OFFSET)
                || !thumbnail.hasTag(ThumbnailDirectory.TAG_THUMBNAIL_LENGTH)) {
            return;
        }
        try {
            int offset = thumbnail.getInt(ThumbnailDirectory.TAG_THUMBNAIL_OFFSET);
            int length = thumbnail.getInt(ThumbnailDirectory.TAG_THUMBNAIL_LENGTH);
            thumbnail.setThumbnailData(reader.getBytes(tiffHeaderOffset + offset, length));
        } catch (MetadataException | IOException | IndexOutOfBoundsException e) {
            thumbnail.addError("Invalid thumbnail data: " + e.getMessage());
        }
    }

    public void error(String message) {
        if (currentDirectory != null) {
            currentDirectory.addError(message);
        }
    }

    public void setString(int tag, String value) {
        currentDirectory.setString(tag, value);
    }

    public void setInt(int tag, int value) {
        currentDirectory.setInt(tag, value);
    }

    public void setLong(int tag, long value) {
        currentDirectory.setLong(tag, value);
    }

    public void setFloat(int tag, float value) {
        currentDirectory.setFloat(tag, value);
    }

    public void setDouble(int tag, double value) {
        currentDirectory.setDouble(tag, value);
    }

    public void setObject(int tag, Object value) {
        currentDirectory.setObject(tag, value);
    }

    public void setByteArray(int tag, byte[] values) {
        currentDirectory.setByteArray(tag, values);
    }

    public void setIntArray(int tag, int[] values) {
        currentDirectory.setIntArray(tag, values);
    }

    public void setFloatArray(int tag, float[] values) {
        currentDirectory.setFloatArray(tag, values);
    }

    public void setDoubleArray(int tag, double[] values) {
        currentDirectory.setDoubleArray(tag, values);
    }

    public void setFractionArray(int tag, Fraction[] values) {
        currentDirectory.setFractionArray(tag, values);
    }

    /**
     * Directory of IFD0, the main image's IFD, when the caller gives none.
     */
    public static class Ifd0Directory extends ExifDirectoryBase {
        public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

        static {
            ExifDirectoryBase.addExifTagNames(TAG_NAMES);
        }

        public Ifd0Directory() {
            setDescriptor(new BaseTagDescriptor<>(this));
        }

        @Override public HashMap<Integer, String> getTagNameMap() {
            return TAG_NAMES;
        }

        @Override public String getName() {
            return "Exif IFD0";
        }
    }
}
