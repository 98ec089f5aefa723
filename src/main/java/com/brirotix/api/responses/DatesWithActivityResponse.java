/*
 * Parses a JSON object keyed by date strings into a LongSparseArray of per-day activity counts,
 * keyed by each date's time in milliseconds. Gson reaches DateListAdapter through the JsonAdapter
 * annotation; read walks the outer object, readActivity builds one ActivityCounts per day, and
 * readActivityField fills one field per JSON name. Only reading is supported.
 */
package com.brirotix.api.responses;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;
import java.util.Date;

import unnamed.DateFormats;
import androidx.collection.LongSparseArray;

public class DatesWithActivityResponse implements KeepFields {

    @JsonAdapter(DateListAdapter.class)
    public LongSparseArray<ActivityCounts> datesWithActivity;

    /**
     * Non-static, so each instance needs an enclosing DatesWithActivityResponse; numeric fields
     * absent from the JSON stay 0 and previewFileId stays null.
     */
    public class ActivityCounts implements KeepFields {
        public int collectionsCreated;
        public int itemsAddedToCollections;
        public int itemsAddedToMiDrives;
        public int musicListenedTo;
        public int photosUploaded;
        public int videosUploaded;
        public Long previewFileId;
    }

    public class DateListAdapter extends TypeAdapter<LongSparseArray<ActivityCounts>> {

        /**
         * Used as the enclosing instance when set, because ActivityCounts is an inner class created
         * through owner.new; a new DatesWithActivityResponse is used otherwise.
         */
        public DatesWithActivityResponse owner;

        @Override
        public void write(JsonWriter out, LongSparseArray<ActivityCounts> value) throws IOException {
            // Serialization isn't supported; any attempt to write this field throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public LongSparseArray<ActivityCounts> read(JsonReader in) throws IOException {
            LongSparseArray<ActivityCounts> res = new LongSparseArray<>();

            in.beginObject();

            while (in.hasNext()) {
                String key = in.nextName();
                // The parsed time becomes the array key, so two keys resolving to the same instant
                // leave only the later entry.
                Date date = DateFormats.getInstance().parse(key, 0L);
                long timestamp = date.getTime();

                // Each value must itself be a JSON object; these beginObject and endObject calls
                // bracket the fields readActivity consumes.
                in.beginObject();

                ActivityCounts value = readActivity(in);
                if (value != null) {
                    res.put(timestamp, value);
                }

                in.endObject();
            }

            in.endObject();

            return res;
        }

        public final ActivityCounts readActivity(JsonReader reader) throws IOException {
            DatesWithActivityResponse outer = owner != null ? owner : new DatesWithActivityResponse();
            ActivityCounts res = outer.new ActivityCounts();

            while (reader.hasNext()) {
                readActivityField(reader, res);
            }

            return res;
        }

        /**
         * Unknown names are skipped with skipValue, so extra server fields don't break parsing.
         * previewFileId accepts JSON null, while the int fields go through nextInt, which fails on
         * null.
         */
        public final void readActivityField(JsonReader reader, ActivityCounts dst) throws IOException {
            String key = reader.nextName();

            switch (key) {
                case "collectionsCreated":
                    dst.collectionsCreated = reader.nextInt();
                    break;
                case "itemsAddedToCollections":
                    dst.itemsAddedToCollections = reader.nextInt();
                    break;
                case "itemsAddedToMiDrives":
                    dst.itemsAddedToMiDrives = reader.nextInt();
                    break;
                case "musicListenedTo":
                    dst.musicListenedTo = reader.nextInt();
                    break;
                case "photosUploaded":
                    dst.photosUploaded = reader.nextInt();
                    break;
                case "previewFileId":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        dst.previewFileId = null;
                        break;
                    }
                    dst.previewFileId = reader.nextLong();
                    break;
                case "videosUploaded":
                    dst.videosUploaded = reader.nextInt();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
    }
}
