package unnamed;

/**
 * A value that writes itself as JSON text.
 */
public interface JsonWritable {

    String toJson();
}
