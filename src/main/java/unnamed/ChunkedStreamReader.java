/*
 * Reads a whole input stream into memory as a chain of 4 KiB blocks, then copies them into one
 * byte array. head is the newest block, and each block links back to the one before it and records
 * where its bytes start in the joined result, so size comes from head alone and blocks can be
 * copied in any order.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ChunkedStreamReader {
    public Block head;

    public static byte[] readAll(InputStream stream) throws IOException {
        return new ChunkedStreamReader().readFrom(stream).toByteArray();
    }

    public final Block writableBlock() {
        Block block = head;
        // A new block is added only when head is full, so every block behind head is full.
        return (block == null || block.used == Block.BLOCK_SIZE ? appendBlock() : block);
    }

    public final Block appendBlock() {
        return head = new Block(head);
    }

    public ChunkedStreamReader readFrom(InputStream stream) throws IOException {
        while (true) {
            Block block = writableBlock();
            int read = stream.read(block.data, block.used, block.available());
            if (read == -1) break;
            block.used += read;
        }
        return this;
    }

    public int size() {
        Block block = head;
        return (block != null ? block.offset + block.used : 0);
    }

    public byte[] toByteArray() {
        byte[] result = new byte[size()];
        for (Block block = head; block != null; block = block.previous) {
            System.arraycopy(block.data, 0, result, block.offset, block.used);
        }
        return result;
    }

    public static class Block {
        static final int BLOCK_SIZE = 4 * 1024;
        public final byte[] data = new byte[BLOCK_SIZE];
        public final Block previous;
        public final int depth;
        public final int offset;
        public int used;

        public Block(Block previous) {
            this.previous = previous;
            // Offset is fixed here, which holds because the previous block is full and never
            // written again; e.g. the third block starts at 8192.
            this.offset = previous == null ? 0 : previous.offset + previous.used;
            this.depth = previous != null ? previous.depth + 1 : 1;
        }

        public int available() {
            return BLOCK_SIZE - this.used;
        }
    }
}
