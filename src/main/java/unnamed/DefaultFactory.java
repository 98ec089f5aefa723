/*
 * Creates DefaultFactory instances; create only calls the no-argument constructor.
 */
package unnamed;

public class DefaultFactory {

  public static DefaultFactory create() {
    return new DefaultFactory();
  }
}
