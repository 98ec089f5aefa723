package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;
import androidx.collection.ArrayMap;

/**
 * Each field is written as [length int][tag int][payload]. The length counts from the field start
 * and includes both header ints. Reading skips whole fields by that length.
 */
public class ParcelReaderWriter extends ParcelBase {

    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;

    public final SparseIntArray positionByTag = new SparseIntArray();
    public int currentTag = -1;

    public int readPosition = 0;
    public int currentFieldTag = -1;

    public final String prefix;

    public ParcelReaderWriter(Parcel parcel) {
        // Covers the parcel from its current position to its data size.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    public ParcelReaderWriter(Parcel parcel, int startPosition, int endPosition, String prefix,
            ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods,
            ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.readPosition = startPosition;

        this.prefix = prefix;
    }

    @Override
    public ParcelBase createSubWriter() {
        // The child starts at the current write position. It ends at the parent's end if the
        // parent has not read yet, otherwise at the parent's read position. Its prefix gains two
        // spaces.
        return new ParcelReaderWriter(parcel, parcel.dataPosition(),
                readPosition == startPosition ? endPosition : readPosition, prefix + "  ",
                readMethods, writeMethods, classes);
    }

    @Override
    public boolean seekToField(int fieldTag) {
        // Walks field headers until the tag is found, the end is reached, or the current tag sorts
        // after the target.
        for (;;) {
            if (readPosition >= endPosition) {
                return currentFieldTag == fieldTag;
            }
            if (currentFieldTag == fieldTag) {
                return true;
            }

            // Tags are compared as strings, so "10" sorts before "9". Seeking 9 while at tag 10
            // keeps scanning.
            if (String.valueOf(currentFieldTag).compareTo(String.valueOf(fieldTag)) > 0) {
                return false;
            }

            // After the header is read, the parcel sits at the field's payload. readPosition moves
            // past the whole field, header included.
            parcel.setDataPosition(readPosition);
            int length = parcel.readInt();
            currentFieldTag = parcel.readInt();
            readPosition += length;
        }
    }

    @Override
    public void startField(int fieldTag) {
        // Closes the previous field first, so only one field is open at a time.
        completeField();

        currentTag = fieldTag;
        positionByTag.put(fieldTag, parcel.dataPosition());

        // Write placeholders for length and tag.
        writeInt(0);
        writeInt(fieldTag);
    }

    @Override
    public void completeField() {
        if (currentTag >= 0) {
            // The length includes the 8 header bytes. A field holding one int gets a length of 12.
            int oldPosition = positionByTag.get(currentTag);
            int newPosition = parcel.dataPosition();
            // Backpatch the field length.
            parcel.setDataPosition(oldPosition);
            parcel.writeInt(newPosition - oldPosition);

            // Restores the write position to the end of the data.
            parcel.setDataPosition(newPosition);
        }
    }

    @Override
    public boolean readBoolean() {
        // Any non-zero int reads as true.
        return parcel.readInt() != 0;
    }

    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public long readLong() {
        return parcel.readLong();
    }

    @Override
    public void writeLong(long value) {
        parcel.writeLong(value);
    }

    @Override
    public float readFloat() {
        return parcel.readFloat();
    }

    @Override
    public void writeFloat(float value) {
        parcel.writeFloat(value);
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    @Override
    public Bundle readBundle() {
        return parcel.readBundle(ParcelReaderWriter.class.getClassLoader());
    }

    @Override
    public void writeBundle(Bundle bundle) {
        parcel.writeBundle(bundle);
    }

    @Override
    public byte[] readByteArray() {
        int length = parcel.readInt();
        // A negative length, written as -1 for null, yields a null array.
        if (length < 0) {
            return null;
        }
        byte[] result = new byte[length];
        parcel.readByteArray(result);
        return result;
    }

    @Override
    public void writeByteArray(byte[] values) {
        if (values != null) {
            parcel.writeInt(values.length);
            // Parcel.writeByteArray also writes its own length, which readByteArray(result) checks
            // against result.length.
            parcel.writeByteArray(values);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public IBinder readStrongBinder() {
        return parcel.readStrongBinder();
    }

    @Override
    public void writeStrongBinder(IBinder value) {
        parcel.writeStrongBinder(value);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelReaderWriter.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, parcel, 0);
    }
}
