package unnamed;

/**
 * Marks a type that describes a kind of item; it adds no members.
 */
public interface TypeDescriptor {
}
