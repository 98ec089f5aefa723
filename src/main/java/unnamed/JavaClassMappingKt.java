/*
 * Converts between java.lang.Class objects and TypedHandler wrappers that KotlinReflection creates
 * or caches.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Методы для реализации сопоставления jvm-классов и классов в Kotlin.
 */
public final class JavaClassMappingKt {
	public static final <T> TypedHandler<T> getKotlinClass(Class<T> $this$kotlin) {
		Intrinsics.checkNotNullParameter($this$kotlin, "$this$kotlin");
		return (TypedHandler<T>) KotlinReflection.getOrCreateKotlinClass($this$kotlin);
	}

	/**
	 * For a primitive, returns its boxed class: int gives Integer.class and void gives Void.class.
	 * Other classes come back unchanged. The handler must also be a ViewTypeProvider, otherwise
	 * the cast throws ClassCastException.
	 */
	public static final <T> Class<T> getJavaObjectType(TypedHandler<T> $this$javaObjectType) {
		Intrinsics.checkNotNullParameter($this$javaObjectType, "$this$javaObjectType");
		Class javaClass = ((ViewTypeProvider) $this$javaObjectType).getViewClass();
		if (!javaClass.isPrimitive()) {
			return javaClass;
		}
		switch (javaClass.getName()) {
			case "double":
				javaClass = Double.class;
				break;
			case "int":
				javaClass = Integer.class;
				break;
			case "byte":
				javaClass = Byte.class;
				break;
			case "char":
				javaClass = Character.class;
				break;
			case "long":
				javaClass = Long.class;
				break;
			case "void":
				javaClass = Void.class;
				break;
			case "boolean":
				javaClass = Boolean.class;
				break;
			case "float":
				javaClass = Float.class;
				break;
			case "short":
				javaClass = Short.class;
				break;
			default:
				break;
		}
		return javaClass;
	}
}
