/*
 * Joins Invokable and KotlinFunction for one result type R and adds no members of its own.
 */
package unnamed;

public interface CompositeSupplier<R> extends Invokable<R>, KotlinFunction<R> {
}
