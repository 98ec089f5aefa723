package unnamed;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the decoders of the platform for a mime type.
 */
public final class MediaCodecUtil {

    /**
     * Thrown when the platform's decoders can't be queried.
     */
    public static class DecoderQueryException extends Exception {

        private static final long serialVersionUID = 1L;

        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }

    /**
     * Returns the decoders for {@code mimeType}, those of the platform's preferred order first.
     *
     * @param requiresSecureDecoder Whether only decoders of protected content are wanted.
     * @param requiresTunnelingDecoder Whether only decoders that can tunnel are wanted.
     */
    public static synchronized List<MediaCodecInfo> getDecoderInfos(String mimeType,
            boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws DecoderQueryException {
        List<MediaCodecInfo> decoderInfos = new ArrayList<>();
        try {
            for (android.media.MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (codecInfo.isEncoder()) {
                    continue;
                }
                for (String type : codecInfo.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                    boolean secure = capabilities.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback);
                    boolean tunneling = capabilities.isFeatureSupported(CodecCapabilities.FEATURE_TunneledPlayback);
                    if ((requiresSecureDecoder && !secure) || (requiresTunnelingDecoder && !tunneling)) {
                        continue;
                    }
                    decoderInfos.add(new MediaCodecInfo(codecInfo.getName(), mimeType, capabilities, secure, tunneling));
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return Collections.unmodifiableList(decoderInfos);
    }

    /**
     * Returns the decoder that passes encoded audio through to the output unchanged, or null if the
     * platform has none.
     */
    public static MediaCodecInfo getPassthroughDecoderInfo() throws DecoderQueryException {
        List<MediaCodecInfo> decoderInfos = getDecoderInfos("audio/raw", false, false);
        return decoderInfos.isEmpty() ? null : decoderInfos.get(0);
    }
}
