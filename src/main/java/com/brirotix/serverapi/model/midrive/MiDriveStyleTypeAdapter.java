/*
 * Gson adapter that converts integer style codes to and from the JSON strings "system" (1) and
 * "user" (2).
 */
package com.brirotix.serverapi.model.midrive;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import unnamed.CodeMap;

public class MiDriveStyleTypeAdapter extends TypeAdapter<Integer> {
	public static final CodeMap<String, Integer> styleCodes = new CodeMap<>();

	static {
		styleCodes.put("system", 1);
		styleCodes.put("user", 2);
	}

	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		out.value(styleCodes.keyFor(value));
	}

	@Override
	public Integer read(JsonReader in) throws IOException {
		switch (in.peek()) {
			case STRING:
				Integer style = styleCodes.get(in.nextString());
				// Unknown names, null and every other token read as 1, the "system" code, never as
				// 0.
				return (style != null ? style : 1);

			case NULL:
			default:
				in.skipValue();
				return 1;
		}
	}
}
