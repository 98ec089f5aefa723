/*
 * Declares a count and a long id for implementers to supply.
 */
package unnamed;

public interface PageSource {

    public int count();

    public long getId();
}
