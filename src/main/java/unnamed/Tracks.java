package unnamed;

/**
 * The tracks of a container.
 */
public final class Tracks {

    /**
     * One track of a container: its id, its type (1 audio, 2 video, 3 text) and the format of its
     * samples.
     */
    public static final class Track {

        public final int id;
        public final int type;
        public final Format format;

        public Track(int id, int type, Format format) {
            this.id = id;
            this.type = type;
            this.format = format;
        }
    }
}
