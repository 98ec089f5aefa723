/*
 * An empty subclass of CloseableHolder that adds no state or behaviour of its own.
 */
package unnamed;

public class ApiBase extends CloseableHolder {

}
