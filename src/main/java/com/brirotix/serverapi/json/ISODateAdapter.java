/*
 * Gson adapter that writes epoch milliseconds as a date string formatted by DateFormats and reads
 * such strings back into milliseconds.
 */
package com.brirotix.serverapi.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

import unnamed.DateFormats;

public final class ISODateAdapter extends TypeAdapter<Long> {
	@Override
	public void write(JsonWriter writer, Long millis) throws IOException {
		// Null millis become JSON null, which matches what read returns for a null token.
		if (millis == null) {
			writer.nullValue();
		} else {
			writer.value(DateFormats.getInstance().format(new Date(millis)));
		}
	}

	@Override
	public Long read(JsonReader reader) throws IOException {
		switch (reader.peek()) {
			case STRING:
				return DateFormats.getInstance().parse(reader.nextString(), 0L).getTime();

			case NULL:
				reader.skipValue();
				return null;

			// Numbers, booleans and other non-string tokens are skipped and read as 0, the epoch,
			// not as null.
			default:
				reader.skipValue();
				return 0L;
		}
	}

}
