package unnamed;

import java.util.List;

/**
 * Selects decoders for media playback.
 */
public interface MediaCodecSelector {

    /**
     * Default implementation of {@link MediaCodecSelector}, which queries {@link MediaCodecUtil}.
     */
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {

        // Delegates unchanged to MediaCodecUtil; a DecoderQueryException from the query reaches
        // the caller as is.
        @Override
        public List<MediaCodecInfo> getDecoderInfos(
            String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
            return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        }

        // Same delegation for the passthrough decoder, with the same exception behaviour.
        @Override
        public MediaCodecInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
            return MediaCodecUtil.getPassthroughDecoderInfo();
        }
    };

    /**
     * Returns the decoders that can decode media of the specified MIME type.
     */
    List<MediaCodecInfo> getDecoderInfos(
        String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
        throws MediaCodecUtil.DecoderQueryException;

    /**
     * Returns a passthrough audio decoder.
     *
     * @throws MediaCodecUtil.DecoderQueryException If there was an error querying available decoders.
     */
    MediaCodecInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException;

}
