/*
 * Generic TypeDescriptor that adds the type parameter T and declares no members.
 */
package unnamed;

public interface TypedHandler<T> extends TypeDescriptor {
}
