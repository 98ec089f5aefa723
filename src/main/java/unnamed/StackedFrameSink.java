/*
 * Maps a DataSink's typed value calls onto a tree of DuckyBase directories registered with an
 * ExtractedMetadata sink. The constructor creates the root directory reflectively from a class;
 * navigateTo saves the current directory, creates a child linked to it as parent and registers it,
 * and popFrame returns to the saved one. Every value, warning and error call writes to whichever
 * directory is current, so values land in the directory opened by the latest navigateTo not yet
 * matched by popFrame.
 */
package unnamed;

import java.util.Stack;

public abstract class StackedFrameSink implements DataSink
{
    public final ExtractedMetadata sink;
    public DuckyBase current;

    public final Stack<DuckyBase> backStack = new Stack<DuckyBase>();

    /**
     * newInstance needs an accessible no-argument constructor; its checked exceptions are rethrown
     * unchecked, and the root is registered with the sink before any value arrives.
     */
    public StackedFrameSink(ExtractedMetadata sink, Class<? extends DuckyBase> initialType) {
        this.sink = sink;
        try {
            current = initialType.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        sink.addDirectory(current);
    }

    /**
     * The child is registered with the sink as well as linked to its parent, so the sink holds
     * every directory, not only the root.
     */
    public void navigateTo(Class<? extends DuckyBase> frame) {
        backStack.push(current);

        try {
            DuckyBase newCurrent = frame.newInstance();
            newCurrent.setParent(current);
            current = newCurrent;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        sink.addDirectory(current);
    }

    @Override
    public void popFrame() {
        // Restores the directory that was current before the latest navigateTo; with nothing
        // saved, current becomes null.
        current = backStack.empty() ? null : backStack.pop();
    }

    /**
     * Warnings and errors are both stored through addError, so the directory cannot tell them
     * apart.
     */
    @Override
    public void warn(String msg) {
        current.addError(msg);
    }

    @Override
    public void error(String msg) {
        current.addError(msg);
    }

    /**
     * Bytes, shorts and their unsigned forms all go through setInt; signed values are
     * sign-extended, so a byte 0xFF is stored as -1, while unsigned forms already arrive as int.
     */
    @Override
    public void setByte(int id, byte value) {
        current.setInt(id, value);
    }

    @Override
    public void setByteArray(int id, byte[] values) {
        current.setByteArray(id, values);
    }

    @Override
    public void setInt(int id, int value) {
        current.setInt(id, value);
    }

    @Override
    public void setIntArray(int id, int[] values) {
        current.setIntArray(id, values);
    }

    @Override
    public void setDoubleArray(int id, double[] values) {
        current.setDoubleArray(id, values);
    }

    @Override
    public void setFraction(int id, Fraction dbl) {
        current.setFraction(id, dbl);
    }

    @Override
    public void setUnsignedShort(int id, int sint) {
        current.setInt(id, sint);
    }

    @Override
    public void setLong(int id, long lng) {
        current.setLong(id, lng);
    }

    /**
     * Long, short and unsigned integer arrays go through the generic setNumberArray, while
     * unsigned byte arrays share setByteArray with signed ones.
     */
    @Override
    public void setLongArray(int id, long[] values) {
        current.setNumberArray(id, values);
    }

    @Override
    public void setUnsignedByte(int id, int value) {
        current.setInt(id, value);
    }

    @Override
    public void setShortArray(int id, short[] values) {
        current.setNumberArray(id, values);
    }

    @Override
    public void setUnsignedShortArray(int id, short[] values) {
        current.setNumberArray(id, values);
    }

    @Override
    public void setUnsignedIntArray(int id, int[] values) {
        current.setNumberArray(id, values);
    }

    @Override
    public void setShort(int id, short val) {
        current.setInt(id, val);
    }

    @Override
    public void setFloat(int id, float dbl) {
        current.setFloat(id, dbl);
    }

    @Override
    public void setFloatArray(int id, float[] values) {
        current.setFloatArray(id, values);
    }

    @Override
    public void setDouble(int id, double val) {
        current.setDouble(id, val);
    }

    @Override
    public void setUnsignedByteArray(int id, byte[] values) {
        current.setByteArray(id, values);
    }

    @Override
    public void setFractionArray(int id, Fraction[] values) {
        current.setFractionArray(id, values);
    }

    @Override
    public void setString(int id, String string) {
        current.setString(id, string);
    }
}
