/*
 * Base for readers that decode numbers and strings from bytes addressed by absolute index.
 * Subclasses supply getByte, getBytes, validateIndex and getPosition. Every fixed-width read here
 * calls validateIndex with its width before touching bytes, then assembles the value according to
 * the shared byte-order flag. That flag starts as big-endian (Motorola) and, once
 * setMotorolaByteOrder changes it, applies to all later reads. String reads go straight to
 * getBytes without that check.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * <p>An abstract reader that allows random access to sequential data.</p>
 */
public abstract class RandomAccessReader
{
    public boolean _isMotorolaByteOrder = true;

    /**
     * bitOffset counts from the least significant bit of byte 0 and ignores byte order: offset 10
     * reads byte 1, bit 2, i.e. (byte >> 2) & 1.
     */
    public boolean getBit(int bitOffset) throws IOException
    {
        int index = bitOffset / 8;
        int bit = bitOffset % 8;

        validateIndex(index, 1);

        int bits = getByte(index);

        return ((bits >> bit) & 1) == 1;
    }

    /**
     * Reinterprets the eight bytes, read in the current byte order, as raw double bits; getFloat
     * does the same with four bytes.
     */
    public double getDouble(int index) throws IOException
    {
        return Double.longBitsToDouble(getInt64(index));
    }

    public float getFloat(int offset) throws IOException
    {
        return Float.intBitsToFloat(getInt32(offset));
    }

    public short getInt16(int index) throws IOException
    {
        validateIndex(index, 2);

        short b1;
        short b0;

        if (_isMotorolaByteOrder)
        {
            // Motorola - MSB first
            b1 = (short)getByte(index);
            b0 = (short)getByte(index + 1);
        }
        else
        {
            // Intel ordering - LSB first
            b0 = (short)getByte(index);
            b1 = (short)getByte(index + 1);
        }

        // The masks drop the sign extension from getByte, and the short cast restores the sign:
        // big-endian FF FE gives -2, whereas getUInt16 gives 65534.
        return (short)(b1 << 8 & 0xFF00 | (b0 & 0xFF));
    }

    public int getInt24(int index) throws IOException
    {
        validateIndex(index, 3);

        int b2, b1, b0;

        if (_isMotorolaByteOrder) {
            // Motorola - MSB first (big endian)
            b2 = getByte(index);
            b1 = getByte(index + 1);
            b0 = getByte(index + 2);
        } else {
            // Intel ordering - LSB first (little endian)
            b0 = getByte(index);
            b1 = getByte(index + 1);
            b2 = getByte(index + 2);
        }

        // The result is not sign-extended, so it ranges from 0 to 16777215; bytes 01 02 03 give
        // 66051 big-endian and 197121 little-endian.
        return ((b2 << 16) & 0xFF0000) | ((b1 << 8) & 0xFF00) | (b0 & 0xFF);

    }

    public int getInt32(int index) throws IOException
    {
        validateIndex(index, 4);

        int b3;
        int b2;
        int b1;
        int b0;

        if (_isMotorolaByteOrder)
        {
            // Motorola - MSB first
            b3 = getByte(index);
            b2 = getByte(index + 1);
            b1 = getByte(index + 2);
            b0 = getByte(index + 3);
        }
        else
        {
            // Intel ordering - LSB first
            b0 = getByte(index);
            b1 = getByte(index + 1);
            b2 = getByte(index + 2);
            b3 = getByte(index + 3);
        }

        // Signed result: bytes 00 00 01 00 give 256 big-endian and 65536 little-endian, and FF FF
        // FF FF gives -1.
        return (b3 << 24 & 0xFF000000) |
            (b2 << 16 & 0xFF0000) |
            (b1 << 8 & 0xFF00) |
            (b0 & 0xFF);
    }

    public long getInt64(int index) throws IOException
    {
        validateIndex(index, 8);

        long high;
        long low;

        long b7;
        long b6;
        long b5;
        long b4;
        long b3;
        long b2;
        long b1;
        long b0;

        if (_isMotorolaByteOrder)
        {
            // Motorola - MSB first
            b7 = getByte(index);
            b6 = getByte(index + 1);
            b5 = getByte(index + 2);
            b4 = getByte(index + 3);
            b3 = getByte(index + 4);
            b2 = getByte(index + 5);
            b1 = getByte(index + 6);
            b0 = getByte(index + 7);
        }
        else
        {
            // Intel ordering - LSB first
            b0 = getByte(index);
            b1 = getByte(index + 1);
            b2 = getByte(index + 2);
            b3 = getByte(index + 3);
            b4 = getByte(index + 4);
            b5 = getByte(index + 5);
            b6 = getByte(index + 6);
            b7 = getByte(index + 7);
        }

        // Build each 32-bit half, then combine them into the 64-bit value.
        high = (b7 << 24 & 0xFF000000) |
               (b6 << 16 & 0xFF0000) |
            (b5 << 8 & 0xFF00) |
            (b4 & 0xFF);

        low = (b3 << 24 & 0xFF000000) |
            (b2 << 16 & 0xFF0000) |
            (b1 << 8 & 0xFF00) |
            (b0 & 0xFF);

        // high and low can carry sign-extended upper bits from the int masks. Shifting high by 32
        // and masking low to 32 bits discards them before the halves are joined.
        long value = (high << 32L & 0xFFFFFFFF00000000L) |
            (low & 0xFFFFFFFFL);

        return value;
    }


    /**
     * Returns the byte as signed, -128 to 127; getUInt8 gives 0 to 255.
     */
    public byte getInt8(int index) throws IOException
    {
        validateIndex(index, 1);

        return getByte(index);
    }

    /**
     * Reads exactly maxLengthBytes and keeps the bytes before the first zero, or all of them if
     * there is none, decoded with the platform default charset.
     */
    public String getNullTerminatedString(int index, int maxLengthBytes) throws IOException
    {
        byte[] bytes = getBytes(index, maxLengthBytes);

        int count = 0;

        while (count < bytes.length && bytes[count] != '\0')
            count++;

        return new String(bytes, 0, count);
    }

    /**
     * Gets a 16.16 fixed point float from the buffer.
     * <p>
     * Format is a 16-bit unsigned integer, immediately followed by a 16-bit unsigned fraction. The decimal
     * place is in the centre between these two.
     */
    public float getFixedPoint(int index) throws IOException
    {
        validateIndex(index, 4);

        float res;

        // The integer part comes first, then the fraction over 65536: big-endian 00 01 80 00 gives
        // 1 + 32768/65536 = 1.5. Little-endian takes the integer from the last two bytes.
        if (_isMotorolaByteOrder)
        {
            // Motorola - MSB first
            res = (getByte(index) & 0xFF) << 8 | (getByte(index + 1) & 0xFF);
            res += ((getByte(index + 2) & 0xFF) << 8 | (getByte(index + 3) & 0xFF)) / 65536.0;
        }
        else
        {
            // Intel ordering - LSB first
            res = (getByte(index + 3) & 0xFF) << 8 | (getByte(index + 2) & 0xFF);
            res += ((getByte(index + 1) & 0xFF) << 8 | (getByte(index) & 0xFF)) / 65536.0;
        }

        return res;
    }

    /**
     * Decodes with the platform default charset and keeps any zero bytes.
     */
    public String getString(int index, int bytesRequested) throws IOException
    {
        return new String(getBytes(index, bytesRequested));
    }

    public String getStringWithCharset(int index, int bytesRequested, String charset) throws IOException
    {
        byte[] bytes = getBytes(index, bytesRequested);

        // An unsupported charset falls back to the platform default
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public int getUInt16(int index) throws IOException
    {
        validateIndex(index, 2);

        int b1;
        int b0;

        if (_isMotorolaByteOrder)
        {
            // Motorola - MSB first
            b1 = (int)getByte(index);
            b0 = (int)getByte(index + 1);
        }
        else
        {
            // Intel ordering - LSB first
            b0 = (int)getByte(index);
            b1 = (int)getByte(index + 1);
        }

        // The result is always 0 to 65535, since the masks strip sign extension.
        return (b1 << 8 & 0xFF00) |
               (b0 & 0xFF);
    }

    public long getUInt32(int index) throws IOException
    {
        validateIndex(index, 4);

        long b3;
        long b2;
        long b1;
        long b0;

        if (_isMotorolaByteOrder)
        {
            // Motorola - MSB first
            b3 = getByte(index);
            b2 = getByte(index + 1);
            b1 = getByte(index + 2);
            b0 = getByte(index + 3);
        }
        else
        {
            // Intel ordering - LSB first
            b0 = getByte(index);
            b1 = getByte(index + 1);
            b2 = getByte(index + 2);
            b3 = getByte(index + 3);
        }

        // The long masks keep the top byte positive, so FF FF FF FF yields 4294967295, not -1.
        return (b3 << 24 & 0xFF000000L) |
               (b2 << 16 & 0xFF0000L) |
               (b1 << 8 & 0xFF00L) |
               (b0 & 0xFFL);
    }

    public short getUInt8(int index) throws IOException
    {
        validateIndex(index, 1);

        return (short) (getByte(index) & 0xff);
    }

    public boolean getMotorolaByteOrder() {
        return _isMotorolaByteOrder;
    }

    public void setMotorolaByteOrder(boolean motorolaByteOrder) {
        this._isMotorolaByteOrder = motorolaByteOrder;
    }

    /**
     * These are subclass hooks: the reads above call validateIndex before getByte, so any range
     * check lives in validateIndex.
     */
    public abstract long getPosition() throws IOException;

    public abstract void validateIndex(int index, int bytesRequested) throws IOException;

    public abstract byte getByte(int index) throws IOException;

    public abstract byte[] getBytes(int index, int count) throws IOException;
}
