package com.brirotix.serverapi.apis.mediaitems;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

/**
 * Converts a media type between its JSON name and the app's code: PHOTO 1, VIDEO 2, DOCUMENT 4,
 * MUSIC 8. A number is taken as the code itself; an unknown name, or null, reads as 0.
 */
public final class MediaTypeAdapter extends TypeAdapter<Integer> {
	@Override
	public void write(JsonWriter writer, Integer type) throws IOException {
		String name = type == null ? null : nameOf(type);
		if (name == null) {
			writer.nullValue();
		} else {
			writer.value(name);
		}
	}

	@Override
	public Integer read(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NUMBER) {
			return reader.nextInt();
		}
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return 0;
		}
		switch (reader.nextString().toUpperCase(Locale.US)) {
			case "PHOTO":
				return 1;
			case "VIDEO":
				return 2;
			case "DOCUMENT":
				return 4;
			case "MUSIC":
				return 8;
			default:
				return 0;
		}
	}

	public static String nameOf(int type) {
		switch (type) {
			case 1:
				return "PHOTO";
			case 2:
				return "VIDEO";
			case 4:
				return "DOCUMENT";
			case 8:
				return "MUSIC";
			default:
				return null;
		}
	}
}
