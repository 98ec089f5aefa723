/*
 * A function type that reports how many parameters it takes.
 */
package unnamed;

public interface FunctionBase<R> extends KotlinFunction<R> {
    int getArity();
}
