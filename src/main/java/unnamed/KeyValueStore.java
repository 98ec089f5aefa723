/*
 * Cloneable store contract with typed getters that take a key and a value string, an iterator, a
 * counted query returning an XMPProperty, and an update carrying PropertyOptions. Every method may
 * throw XMPException.
 */
package unnamed;

public interface KeyValueStore extends Cloneable {

    String getString(String key, String value) throws XMPException;

    XMPIterator iterator() throws XMPException;

    Integer getInteger(String key, String value) throws XMPException;

    int getInt(String key, String value) throws XMPException;

    XMPProperty query(String key, String value, int count) throws XMPException;

    void update(String key, String selection, String id, String value, String extras, PropertyOptions existingValue) throws XMPException;
}
