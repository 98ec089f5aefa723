package unnamed;

/**
 * A chunk of a PNG file: its type and its data.
 */
public final class Chunk {

    public final ChunkType type;
    public final byte[] bytes;

    public Chunk(ChunkType type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }
}
