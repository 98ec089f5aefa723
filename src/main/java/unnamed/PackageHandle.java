package unnamed;

/**
 * Stands for the top-level declarations of a file facade class, by the class and its module.
 */
public final class PackageHandle implements TypeDescriptor {

    public final Class<?> jClass;

    public final String moduleName;

    public PackageHandle(Class<?> jClass, String moduleName) {
        if (jClass == null) {
            throw new NullPointerException("jClass");
        }
        this.jClass = jClass;
        this.moduleName = moduleName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PackageHandle && jClass.equals(((PackageHandle) other).jClass);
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
