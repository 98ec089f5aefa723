/*
 * Looks up the Java module name of a continuation's class by reflection, so the code also runs on
 * runtimes without a module system. The Method handles are looked up once and kept in the static
 * cachedInfo; if lookup fails, EMPTY is cached and getModuleName returns null from then on without
 * trying again.
 */
package unnamed;

import java.lang.reflect.Method;

public final class CoroutineModuleName {

    public final static CoroutineModuleName INSTANCE = new CoroutineModuleName();

    public static final ModuleInfo EMPTY = new ModuleInfo(null, null, null);
    public static ModuleInfo cachedInfo;

    /**
     * Classes are loaded through the continuation's own class loader; any failure, such as a
     * runtime without Class.getModule, caches EMPTY.
     */
    public final ModuleInfo loadModuleInfo(Continuation<?> continuation) {
        try {

            Method getModuleMethod = Class.class.getDeclaredMethod("getModule");
            Class<?> moduleClass = continuation.getClass().getClassLoader().loadClass("java.lang.Module");
            Method getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor");
            Class<?> moduleDescriptorClass = continuation.getClass().getClassLoader().loadClass("java.lang.module.ModuleDescriptor");
            Method nameMethod = moduleDescriptorClass.getDeclaredMethod("name");

            cachedInfo = new ModuleInfo(getModuleMethod, getDescriptorMethod, nameMethod);
            return cachedInfo;
        } catch (Exception e) {
            return cachedInfo = EMPTY;
        }
    }

    public final String getModuleName(Continuation<?> continuation) {
        try {
            ModuleInfo info = cachedInfo != null ? cachedInfo : loadModuleInfo(continuation);
            if (info == EMPTY) {
                return null;
            }

            Method getModuleMethod = info.getModuleMethod;
            if (getModuleMethod == null) {
                return null;
            }
            // Each step returns null when its handle or result is missing; for an unnamed module
            // getDescriptor returns null, which also ends here with null.
            Object module = getModuleMethod.invoke(continuation.getClass());
            if (module == null) {
                return null;
            }
            Method getDescriptorMethod = info.getDescriptorMethod;
            if (getDescriptorMethod == null) {
                return null;
            }
            Object descriptor = getDescriptorMethod.invoke(module);
            if (descriptor == null) {
                return null;
            }
            Method nameMethod = info.nameMethod;
            Object name = nameMethod != null ? nameMethod.invoke(descriptor) : null;
            return name instanceof String ? (String) name : null;
        } catch (Throwable t) {
            // Errors from the reflective calls propagate unchanged, checked ones included, rather
            // than turning into null.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked reflection exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the three reflected handles; in EMPTY all three are null.
     */
    public static final class ModuleInfo {
        public final Method getModuleMethod;
        public final Method getDescriptorMethod;
        public final Method nameMethod;

        public ModuleInfo(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
            this.getModuleMethod = getModuleMethod;
            this.getDescriptorMethod = getDescriptorMethod;
            this.nameMethod = nameMethod;
        }
    }
}
