/*
 * Coroutine context that passes every exception it receives to handleCoroutineException and then
 * returns true.
 */
package unnamed;

public class ThrowableHandler extends CoroutineContextBase<UnitValue> {
    public ThrowableHandler(Context2 parentContext, boolean active) {
        super(parentContext, active);
    }

    @Override
    public boolean handleException(Throwable exception) {
        CoroutineExceptionsKt.handleCoroutineException(getContext(), exception);
        return true;
    }
}
