/*
 * Small reflection helpers that wrap a class or a package in handle objects and derive a
 * function's name from its first declared interface. They also return functions, unchanged, typed
 * as other interfaces.
 */
package unnamed;

public class ReflectionSupport {
    public TypedHandler classOf(Class kClass) {
        return new ClassHandle(kClass);
    }

    public PackageHandle packageOf(Class owner, String moduleName) {
        return new PackageHandle(owner, moduleName);
    }


    public String nameOf(FunctionBase function) {
        // Only the first directly declared generic interface is read; a function class that
        // declares none makes the [0] index throw.
        String reflectedName = function.getClass().getGenericInterfaces()[0].toString();

        // Strip the "kotlin.jvm.functions." prefix (21 characters)
        if (reflectedName.startsWith("kotlin.jvm.functions.")) {
            reflectedName = reflectedName.substring(21);
        }
        return reflectedName;
    }

    public String lambdaNameOf(Lambda function) {
        return nameOf(function);
    }

    public CompositeSupplier toSupplier(SupplierImpl function) {
        return function;
    }

    public Lookup toLookup(ReflectiveMemberBase function) {
        return function;
    }
}
