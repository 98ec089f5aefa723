package unnamed;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Where a registered log serializer writes a value: key/value entries, an array or a single
 * primitive.
 */
public interface EntryWriter {
    void writeEntries(Iterator<? extends Map.Entry> entries) throws IOException;

    void writeArray(JsonArray array) throws IOException;

    void writeBoolean(boolean value) throws IOException;

    void writeNumber(Number value) throws IOException;

    void writeString(String value) throws IOException;

    void writeNull() throws IOException;
}
