/*
 * Appends an index above zero, or the last() selector for -1, to a path: appendIndex on a with 2
 * gives a[2], while 0 or any other negative throws code 104.
 */
package unnamed;

public final class PathUtils {
  public static String appendIndex(String path, int index) throws XMPCodedException {
    if (index > 0) {
      return path + '[' + index + ']';
    }
    if (index != -1) {
      throw new XMPCodedException("Array index must be larger than zero", 104);
    }
    return path + "[last()]";
  }
}
