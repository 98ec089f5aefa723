/*
 * Keeps the latest 1024 double samples in a fixed array; writers claim slots through an atomic
 * counter, and size grows to 1024, then stays there.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class SampleRingBuffer {
    public final double[] samples = new double[1024];
    public final AtomicInteger writeCount = new AtomicInteger();

    public void add(double sample) {
        // wraps around the 1024-slot buffer
        int pos = writeCount.getAndIncrement() & 0x3ff;
        samples[pos] = sample;
    }

    public DoubleSlice snapshot() {
        // After wrapping, slot 0 no longer holds the oldest sample, so the slice is in slot order,
        // not time order.
        return DoubleSlice.of(samples, 0, size());
    }

    public int size() {
        return Math.min(samples.length, writeCount.get());
    }
}
