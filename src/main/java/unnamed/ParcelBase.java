package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import java.lang.reflect.Method;
import androidx.collection.ArrayMap;

/**
 * Reads and writes the fields of a versioned parcelable, each under its own tag. The method and
 * class caches are shared by a writer and the sub-writers it creates for nested values.
 */
public abstract class ParcelBase {
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Class> classes;

    public ParcelBase(ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods,
            ArrayMap<String, Class> classes) {
        this.readMethods = readMethods;
        this.writeMethods = writeMethods;
        this.classes = classes;
    }

    public abstract ParcelBase createSubWriter();

    /**
     * Moves the read position to the field with this tag; false when there is none.
     */
    public abstract boolean seekToField(int fieldTag);

    public abstract void startField(int fieldTag);

    public abstract void completeField();

    public abstract boolean readBoolean();

    public abstract void writeBoolean(boolean value);

    public abstract int readInt();

    public abstract void writeInt(int value);

    public abstract long readLong();

    public abstract void writeLong(long value);

    public abstract float readFloat();

    public abstract void writeFloat(float value);

    public abstract String readString();

    public abstract void writeString(String value);

    public abstract Bundle readBundle();

    public abstract void writeBundle(Bundle value);

    public abstract byte[] readByteArray();

    public abstract void writeByteArray(byte[] value);

    public abstract IBinder readStrongBinder();

    public abstract void writeStrongBinder(IBinder value);

    public abstract <T extends Parcelable> T readParcelable();

    public abstract void writeParcelable(Parcelable value);

    public abstract CharSequence readCharSequence();

    public abstract void writeCharSequence(CharSequence value);
}
