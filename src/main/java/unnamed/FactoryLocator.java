/*
 * Looks up the TypeInfo factory registered for a given class.
 */
package unnamed;

public interface FactoryLocator {

    TypeInfo findFactory(Class<?> clazz);
}
