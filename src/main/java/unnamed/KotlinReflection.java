package unnamed;

/**
 * Static entry points for Kotlin reflection objects, delegating to a factory.
 */
public class KotlinReflection {

  public static CompositeSupplier function(MutablePropertyHandle f) {
    return factory.a(f);
  }

  public static TypedHandler getOrCreateKotlinClass(Class java) {
    return factory.b(java);
  }

  public static PackageHandle getOrCreateKotlinPackage(Class java) {
    return factory.c(java, "");
  }

  public static Lookup typeOf(ReflectiveMemberBase reference) {
    return factory.d(reference);
  }

  public static String renderLambdaToString(ArityFunction function) {
    return factory.e(function);
  }

  public static String renderFunctionToString(PropertyReferenceWrapper function) {
    return factory.f(function);
  }


  public static final tw6 factory;
  public static final TypedHandler[] EMPTY_CLASSES;

  static {
    // Use the full reflection implementation when it is on the classpath.
    tw6 loaded = null;
    // Any of these failures leaves loaded null. The plain tw6 factory is then used, and class
    // initialization does not fail.
    try {
      loaded = (tw6) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl")
          .newInstance();
    } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
    }

    factory = (loaded == null) ? new tw6() : loaded;

    // A single shared zero-length array, so callers need not allocate their own.
    EMPTY_CLASSES = new TypedHandler[0];
  }
}
