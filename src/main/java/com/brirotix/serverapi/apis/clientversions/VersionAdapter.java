/*
 * Gson adapter that stores an UpgradeWindow as a single JSON string. Reading hands the next string
 * token to UpgradeWindow.parse, and writing emits the value returned by getValue().
 */
package com.brirotix.serverapi.apis.clientversions;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import unnamed.UpgradeWindow;

public class VersionAdapter extends TypeAdapter<UpgradeWindow> {
    @Override
    public UpgradeWindow read(JsonReader reader) throws IOException {
        return UpgradeWindow.parse(reader.nextString());
    }

    @Override
    public void write(JsonWriter writer, UpgradeWindow value) throws IOException {
        writer.value(value.getValue());
    }
}
