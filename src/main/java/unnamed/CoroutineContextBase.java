/*
 * Base for a coroutine that is also its own Job and Continuation. Its context is the parent
 * context plus this object, so code running in it sees this job. startCoroutine first links this
 * job to the parent's Job and then hands the block to the start mode. resumeWith routes each
 * completion through tryComplete, and subclasses see results through the onStart, onResult and
 * onFailure hooks.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutineContextBase<T> extends JobSupport implements Job, Continuation<T>, ContextScope {
  public final Context2 parentContext;
  public final Context2 context;

  public CoroutineContextBase(Context2 parentContext, boolean active) {
    super(active);

    Intrinsics.checkNotNullParameter(parentContext, "parentContext");
    this.parentContext = parentContext;
    // Runs after the parent is stored because plus reads it; the resulting context, holding this
    // job, is what getContext and getCoroutineContext return.
    this.context = this.parentContext.plus(this);
  }

  @Override
  public final void onCancelled(Throwable exception) {
    Intrinsics.checkNotNullParameter(exception, "exception");

    CoroutineExceptionsKt.handleCoroutineException(this.context, exception);
  }

  @Override
  public String nameString() {
    String coroutineName = CoroutineNames.nameOf(this.context);
    // With a coroutine name such as loader, the result is the quoted name and a colon followed by
    // the base string; without a name it is the base string alone.
    return coroutineName != null
        ? '"' + coroutineName + "\":" + super.nameString()
        : super.nameString();
  }

  @Override
  public final void onResumed(Object state) {
    if (state instanceof HandledCause) {
      HandledCause exceptionalState = (HandledCause) state;
      // Exceptional states carry the cause and whether it was already handled; any other state is
      // passed on as the successful T value without a type check.
      onFailure(exceptionalState.cause, exceptionalState.isHandled());
    } else {
      onResult((T) state);
    }
  }

  @Override
  public final void onStartCoroutine() {
    this.onStart();
  }

  @Override
  public final void resumeWith(Object result) {
    Object state = tryComplete(CoroutineResults.wrapException(result));
    // WAITING means completion is not final yet, so nothing is reported now.
    if (state == JobStates.WAITING) {
      return;
    }

    onSuccessResult(state);
  }

  @Override
  public Context2 getCoroutineContext() {
    return this.context;
  }

  @Override
  public final Context2 getContext() {
    return this.context;
  }

  @Override
  public boolean isActive() {
    return super.isActive();
  }

  public void onStart() {
  }

  public void onResult(T result) {
  }

  public void onFailure(Throwable cause, boolean handled) {
    Intrinsics.checkNotNullParameter(cause, "cause");
  }

  public void onSuccessResult(Object result) {
    this.afterCompletion(result);
  }

  public final void checkCompletion() {
    // Looks up the parent's Job in the parent context and links this job under it; startCoroutine
    // calls this before starting so the link exists first.
    this.initParentJob(this.parentContext.get(Job.key));
  }

  public final <R> void startCoroutine(StartMode start, R receiver, SuspendBlock<? super R, ? super Continuation<? super T>, ? extends Object> block) {
    Intrinsics.checkNotNullParameter(start, "start");
    Intrinsics.checkNotNullParameter(block, "block");

    this.checkCompletion();
    start.startCoroutine(block, receiver, this);
  }

  @Override
  public String describeCancellation() {
    return DebugStrings.getClassSimpleName(this) + " was cancelled";
  }
}
