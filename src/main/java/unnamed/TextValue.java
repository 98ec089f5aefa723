/*
 * Holds one immutable string, returned unchanged by getValue.
 */
package unnamed;

public class TextValue {

  public final String value;

  public TextValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
