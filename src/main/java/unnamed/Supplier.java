/*
 * Zero-argument function type: invoke takes nothing and returns an R.
 */
package unnamed;

public interface Supplier<R> extends KotlinFunction<R> {
   R invoke();
}
