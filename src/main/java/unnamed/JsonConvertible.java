package unnamed;

/**
 * Marks a model that JsonUtil maps to and from JSON field by field.
 */
public interface JsonConvertible {
}
