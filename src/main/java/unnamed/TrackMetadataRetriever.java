/*
 * Opens a media Uri with MediaExtractor, picks the first video or audio track and copies what its
 * MediaFormat reports into a MediaInfo.Builder. selectTrackOfType both returns the format and
 * selects that track on the extractor, which estimateFrameRate relies on when it advances through
 * samples. Decoder lookup uses a MediaCodecList cached in a static field on Lollipop and later,
 * and the codec index loop before that. The extractor is released on every path, and any failure
 * yields whatever the builder held so far.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;

import com.brirotix.decoder.MediaInfo;

/**
 * Reads track metadata through {@link MediaExtractor}.
 */
public final class TrackMetadataRetriever {
    /**
     * Built on the first Lollipop lookup and reused for every later one; only decoders from
     * REGULAR_CODECS are searched.
     */
    public static MediaCodecList sharedCodecList = null;

    /**
     * Finds the name of a media decoder for the given track
     * @param format obtain from {@link MediaExtractor#getTrackFormat(int)}
     * @return name of the decoder to be used and null if no decoder is available
     */
    public static String getDecoderName(final MediaFormat format) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return findDecoderNameApi21(format);
        } else {
            return findDecoderNameLegacy(format);
        }
    }

    /**
     * Returns the first non-encoder whose capabilities for the format's MIME type are non-null. A
     * codec that throws for that type is skipped, and null means none matched.
     */
    public static String findDecoderNameLegacy(final MediaFormat format) {
        final String requiredMime = format.getString(MediaFormat.KEY_MIME);
        final int numOfCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numOfCodecs; ++i) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            try {
                final MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(requiredMime);
                if (caps != null) {
                    return codecInfo.getName();
                }
            } catch (final IllegalStateException ignored) {
            } catch (final IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String findDecoderNameApi21(final MediaFormat format) {
        if (sharedCodecList == null) {
            sharedCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        }
        return sharedCodecList.findDecoderForFormat(format);
    }

    /**
     * Reads a value stored as either a float or an integer. getFloat fails on an integer entry, so
     * it falls back to getInteger, which in turn throws if the key is missing or of another type;
     * every caller catches that.
     */
    public static float getFloatOrInt(final MediaFormat format, final String key) {
        try {
            return format.getFloat(key);
        } catch (Exception e) {
            return format.getInteger(key);
        }
    }

    /**
     * Counts samples from the current position until 100 are read, one second of media time has
     * passed or the stream ends, then divides the count by the elapsed time. At 33,333 µs per
     * sample it stops after 31 samples spanning 1,033,323 µs, giving 30.0. If no later sample was
     * reached, elapsed time is zero and -1 is returned.
     */
    public static double estimateFrameRate(MediaExtractor mediaExtractor) {
        final long initialPosition = mediaExtractor.getSampleTime();
        int keyFrames = 0;
        long duration;
        final long maxFrames = 100;
        final long maxTimeUs = 1000L * 1000;
        for (duration = initialPosition;
             keyFrames < maxFrames &&
             duration - initialPosition < maxTimeUs &&
             mediaExtractor.advance();
             ++keyFrames, duration = mediaExtractor.getSampleTime()) {
        }
        if (duration > initialPosition) {
            return 1000.0 * 1000 * keyFrames / (duration - initialPosition);
        }
        return -1;
    }

    /**
     * Reads the metadata of the first track of the given media type.
     * @param mediaType either {@code 2} (video) or {@code 8} (audio)
     * @return the collected metadata; empty if no matching track is found
     */
    public static MediaInfo retrieveTrackMetadata(final Context applicationContext, final Uri uri, final int mediaType) {
        final MediaInfo.Builder infoBuilder = new MediaInfo.Builder(mediaType);
        final MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(applicationContext, uri, null);
            final MediaFormat mediaFormat = selectTrackOfType(mediaExtractor, mediaType);
            // With no matching track the builder is returned as created, still carrying mediaType,
            // and the finally block releases the extractor before the return completes.
            if (mediaFormat == null) {
                AppLog.warn("TrackMetadataRetriever", "unable to find track[mediaType=%s] in %s", mediaType, uri);
                return infoBuilder.build();
            } else {
                AppLog.info("TrackMetadataRetriever", "found track[mediaType=%s] in %s: %s", mediaType, uri, mediaFormat);
            }

            infoBuilder.setCodecName(mediaFormat.toString());
            infoBuilder.setLanguage(mediaFormat.getString(MediaFormat.KEY_MIME));
            infoBuilder.setHdr(true);
            infoBuilder.setEncrypted(true);
            infoBuilder.setDescription(getDecoderName(mediaFormat));
            infoBuilder.setRotated(true);

            // Each optional key is read inside its own try, so a missing or mistyped value leaves
            // only that group of fields unset and the rest still run.
            if (mediaType == 2 && mediaFormat.containsKey(MediaFormat.KEY_WIDTH) && mediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                try {
                    infoBuilder.setWidth(mediaFormat.getInteger(MediaFormat.KEY_WIDTH));
                    infoBuilder.setHeight(mediaFormat.getInteger(MediaFormat.KEY_HEIGHT));
                    // rotation-degrees is read only from Marshmallow on. A failure there also
                    // skips setVideo, because it shares the width and height try.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaFormat.containsKey("rotation-degrees")) {
                        infoBuilder.setRotation(mediaFormat.getInteger("rotation-degrees"));
                    }
                    infoBuilder.setVideo(true);
                } catch (final Exception ignored) {
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaFormat.containsKey(MediaFormat.KEY_CAPTURE_RATE)) {
                try {
                    infoBuilder.setFrameRate(getFloatOrInt(mediaFormat, MediaFormat.KEY_CAPTURE_RATE));
                    infoBuilder.setLive(true);
                } catch (final Exception ignored) {
                }
            }

            if (mediaType == 2 && mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                try {
                    infoBuilder.setPixelAspectRatio(getFloatOrInt(mediaFormat, MediaFormat.KEY_FRAME_RATE));
                    infoBuilder.setPlayable(true);
                } catch (final Exception ignored) {
                }
            }

            if (mediaType == 8 && mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                try {
                    infoBuilder.setPixelAspectRatio(getFloatOrInt(mediaFormat, MediaFormat.KEY_SAMPLE_RATE));
                    infoBuilder.setPlayable(true);
                } catch (final Exception ignored) {
                }
            }

            // Frame rate not reported by the format is estimated by iterating the stream
            if (mediaType == 2 && !infoBuilder.isPlayable()) {
                // The walk starts from the extractor's current position on the selected track, and
                // a -1 result leaves the builder unchanged.
                final double frameRate = estimateFrameRate(mediaExtractor);
                if (frameRate > 0) {
                    infoBuilder.setPixelAspectRatio(frameRate);
                    infoBuilder.setPlayable(true);
                }
            }

            if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                try {
                    infoBuilder.setDurationUs(mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000);
                    infoBuilder.setAudio(true);
                } catch (final Exception ignored) {
                }
            }

            if (mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                try {
                    infoBuilder.setFileSize(mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                    infoBuilder.setSeekable(true);
                } catch (final Exception ignored) {
                }
            }
        } catch (final Exception e) {
            AppLog.error("TrackMetadataRetriever", "extractor failure", e);
        } finally {
            mediaExtractor.release();
        }
        return infoBuilder.build();
    }

    /**
     * Selects the first track matching the given media type.
     * @param mediaType either {@code 2} (video) or {@code 8} (audio)
     * @return selected track's format or null if no track matches the media type
     */
    @Nullable
    public static MediaFormat selectTrackOfType(final MediaExtractor mediaExtractor, final int mediaType) {
        // Tracks are checked in index order, so with two video tracks the first wins. A mediaType
        // other than 2 or 8 never matches and yields null.
        final int numTracks = mediaExtractor.getTrackCount();
        for (int trackIndex = 0; trackIndex < numTracks; ++trackIndex) {
            final MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            if (mediaType == 2 && Utilities.isVideoMimeType(mime)) {
                mediaExtractor.selectTrack(trackIndex);
                return format;
            }
            if (mediaType == 8 && Utilities.isAudioMimeType(mime)) {
                mediaExtractor.selectTrack(trackIndex);
                return format;
            }
        }
        return null;
    }
}
