/*
 * A track's format is held in final fields. The three static factories fill the fields their kind
 * of track doesn't use with NO_VALUE or null. Video and audio get OFFSET_SAMPLE_RELATIVE as their
 * offset, while text takes the offset from the caller. copyWithSubsampleOffsetUs changes only that
 * offset. equals compares every field, including the bytes of each initialization entry, and
 * hashCode mixes in a subset of those same fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The format of a track's samples: container and sample mime types, and the video, audio or text
 * properties that apply to it. Unknown values are {@link #NO_VALUE}.
 */
public final class Format {

    /**
     * A value that is not known or does not apply.
     */
    public static final int NO_VALUE = -1;

    /**
     * A subsample offset that does not apply: the sample times are taken as they are.
     */
    public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

    public final String id;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int maxInputSize;
    /**
     * This is never null after construction. equals compares its entries by content, in order.
     */
    public final List<byte[]> initializationData;
    public final DrmInitData drmInitData;
    /**
     * The factories set this to OFFSET_SAMPLE_RELATIVE for video and audio. Only text formats and
     * copyWithSubsampleOffsetUs set another value.
     */
    public final long subsampleOffsetUs;

    // Video.
    public final int width;
    public final int height;
    /**
     * A float; NO_VALUE is stored here as -1.0f for audio and text formats.
     */
    public final float frameRate;
    public final int rotationDegrees;
    public final float pixelWidthHeightRatio;

    // Audio.
    public final int channelCount;
    public final int sampleRate;

    // Text and selection.
    public final int selectionFlags;
    public final String language;
    /**
     * Only the text factory sets this; the video and audio factories pass NO_VALUE.
     */
    public final int accessibilityChannel;

    public Format(String id, String containerMimeType, String sampleMimeType, String codecs,
            int bitrate, int maxInputSize, List<byte[]> initializationData, DrmInitData drmInitData,
            long subsampleOffsetUs, int width, int height, float frameRate, int rotationDegrees,
            float pixelWidthHeightRatio, int channelCount, int sampleRate, int selectionFlags,
            String language, int accessibilityChannel) {
        this.id = id;
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.maxInputSize = maxInputSize;
        // The empty list keeps equals safe, since it calls size() on both lists without a null
        // check.
        this.initializationData = initializationData == null
                ? Collections.<byte[]>emptyList() : initializationData;
        this.drmInitData = drmInitData;
        this.subsampleOffsetUs = subsampleOffsetUs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        // An unknown rotation is no rotation, and an unknown ratio is square pixels.
        this.rotationDegrees = rotationDegrees == NO_VALUE ? 0 : rotationDegrees;
        // The int NO_VALUE widens to -1.0f, so a ratio of -1.0f becomes 1, while 0.5f is kept.
        this.pixelWidthHeightRatio = pixelWidthHeightRatio == NO_VALUE ? 1 : pixelWidthHeightRatio;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.selectionFlags = selectionFlags;
        this.language = language;
        this.accessibilityChannel = accessibilityChannel;
    }

    public static Format createVideoSampleFormat(String id, String sampleMimeType, String codecs,
            int bitrate, int maxInputSize, int width, int height, float frameRate,
            List<byte[]> initializationData, int rotationDegrees, float pixelWidthHeightRatio,
            DrmInitData drmInitData) {
        // The container mime type is null, the audio fields and accessibility channel are
        // NO_VALUE, the language is null, and the selection flags are 0 rather than NO_VALUE.
        return new Format(id, null, sampleMimeType, codecs, bitrate, maxInputSize,
                initializationData, drmInitData, OFFSET_SAMPLE_RELATIVE, width, height, frameRate,
                rotationDegrees, pixelWidthHeightRatio, NO_VALUE, NO_VALUE, 0, null, NO_VALUE);
    }

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs,
            int bitrate, int maxInputSize, int channelCount, int sampleRate,
            List<byte[]> initializationData, DrmInitData drmInitData, int selectionFlags,
            String language) {
        // All five video values are NO_VALUE; the constructor then turns the rotation into 0 and
        // the pixel ratio into 1, so audio formats read those two fields as 0 and 1.
        return new Format(id, null, sampleMimeType, codecs, bitrate, maxInputSize,
                initializationData, drmInitData, OFFSET_SAMPLE_RELATIVE, NO_VALUE, NO_VALUE,
                NO_VALUE, NO_VALUE, NO_VALUE, channelCount, sampleRate, selectionFlags, language,
                NO_VALUE);
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs,
            int bitrate, int selectionFlags, String language, int accessibilityChannel,
            DrmInitData drmInitData, long subsampleOffsetUs, List<byte[]> initializationData) {
        // maxInputSize and every video and audio value are NO_VALUE. Unlike the other factories,
        // this one passes the caller's subsampleOffsetUs through unchanged.
        return new Format(id, null, sampleMimeType, codecs, bitrate, NO_VALUE,
                initializationData, drmInitData, subsampleOffsetUs, NO_VALUE, NO_VALUE, NO_VALUE,
                NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, selectionFlags, language,
                accessibilityChannel);
    }

    /**
     * Returns a copy whose sample times are shifted by {@code subsampleOffsetUs}.
     */
    public Format copyWithSubsampleOffsetUs(long subsampleOffsetUs) {
        // Every other field is passed as it stands, so the copy shares this format's
        // initializationData list. The rotation and ratio are already normalised and pass through
        // unchanged.
        return new Format(id, containerMimeType, sampleMimeType, codecs, bitrate, maxInputSize,
                initializationData, drmInitData, subsampleOffsetUs, width, height, frameRate,
                rotationDegrees, pixelWidthHeightRatio, channelCount, sampleRate, selectionFlags,
                language, accessibilityChannel);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass check rejects null and any object of another class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Format other = (Format) obj;
        // The floats go through Float.compare. So two NaN frame rates count as equal, and 0.0f
        // differs from -0.0f, which == would treat the other way round. Sizes are checked here so
        // that the loop below can index both lists.
        if (bitrate != other.bitrate || maxInputSize != other.maxInputSize
                || subsampleOffsetUs != other.subsampleOffsetUs || width != other.width
                || height != other.height || Float.compare(frameRate, other.frameRate) != 0
                || rotationDegrees != other.rotationDegrees
                || Float.compare(pixelWidthHeightRatio, other.pixelWidthHeightRatio) != 0
                || channelCount != other.channelCount || sampleRate != other.sampleRate
                || selectionFlags != other.selectionFlags
                || accessibilityChannel != other.accessibilityChannel
                || !equal(id, other.id) || !equal(containerMimeType, other.containerMimeType)
                || !equal(sampleMimeType, other.sampleMimeType) || !equal(codecs, other.codecs)
                || !equal(language, other.language) || !equal(drmInitData, other.drmInitData)
                || initializationData.size() != other.initializationData.size()) {
            return false;
        }
        // byte[] equals compares identity, so each pair of entries is compared by content with
        // Arrays.equals.
        for (int i = 0; i < initializationData.size(); i++) {
            if (!Arrays.equals(initializationData.get(i), other.initializationData.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is a null-safe comparison: two nulls are equal, and a null never equals a non-null
     * value.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Each hashed field is also compared in equals, so equal formats hash alike. Formats that
        // differ only in a field left out here, such as frameRate or rotationDegrees, share a hash
        // but are not equal.
        int result = 17;
        result = 31 * result + (id == null ? 0 : id.hashCode());
        result = 31 * result + (containerMimeType == null ? 0 : containerMimeType.hashCode());
        result = 31 * result + (sampleMimeType == null ? 0 : sampleMimeType.hashCode());
        result = 31 * result + (codecs == null ? 0 : codecs.hashCode());
        result = 31 * result + bitrate;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + channelCount;
        result = 31 * result + sampleRate;
        result = 31 * result + (language == null ? 0 : language.hashCode());
        result = 31 * result + accessibilityChannel;
        result = 31 * result + (drmInitData == null ? 0 : drmInitData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Only some fields are printed, so two formats with the same text can still differ in
        // rotation, offset or initialization data.
        return "Format(" + id + ", " + containerMimeType + ", " + sampleMimeType + ", " + codecs
                + ", " + bitrate + ", " + language + ", [" + width + ", " + height + ", "
                + frameRate + "], [" + channelCount + ", " + sampleRate + "])";
    }
}
