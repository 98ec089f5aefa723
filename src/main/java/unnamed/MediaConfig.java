/*
 * Immutable media settings built with a fluent builder: the setters store values on the builder,
 * and build copies them into final fields. Nothing checks the values, such as endTime against
 * startTime, or non-positive sizes and bitrate.
 */
package unnamed;

public final class MediaConfig {

    public static class ConfigBuilder {
        public long startTime, endTime;
        public int width, height, bitrate;
        /**
         * No setter exists for scale, so it stays null unless this public field is assigned
         * directly.
         */
        public Float scale;

        public MediaConfig build() {
            return new MediaConfig(this);
        }

        public ConfigBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public ConfigBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public ConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ConfigBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }
    }

    public final long startTime, endTime;
    public final int width, height, bitrate;
    public final Float scale;

    /**
     * Each value is copied, so changing the builder after build() does not alter an already built
     * config.
     */
    public MediaConfig(ConfigBuilder builder) {
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.width = builder.width;
        this.height = builder.height;
        this.bitrate = builder.bitrate;
        this.scale = builder.scale;
    }
}
