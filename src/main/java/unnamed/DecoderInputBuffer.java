/*
 * Wraps a data ByteBuffer that grows on demand according to the mode fixed at construction: heap,
 * direct, or disabled, where any growth throws. When ensureCapacity must reallocate it keeps the
 * bytes written before the buffer's position, and flip readies data and supplemental data for
 * reading. Supplemental data is reused when large enough and always reset to the requested size.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

public class DecoderInputBuffer extends DecoderBuffer {

    public static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;
    public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;


    public final SampleCryptoInfo cryptoInfo;

    public final int bufferMode;
    public ByteBuffer data;
    public ByteBuffer supplementalData;
    public long timeUs;

    public DecoderInputBuffer(int bufferMode) {
        this.cryptoInfo = new SampleCryptoInfo();
        this.bufferMode = bufferMode;
    }

    public static DecoderInputBuffer create() {
        return new DecoderInputBuffer(BUFFER_REPLACEMENT_MODE_DISABLED);
    }

    @Override
    public void clear() {
        super.clear();
        if (data != null) {
            ((Buffer) data).clear();
        }
    }

    public final ByteBuffer allocateBuffer(int onCapacity) {
        if (bufferMode == BUFFER_REPLACEMENT_MODE_NORMAL) {
            return ByteBuffer.allocate(onCapacity);
        } else if (bufferMode == BUFFER_REPLACEMENT_MODE_DIRECT) {
            return ByteBuffer.allocateDirect(onCapacity);
        } else {
            // In disabled mode any request for a new buffer fails, reporting the current capacity
            // against the requested size.
            int currentCapacity = data == null ? 0 : data.capacity();
            throw new IllegalStateException("Buffer too small (" + currentCapacity + " < " + onCapacity + ")");
        }
    }

    @EnsuresNonNull("data")
    public void ensureCapacity(int newCapacity) {
        if (data == null) {
            data = allocateBuffer(newCapacity);
            return;
        }
        int currentCapacity = data.capacity();
        int onPosition = data.position();
        // The need counts bytes already written. Example: position 100 and newCapacity 50 need
        // 150; with capacity 128 a 150-byte buffer is allocated and the first 100 bytes are
        // copied.
        int requiredCapacity = onPosition + newCapacity;
        if (currentCapacity >= requiredCapacity) {
            return;
        }

        ByteBuffer newData = allocateBuffer(requiredCapacity);
        // Only bytes from 0 up to the old position are copied, and the new buffer's position ends
        // just after them.
        if (onPosition > 0) {
            ((Buffer) data).position(0);
            ((Buffer) data).limit(onPosition);
            newData.put(data);
        }
        data = newData;
    }

    public final void flip() {
        ((Buffer) data).flip();
        if (supplementalData != null) {
            ((Buffer) supplementalData).flip();
        }
    }

    @EnsuresNonNull("supplementalData")
    public void ensureSupplementalCapacity(int size) {
        if (supplementalData == null || supplementalData.capacity() < size) {
            supplementalData = ByteBuffer.allocate(size);
        }
        ((Buffer) supplementalData).position(0);
        ((Buffer) supplementalData).limit(size);
    }

    public final boolean isEncrypted() {
        return getFlag(1073741824);
    }

    public final boolean isPlaceholder() {
        // A placeholder has no buffer yet and, in disabled mode, can never get one.
        return data == null && bufferMode == BUFFER_REPLACEMENT_MODE_DISABLED;
    }

}
