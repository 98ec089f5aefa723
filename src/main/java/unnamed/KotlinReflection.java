package unnamed;

/**
 * Static entry points for Kotlin reflection objects, delegating to a factory.
 */
public class KotlinReflection {

  public static CompositeSupplier function(SupplierImpl f) {
    return factory.toSupplier(f);
  }

  public static TypedHandler getOrCreateKotlinClass(Class java) {
    return factory.classOf(java);
  }

  public static PackageHandle getOrCreateKotlinPackage(Class java) {
    return factory.packageOf(java, "");
  }

  public static Lookup typeOf(ReflectiveMemberBase reference) {
    return factory.toLookup(reference);
  }

  public static String renderLambdaToString(FunctionBase function) {
    return factory.nameOf(function);
  }

  public static String renderFunctionToString(Lambda function) {
    return factory.lambdaNameOf(function);
  }


  public static final ReflectionSupport factory;
  public static final TypedHandler[] EMPTY_CLASSES;

  static {
    // Use the full reflection implementation when it is on the classpath.
    ReflectionSupport loaded = null;
    // Any of these failures leaves loaded null. The plain ReflectionSupport factory is then used, and class
    // initialization does not fail.
    try {
      loaded = (ReflectionSupport) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl")
          .newInstance();
    } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
    }

    factory = (loaded == null) ? new ReflectionSupport() : loaded;

    // A single shared zero-length array, so callers need not allocate their own.
    EMPTY_CLASSES = new TypedHandler[0];
  }
}
