package unnamed;

/**
 * Receives the values of a metadata structure as they are read: frames, the values in them by
 * tag id, and the warnings and errors met.
 */
public interface DataSink {

    /**
     * Returns to the frame that was current before the last one was entered.
     */
    void popFrame();

    /**
     * Records a warning about the data being read.
     */
    void warn(String msg);

    /**
     * Records an error in the data being read.
     */
    void error(String msg);

    void setByte(int id, byte value);

    void setByteArray(int id, byte[] values);

    void setInt(int id, int value);

    void setIntArray(int id, int[] values);

    void setDoubleArray(int id, double[] values);

    void setFraction(int id, Fraction dbl);

    void setUnsignedShort(int id, int sint);

    void setLong(int id, long lng);

    void setLongArray(int id, long[] values);

    void setUnsignedByte(int id, int value);

    void setShortArray(int id, short[] values);

    void setUnsignedShortArray(int id, short[] values);

    void setUnsignedIntArray(int id, int[] values);

    void setShort(int id, short val);

    void setFloat(int id, float dbl);

    void setFloatArray(int id, float[] values);

    void setDouble(int id, double val);

    void setUnsignedByteArray(int id, byte[] values);

    void setFractionArray(int id, Fraction[] values);

    void setString(int id, String string);
}
