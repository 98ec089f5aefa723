/*
 * Base for audio processors that keep the current format and a single output buffer.
 * setInputFormat stores sample rate, channel count and encoding and reports whether any of them
 * changed. A subclass fills the buffer that replaceOutputBuffer returns, and getOutput hands that
 * buffer out once, putting EMPTY_BUFFER back in its place. queueEndOfStream, flush and reset
 * update this shared state and then call the onQueueEndOfStream, onFlush and onReset hooks, which
 * do nothing here. A value of -1 means no format has been set, and isActive checks for that.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
    public boolean inputEnded;
    public ByteBuffer inputBuffer;
    public ByteBuffer outputBuffer;
    public int outputChannelCount;
    public int outputSampleRateHz;
    public int outputEncoding;

    public BaseAudioProcessor() {
        // Both buffers start as the shared EMPTY_BUFFER, so hasPendingOutput starts false and
        // isEnded depends only on inputEnded.
        this.outputBuffer = this.inputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.outputChannelCount = -1;
        this.outputSampleRateHz = -1;
        this.outputEncoding = -1;
    }

    /**
     * Reuses the held buffer when it has at least size bytes of capacity, resetting its position
     * and limit. Otherwise it allocates a direct buffer in native order: size 4096 against
     * capacity 1024 allocates a new one. The same object becomes the output, so any earlier output
     * that has not been read is overwritten.
     */
    public final ByteBuffer replaceOutputBuffer(int size) {
        if (this.inputBuffer.capacity() < size) {
            this.inputBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            this.inputBuffer.clear();
        }
        return this.outputBuffer = this.inputBuffer;
    }

    public final boolean setInputFormat(int sampleRateHz, int channelCount, int encoding) {
        boolean changed;
        if (sampleRateHz != this.outputSampleRateHz || channelCount != this.outputChannelCount || encoding != this.outputEncoding) {
            this.outputSampleRateHz = sampleRateHz;
            this.outputChannelCount = channelCount;
            this.outputEncoding = encoding;
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    public final boolean hasPendingOutput() {
        return this.outputBuffer.hasRemaining();
    }

    @Override
    public final void flush() {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
        this.onFlush();
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer output = this.outputBuffer;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return output;
    }

    @Override
    public int getOutputChannelCount() {
        return this.outputChannelCount;
    }

    @Override
    public int getOutputEncoding() {
        return this.outputEncoding;
    }

    @Override
    public int getOutputSampleRateHz() {
        return this.outputSampleRateHz;
    }

    @Override
    public boolean isActive() {
        boolean active;
        if (this.outputSampleRateHz != -1) {
            active = true;
        } else {
            active = false;
        }

        return active;
    }

    @Override
    public boolean isEnded() {
        boolean ended;
        // Ending needs both a queued end of stream and drained output, checked by identity with
        // EMPTY_BUFFER, which getOutput and flush put back.
        if (this.inputEnded && this.outputBuffer == AudioProcessor.EMPTY_BUFFER) {
            ended = true;
        } else {
            ended = false;
        }

        return ended;
    }

    @Override
    public final void queueEndOfStream() {
        this.inputEnded = true;
        this.onQueueEndOfStream();
    }

    @Override
    public final void reset() {
        // flush runs first to clear the output and the end flag; dropping the format afterwards
        // makes isActive return false.
        this.flush();
        this.inputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.outputSampleRateHz = -1;
        this.outputChannelCount = -1;
        this.outputEncoding = -1;
        this.onReset();
    }

    public void onFlush() {
    }

    public void onQueueEndOfStream() {
    }

    public void onReset() {
    }
}
