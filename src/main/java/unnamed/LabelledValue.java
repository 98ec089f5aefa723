/*
 * A value provider that also exposes a key naming its value.
 */
package unnamed;

public interface LabelledValue extends ValueProvider {
    String getKey();

    @Override
    String getValue();
}
