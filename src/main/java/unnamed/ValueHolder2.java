package unnamed;

/**
 * Read and write access to a single string value.
 */
public interface ValueHolder2 {
   String get();
   void setValue(String value);
}
