package unnamed;

/**
 * The outcome of a tag rename: the tag and the name asked for, and whether another tag already has
 * that name, so that the user must confirm merging the two.
 */
public final class TagOperationResult {

    public final long tagId;
    public final String name;
    public final boolean needsConfirmation;

    public TagOperationResult(long tagId, String name, boolean needsConfirmation) {
        this.tagId = tagId;
        this.name = name;
        this.needsConfirmation = needsConfirmation;
    }

    public long getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public boolean needsConfirmation() {
        return needsConfirmation;
    }
}
