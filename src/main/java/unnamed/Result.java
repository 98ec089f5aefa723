package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

/**
 * A discriminated union that encapsulates successful outcome with a value of type [T]
 * or a failure with an arbitrary [Throwable] exception.
 */
public final class Result<T> implements Serializable {

  public static final Companion Companion = new Companion(null);

  /**
   * Returns `true` if this instance represents successful outcome.
   * In this case [isFailure] returns `false`.
   */
  public static final boolean isSuccess(Object value) {
    // Success values are stored unwrapped, so any object that is not a Failure counts as success,
    // null included.
    return !(value instanceof Failure);
  }

  /**
   * Returns `true` if this instance represents failed outcome.
   * In this case [isSuccess] returns `false`.
   */
  public static final boolean isFailure(Object value) {
    return value instanceof Failure;
  }

  /**
   * Returns the encapsulated [Throwable] exception if this instance represents [failure][isFailure] or `null`
   * if it is [success][isSuccess].
   */
  public static final Throwable exceptionOrNull(Object value) {
    // Returns null for every success, even one whose value is itself a Throwable.
    return value instanceof Failure ? ((Failure) value).exception : null;
  }

  /**
   * The value itself is the representation of a result.
   */
  public static Object constructorImpl(Object value) {
    // No wrapping happens: the value itself is the result.
    return value;
  }
  
  /**
   * Represents failed outcome.
   * @param exception the exception that represents failure outcome.
   */
  public static final class Failure implements Serializable {
    
    public final Throwable exception;
    
    public Failure(Throwable exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      this.exception = exception;
    }
    
    @Override
    public boolean equals(Object other) {
      
			// Two failures are equal when their exceptions compare equal. Success values never
			// match a Failure.
			return other instanceof Result.Failure && Intrinsics.areEqual(exception, (((Failure) other).exception));
    }
    
    @Override
    public int hashCode(){
            
            return exception.hashCode();
        }
    
    @Override
    public String toString() {
      
      return "Failure(" + exception.toString() + ')';
    }
  }
  
  public static final class Companion{
    
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
