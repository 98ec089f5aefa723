/*
 * Base for reflective callable references that hold a bound receiver, an owner class, a name and a
 * signature, and get the real Invokable lazily from the subclass's computeCallable. The result is
 * cached in a transient field, so it is dropped on serialization and computed again on the next
 * use. getResolved refuses a result that is the reference itself.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

public abstract class BaseCallable implements Invokable, Serializable {
  /**
   * Shared marker for references with no bound receiver; the no-argument constructor uses it.
   */
  public static final Object NO_RECEIVER = NoReceiver.getInstance();
  public transient Invokable cachedCallable;

  public final Object receiver;

  public final Class ownerClass;
  public final String name;
  public final String signature;
  public final boolean isTopLevel;

  public BaseCallable() {
    this(NO_RECEIVER);
  }

  public BaseCallable(Object receiver) {
    this(receiver, null, null, null, false);
  }

  public BaseCallable(Object receiver, Class ownerClass, String name, String signature,
                         boolean isTopLevel) {
    this.receiver = receiver;
    this.ownerClass = ownerClass;
    this.name = name;
    this.signature = signature;
    this.isTopLevel = isTopLevel;
  }

  public abstract Invokable computeCallable();

  public Invokable getOrCreateCallable() {
    Invokable callable = cachedCallable;
    if (callable == null) {
      cachedCallable = callable = computeCallable();
    }
    return callable;
  }

  public Object getBoundReceiver() {
    return receiver;
  }

  public String getName() {
    return name;
  }

  public TypeDescriptor getOwner() {
    if (ownerClass == null) return null;

    // Top-level owners map to a Kotlin package and others to a Kotlin class; a null ownerClass, as
    // the shorter constructors leave it, gives null.
    return isTopLevel ? KotlinReflection.getOrCreateKotlinPackage(ownerClass)
        : KotlinReflection.getOrCreateKotlinClass(ownerClass);
  }

  public Invokable getResolved() {
    Invokable caller = getOrCreateCallable();
    if (caller == this) {
      throw new ReflectionNotSupportedError();
    }
    return caller;
  }

  public String getSignature() {
    return signature;
  }

  public static class NoReceiver implements Serializable {
    public static final NoReceiver INSTANCE = new NoReceiver();

    public static NoReceiver getInstance() {
      return INSTANCE;
    }

    /**
     * Deserialization returns the existing INSTANCE, so identity checks against NO_RECEIVER still
     * hold after a round trip.
     */
    private Object readResolve() throws ObjectStreamException {
      return INSTANCE;
    }
  }
}
