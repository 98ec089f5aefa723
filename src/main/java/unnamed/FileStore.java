/*
 * Key-addressed byte storage with write, existence check and boolean-returning delete.
 */
package unnamed;

public interface FileStore {
    void write(String key, byte[] data);

    boolean exists(String key);

    boolean delete(String key);
}
