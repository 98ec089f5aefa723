package unnamed;

/**
 * Posted when the upload of a new avatar starts.
 */
public final class AvatarUploadStartedEvent {
}
