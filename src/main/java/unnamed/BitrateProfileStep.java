package unnamed;

/**
 * The step of a video analytics event that records the stream's bitrate profile; T is the next
 * step.
 */
public interface BitrateProfileStep<T> extends ChainLink {

    T withProfile(BitrateProfile profile);
}
