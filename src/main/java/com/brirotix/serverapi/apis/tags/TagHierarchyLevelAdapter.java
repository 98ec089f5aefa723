/*
 * Gson adapter that converts integer tag hierarchy levels to and from their string names in JSON,
 * using one shared lookup table for both directions.
 */
package com.brirotix.serverapi.apis.tags;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import unnamed.CodeMap;

public final class TagHierarchyLevelAdapter extends TypeAdapter<Integer> {
	/**
	 * Table from name to level, e.g. "LOCALITY" reads as 80. Write finds the name with keyFor, and
	 * read finds the level with get.
	 */
	public static final CodeMap<String, Integer> levelCodes = new CodeMap<>();

	static {
		levelCodes.put("COUNTRY", 20);
		levelCodes.put("ADMINISTRATIVE_AREA_1", 50);
		levelCodes.put("ADMINISTRATIVE_AREA_2", 60);
		levelCodes.put("ADMINISTRATIVE_AREA_3", 70);
		levelCodes.put("LOCALITY", 80);
		levelCodes.put("SUB_LOCALITY", 90);
		levelCodes.put("NEIGHBORHOOD", 100);
		levelCodes.put("EVERYTHING_ELSE", 200);
	}

	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		out.value(levelCodes.keyFor(value));
	}

	@Override
	public Integer read(JsonReader in) throws IOException {
		switch (in.peek()) {
			case STRING:
				Integer level = levelCodes.get(in.nextString());
				// Unknown names and non-string tokens both read as 0, which is not one of the
				// listed levels.
				return (level != null ? level : 0);

			default:
				in.skipValue();
				return 0;
		}
	}
}
