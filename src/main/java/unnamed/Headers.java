/*
 * Stores HTTP header fields in one flat list that alternates name and value, so field i has its
 * name at 2i and its value at 2i+1. Builder collects fields in order, duplicates included. build
 * copies that list into an unmodifiable one, so reusing the builder later does not change a built
 * Headers. newBuilder goes the other way and seeds a fresh builder with a copy of the fields. Name
 * lookups and removals compare names without regard to case.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The header fields of an HTTP message, in order. Names compare without regard to case.
 */
public final class Headers {

    public final List<String> namesAndValues;

    public Headers(Builder builder) {
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(builder.namesAndValues));
    }

    /**
     * The last value given for name, or null.
     */
    public String get(String name) {
        // Walks the names from the end backward, so the last match wins. With fields "a: 1" then
        // "A: 2", get("a") returns "2".
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            text.append(name(i)).append(": ").append(value(i)).append('\n');
        }
        return text.toString();
    }

    public static final class Builder {

        public final List<String> namesAndValues = new ArrayList<>(20);

        /**
         * Adds a line in the form "name: value".
         */
        public Builder add(String line) {
            int colon = line.indexOf(':');
            // colon <= 0 rejects both a missing colon (-1) and an empty name (colon at 0). "X:"
            // passes, with an empty value.
            if (colon <= 0) {
                throw new IllegalArgumentException("Unexpected header: " + line);
            }
            return add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }

        public Builder add(String name, String value) {
            // An empty value is allowed, but a null one is not. The value is trimmed while the
            // name is stored as given.
            if (name == null || name.isEmpty() || value == null) {
                throw new IllegalArgumentException("bad header: " + name + "=" + value);
            }
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        public Builder set(String name, String value) {
            removeAll(name);
            return add(name, value);
        }

        public Builder removeAll(String name) {
            // Stepping backward keeps the indices still to visit valid after a removal. The value
            // goes before its name so that i + 1 still points at it.
            for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i + 1);
                    namesAndValues.remove(i);
                }
            }
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
