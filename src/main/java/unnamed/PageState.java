package unnamed;

/**
 * What a page keeps of its visits, kept per page target; markSeen records that the user saw it.
 */
public interface PageState {
    void markSeen();
}
