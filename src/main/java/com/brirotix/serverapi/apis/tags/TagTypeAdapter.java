/*
 * Gson adapter that converts integer tag types to and from their lowercase string names, e.g. 1 is
 * written as "geotag".
 */
package com.brirotix.serverapi.apis.tags;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import unnamed.CodeMap;

public final class TagTypeAdapter extends TypeAdapter<Integer> {
	public static final CodeMap<String, Integer> typeCodes = new CodeMap<>();

	static {
		typeCodes.put("general", 0);
		typeCodes.put("geotag", 1);
		typeCodes.put("source", 2);
		typeCodes.put("people", 3);
	}

	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		out.value(typeCodes.keyFor(value));
	}

	@Override
	public Integer read(JsonReader in) throws IOException {
		switch (in.peek()) {
			case STRING: {
				Integer type = typeCodes.get(in.nextString());
				// An unrecognised name falls back to 0, so it reads the same as "general".
				return (type != null ? type : 0);
			}

			default:
			// Null and any other non-string token are skipped and also read as 0.
			case NULL:
				in.skipValue();
				return 0;
		}
	}
}
