/*
 * A JSON-convertible holder for a single comment id.
 */
package unnamed;

public final class CommentRef
        implements JsonConvertible {
    public long commentId;
}
