/*
 * Gson adapter for colors held as ARGB integers. It reads hex strings with an optional leading '#'
 * and writes eight hex digits.
 */
package com.brirotix.serverapi.model.midrive;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

public class ColorAdapter extends TypeAdapter<Integer> {
    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.STRING) {
            String colorHex = in.nextString();
            if (colorHex.startsWith("#"))
                colorHex = colorHex.substring(1);

            int color;
            try {
                // The text is parsed as a long so that eight-digit values above 0x7FFFFFFF, like
                // ff000000, do not overflow, then narrowed to int. Text that is not valid hex
                // returns opaque white, 0xFFFFFFFF.
                color = (int)Long.parseLong(colorHex, 16);
            } catch (Exception e) {
                return 0xFFFFFFFF;
            }

            // Six digits carry no alpha, so full opacity is added, e.g. "#ff0000" gives
            // 0xFFFF0000. Other lengths keep exactly the parsed bits.
            if (colorHex.length() == 6)
                color |= 0xFF000000;

            return color;

        } else {
            in.skipValue();
        }

        return 0xFFFFFFFF;
    }

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        // The output always has eight digits including alpha, e.g. 0xFFFF0000 becomes "#ffff0000".
        out.value(String.format(Locale.ROOT, "#%08x", value));
    }
}
