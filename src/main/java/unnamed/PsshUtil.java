/*
 * Writes and reads protection-system-specific header boxes: a 4-byte size, the box type, a flags
 * word, a 16-byte system UUID, an optional key-ID list, then a 4-byte length and the data.
 * buildPssh lays these out in a ByteBuffer and parsePssh walks them back through a ByteSource,
 * returning null on any mismatch.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshUtil {

    public static class PsshBox {

        public static UUID getUuid(PsshBox pssh) {
            return pssh.uuid;
        }

        public final byte[] data;
        public final int version;


        public final UUID uuid;

        public PsshBox(UUID uuid, int version, byte[] data) {
            this.uuid = uuid;
            this.version = version;
            this.data = data;
        }
    }

    private static final int SIZE_PSSH_V0 = 32;
    private static final int UUID_BLOCK_SIZE = 16;
    private static final int DWORD_SIZE = 4;

    public static byte[] buildPsshWithData(UUID keysId, byte[] keysData) {
        return buildPssh(keysId, null, keysData);
    }

    public static byte[] buildPssh(UUID keysId, UUID[] encryptionKeyIds, byte[] keysData) {
        // The 32 bytes cover size, type, flags, UUID and the data-length field; for example 10
        // bytes of data with 2 key IDs gives 32 + 10 + 4 + 2*16 = 78.
        int size = SIZE_PSSH_V0 + (keysData != null ? keysData.length : 0);
        int flags = 0;

        if (encryptionKeyIds != null) {
            flags |= 0x1000000;
            size += DWORD_SIZE + UUID_BLOCK_SIZE * encryptionKeyIds.length;
        }

        ByteBuffer keyBuffer = ByteBuffer.allocate(size);
        keyBuffer.putInt(size);
        // box type "pssh"
        keyBuffer.putInt(1886614376);
        keyBuffer.putInt(flags);
        keyBuffer.putLong(keysId.getMostSignificantBits());
        keyBuffer.putLong(keysId.getLeastSignificantBits());

        if (encryptionKeyIds != null) {
            keyBuffer.putInt(encryptionKeyIds.length);
            for (UUID encryptionKeyId : encryptionKeyIds) {
                keyBuffer.putLong(encryptionKeyId.getMostSignificantBits());
                keyBuffer.putLong(encryptionKeyId.getLeastSignificantBits());
            }
        }

        // For null or empty data the length field keeps the zero that ByteBuffer.allocate filled
        // in, so the box still ends with a length of 0.
        if (keysData != null && keysData.length != 0) {
            keyBuffer.putInt(keysData.length);
            keyBuffer.put(keysData);
        }


        return keyBuffer.array();
    }

    public static PsshBox parsePssh(byte[] data) {
        ByteSource ds = new ByteSource(data);
        if (ds.limit() < SIZE_PSSH_V0) {
            return null;
        }

        ds.setPosition(0);
        int boxSize = ds.readInt();
        // The size field must equal the bytes left after it plus its own 4.
        if (boxSize != ds.bytesLeft() + 4) {
            return null;
        } else if (ds.readInt() != 1886614376) {
            return null;
        } else {
            int box_type = Box.getVersion(ds.readInt());
            if (box_type > 1) {
                LogUtil.warning("PsshAtomUtil", "Unsupported pssh version: " + box_type);
                return null;
            } else {
                UUID uuid = new UUID(ds.readLong(), ds.readLong());
                // Version 1 carries a count then 16 bytes per key ID, which are skipped, not
                // returned.
                if (box_type == 1) {
                    int kids = ds.readUnsignedIntToInt();
                    ds.skipBytes(kids * 16);
                }

                int size = ds.readUnsignedIntToInt();
                // The data length must use up exactly the rest of the array; trailing or missing
                // bytes reject the box.
                if (size != ds.bytesLeft()) {
                    return null;
                } else {
                    byte[] boxData = new byte[size];
                    ds.readBytes(boxData, 0, size);
                    return new PsshBox(uuid, box_type, boxData);
                }
            }
        }
    }

    public static UUID parseUuid(byte[] data) {
        PsshBox pssh = parsePssh(data);
        return pssh == null ? null : PsshBox.getUuid(pssh);
    }
}
