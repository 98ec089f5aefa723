package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Where a registered log serializer writes a value that is made of key/value entries.
 */
public interface EntryWriter {
    void writeEntries(Iterator<? extends Map.Entry> entries) throws IOException;
}
