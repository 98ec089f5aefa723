/*
 * Static helpers for DrmSessionManagerProvider: sizeOf ignores its argument and returns 0, and
 * empty returns the shared DEFAULT provider cast to whatever Payload type the caller asks for.
 */
package unnamed;

abstract public class HolderUtil {

  public static int sizeOf(DrmSessionManagerProvider<?> reflectorProvider){
    return 0;
  }

  public static <T extends Payload> DrmSessionManagerProvider<T> empty() {
    @SuppressWarnings("unchecked")
    DrmSessionManagerProvider<T> builder = (DrmSessionManagerProvider<T>) DrmSessionManagerProvider.DEFAULT;
    return builder;
  }

  public static void loadDefault() {
    DrmSessionManagerProvider<Payload> provider = DrmSessionManagerProvider.DEFAULT;
  }
}
