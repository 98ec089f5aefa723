package unnamed;

/**
 * Something that coroutines are launched in; its context is the parent context of each.
 */
public interface ContextScope {
    Context2 getCoroutineContext();
}
