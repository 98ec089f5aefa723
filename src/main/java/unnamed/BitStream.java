/*
 * Reads and writes a byte array as a sequence of bits, taking the most significant bit of each
 * byte first. bytePos is the current byte index and bitPos the bit offset within it. Every read,
 * write, seek and skip moves this shared cursor and then calls checkState, which fails once the
 * cursor passes limit, so callers must bound their accesses by bitsRemaining. The constructors and
 * resetWithLength set the array and limit that every other method works on.
 */
package unnamed;

/**
 * Wraps a byte array and provides methods for reading and writing it bitwise.
 */
public final class BitStream {
    /**
     * Writes change this array in place.
     */
    public byte[] data;
    public int bytePos;
    public int bitPos;
    /**
     * This is the number of usable bytes in data, and the cursor may rest exactly at limit only
     * when bitPos is 0.
     */
    public int limit;

    public BitStream() {
        data = BuildInfo.EMPTY_BYTE_ARRAY;
    }

    public BitStream(byte[] initialData) {
        this(initialData, initialData.length);
    }

    public BitStream(byte[] initialData, int initialLimit) {
        this.data = initialData;
        this.limit = initialLimit;
    }

    /**
     * A cursor at limit with bitPos 0 passes this check, and any bit beyond it fails.
     */
    public final void checkState() {
        Checks.checkState(
                bytePos >= 0 && (bytePos < limit || (bytePos == limit && bitPos == 0)));
    }

    public int bitsRemaining() {
        // For example, limit 4, bytePos 1 and bitPos 3 leave 8 * 3 - 3 = 21 bits.
        return (8 * (limit - bytePos)) - bitPos;
    }

    public void alignToByte() {
        if (bitPos == 0) {
            return;
        }
        bitPos = 0;
        // The rest of a partly used byte is skipped, so the next access starts at the first bit of
        // the next byte.
        bytePos++;
        checkState();
    }

    public int bitPosition() {
        return (bytePos * 8) + bitPos;
    }

    public void writeBits(int value, int n) {
        if (n < 32) {
            // Mask off any high order bits.
            value = value & ((1 << n) - 1);
        }
        // count is how many of the n bits fit in the current byte, and right is how many bits of
        // that byte stay to their right; with bitPos 3 and n 10, count is 5 and right is 0.
        int count = Math.min(8 - bitPos, n);
        int right = (8 - bitPos) - count;
        // Write part of value into byte.
        int mask = (1 << right) - 1;
        // 0xFF00 >> bitPos keeps the bitPos leading bits already in the byte, and mask keeps the
        // right trailing bits.
        data[bytePos] &= (mask | (0xFF00 >> bitPos)); // clear the bits to be written
        data[bytePos] |= (value >>> (n - count)) << right;
        // write the remaining value bits (if any) into the next byte(s).
        int remainingBits = n - count;
        int tailBytePos = bytePos + 1;
        // Whole middle bytes are overwritten outright; the loop stops at 8 or fewer bits so that
        // the last chunk goes through the masked write below.
        while (remainingBits > 8) {
            data[tailBytePos] = (byte) (value >>> (remainingBits - 8));
            remainingBits -= 8;
            ++tailBytePos;
        }
        int finalRight = 8 - remainingBits;
        // Clear the bits to be written
        data[tailBytePos] &= ((1 << finalRight) - 1);
        // Write the final bits.
        data[tailBytePos] |= (value & ((1 << remainingBits) - 1)) << finalRight;
        skipBits(n);
        checkState();
    }

    public boolean readBit() {
        boolean returnValue = (data[bytePos] & (0x80 >> bitPos)) != 0;
        advanceBit();
        return returnValue;
    }

    public int readBits(int n) {
        if (n == 0) {
            return 0;
        }
        int returnValue = 0;
        // bitPos briefly holds the end of the read, counted from the current byte. For bitPos 5
        // and n 6 it becomes 11; the loop takes the current byte shifted left by 3, and the line
        // after the loop adds the top 3 bits of the next byte.
        bitPos += n;
        while (bitPos > 8) {
            bitPos -= 8;
            returnValue |= ((data[bytePos++] & 0xFF) << bitPos);
        }
        returnValue |= (data[bytePos] & 0xFF) >> (8 - bitPos);
        // This drops earlier stream bits that the shifts carried above bit n; for n of 32 the
        // shift is 0 and nothing is dropped.
        returnValue &= 0xffffffff >>> (32 - n);
        // A read that ends exactly on a byte boundary leaves bitPos at 8, which is moved to the
        // start of the next byte.
        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        checkState();
        return returnValue;
    }

    /**
     * Reads {@code length} bits into {@code array}, starting at byte {@code offset}.
     */
    public void readBytes(byte[] array, int offset, int length) {
        int i;
        // length >> 3 whole bytes are assembled first, each from the rest of the current byte and
        // the leading bits of the next.
        int convertedBytes = length >> 3;
        for (i = offset; i < offset + convertedBytes; i++) {
            array[i] = (byte) (data[bytePos++] << bitPos);
            array[i] |= (0xFF & data[bytePos]) >> (8 - bitPos);
        }
        // The length & 7 leftover bits go into the high end of the byte after the whole ones,
        // taking the next byte too when they cross a boundary.
        int convertedBits = length & 7;
        if (convertedBits == 0) {
            return;
        }
        array[i] &= (0xFF >> convertedBits);
        if (bitPos + convertedBits > 8) {
            array[i] |= (data[bytePos++] & 0xFF) << bitPos;
            bitPos -= 8;
        }
        bitPos += convertedBits;
        array[i] |= (0xFF & data[bytePos]) >> (8 - bitPos) << (8 - convertedBits);
        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        checkState();
    }

    public void resetFrom(ByteSource source) {
        resetWithLength(source.data, source.limit());
        // The source position is in bytes, so it becomes a byte-aligned bit offset.
        seekToBit(source.getPosition() * 8);
    }

    public void reset(byte[] newData) {
        resetWithLength(newData, newData.length);
    }

    public void resetWithLength(byte[] newData, int newLimit) {
        this.data = newData;
        this.bytePos = 0;
        this.bitPos = 0;
        this.limit = newLimit;
    }

    public void seekToBit(int position) {
        // For position 19 this gives bytePos 2 and bitPos 3.
        bytePos = position / 8;
        bitPos = position - (bytePos * 8);
        checkState();
    }

    public void advanceBit() {
        bitPos++;
        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        checkState();
    }

    public void skipBits(int amount) {
        bytePos += amount / 8;
        // bitPos can exceed 7 after the remainder is added; with bitPos 6 and amount 5 it reaches
        // 11, carries into bytePos and leaves bitPos 3.
        bitPos += amount - (amount / 8) * 8;
        if (bitPos > 7) {
            bytePos++;
            bitPos -= 8;
        }
        checkState();
    }
}
