package unnamed;

/**
 * The crypto object a DRM session hands to the decoder.
 */
public interface Payload {
}
