package unnamed;

/**
 * A chain link that takes the avatar URL, which may be null, and returns the next link.
 */
public interface ChainStep6<Next extends ChainLink> extends ChainLink {
    Next setAvatarUrl(String avatarUrl);
}
