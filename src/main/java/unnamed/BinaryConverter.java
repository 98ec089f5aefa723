/*
 * A two-argument function type that maps a T and a U to an R.
 */
package unnamed;

public interface BinaryConverter<T, U, R> {
	R apply(T arg1, U arg2); 
}
