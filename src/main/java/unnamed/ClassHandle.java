package unnamed;

/**
 * Stands for a Java class where full Kotlin reflection is not available.
 *
 * @param <T> the class's type
 */
public final class ClassHandle<T> implements TypedHandler<T> {

    public final Class<T> jClass;

    public ClassHandle(Class<T> jClass) {
        if (jClass == null) {
            throw new NullPointerException("jClass");
        }
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClassHandle && jClass.equals(((ClassHandle<?>) other).jClass);
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return jClass + " (Kotlin reflection is not available)";
    }
}
