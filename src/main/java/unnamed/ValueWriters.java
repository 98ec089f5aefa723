/*
 * Adapters that feed ContentValues or Gson JSON trees into an EntryWriter. Objects and
 * ContentValues go through writeEntries as key/value iterators, arrays go whole to writeArray, and
 * primitives are split by kind.
 */
package unnamed;

import android.content.ContentValues;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

public final class ValueWriters {

	public static ThrowingBiConsumer<EntryWriter, ContentValues> forContentValues() {
		return (writer, entries) -> writer.writeEntries(entries.valueSet().iterator());
	}

	public static ThrowingBiConsumer<EntryWriter, JsonElement> forJson() {
		return ValueWriters::write;
	}

	private static void write(EntryWriter writer, JsonElement el) throws IOException {
		if (el.isJsonObject()) {
			writer.writeEntries(el.getAsJsonObject().entrySet().iterator());
		} else if (el.isJsonArray()) {
			writer.writeArray(el.getAsJsonArray());
		} else if (el.isJsonPrimitive()) {
			JsonPrimitive primitive = el.getAsJsonPrimitive();

			if (primitive.isBoolean()) {
				writer.writeBoolean(primitive.getAsBoolean());
			} else if (primitive.isNumber()) {
				writer.writeNumber(primitive.getAsNumber());
			} else {
				writer.writeString(primitive.getAsString());
			}
		} else if (el.isJsonNull()) {
			writer.writeNull();
		}
	}
}
