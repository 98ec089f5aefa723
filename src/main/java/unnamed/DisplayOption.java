/*
 * Describes a display choice by key, name, width and height, built either directly or through
 * Builder. Equality and hashing depend on the name alone, so options that share a name but differ
 * in key or size are equal and collapse together in sets and maps.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

public class DisplayOption implements Serializable {
    public final String key;
    public final String name;
    public final int width;
    public final int height;

    public DisplayOption(String key, String name, int width, int height) {
        this.key = key;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null is rejected here; TextUtils.equals then counts two
        // null names as equal.
        if (!(o instanceof DisplayOption)) return false;
        DisplayOption displayOption = (DisplayOption) o;
        return TextUtils.equals(getName(), displayOption.getName());
    }

    @Override
    public int hashCode() {
        // Hashes the name only, matching equals; a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        // A null name makes this return null.
        return getName();
    }

    public static class Builder {
        /**
         * Fields left unset stay as empty strings and -1 sizes, and build() passes them on
         * unchanged.
         */
        public String key = "";
        public String name = "";
        public int width = -1;
        public int height = -1;

        public DisplayOption build() {
            return new DisplayOption(key, name, width, height);
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
