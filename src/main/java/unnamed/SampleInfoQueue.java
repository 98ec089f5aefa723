package unnamed;

/**
 * The timing, flags, positions and formats of the samples that a {@link SampleDataQueue} holds, in a
 * circular queue. Indices are absolute: they count every sample written since the last reset.
 */
public final class SampleInfoQueue {

    /**
     * Where the data of the sample just read lies, and how it is encrypted.
     */
    public static final class InfoHolder {

        public int size;
        public long offset;
        public TrackOutput.CryptoData cryptoData;
    }

    public static final int SAMPLE_CAPACITY_INCREMENT = 1000;

    public int capacity;
    public long[] offsets;
    public int[] sizes;
    public int[] flags;
    public long[] timesUs;
    public TrackOutput.CryptoData[] cryptoDatas;
    public Format[] formats;

    /**
     * Samples in the queue.
     */
    public int length;
    /**
     * Absolute index of the first sample in the queue.
     */
    public int absoluteFirstIndex;
    /**
     * Index in the arrays of the first sample.
     */
    public int relativeFirstIndex;
    /**
     * Read position, relative to the first sample.
     */
    public int readPosition;

    public long largestDiscardedTimestampUs;
    public long largestQueuedTimestampUs;
    public boolean isLastSampleQueued;
    public boolean upstreamKeyframeRequired;
    public boolean upstreamFormatRequired;
    public Format upstreamFormat;

    public SampleInfoQueue() {
        capacity = SAMPLE_CAPACITY_INCREMENT;
        offsets = new long[capacity];
        timesUs = new long[capacity];
        flags = new int[capacity];
        sizes = new int[capacity];
        cryptoDatas = new TrackOutput.CryptoData[capacity];
        formats = new Format[capacity];
        largestDiscardedTimestampUs = Long.MIN_VALUE;
        largestQueuedTimestampUs = Long.MIN_VALUE;
        upstreamFormatRequired = true;
        upstreamKeyframeRequired = true;
    }

    /**
     * Empties the queue.
     *
     * @param resetUpstreamFormat Whether the upstream format is forgotten too, so that a format
     *     must be given again before the next sample.
     */
    public void reset(boolean resetUpstreamFormat) {
        length = 0;
        absoluteFirstIndex = 0;
        relativeFirstIndex = 0;
        readPosition = 0;
        upstreamKeyframeRequired = true;
        largestDiscardedTimestampUs = Long.MIN_VALUE;
        largestQueuedTimestampUs = Long.MIN_VALUE;
        isLastSampleQueued = false;
        if (resetUpstreamFormat) {
            upstreamFormat = null;
            upstreamFormatRequired = true;
        }
    }

    public int getWriteIndex() {
        return absoluteFirstIndex + length;
    }

    /**
     * Drops the samples from {@code discardFromIndex} to the end of the queue.
     *
     * @return The byte offset of the first dropped sample, or of the end of the data if none is
     *     left.
     */
    public long discardUpstreamSamples(int discardFromIndex) {
        int discardCount = getWriteIndex() - discardFromIndex;
        Checks.checkArgument(0 <= discardCount && discardCount <= (length - readPosition));
        length -= discardCount;
        largestQueuedTimestampUs = Math.max(largestDiscardedTimestampUs, getLargestTimestamp(length));
        isLastSampleQueued = discardCount == 0 && isLastSampleQueued;
        if (length == 0) {
            return 0;
        }
        int relativeLastWriteIndex = getRelativeIndex(length - 1);
        return offsets[relativeLastWriteIndex] + sizes[relativeLastWriteIndex];
    }

    public int getFirstIndex() {
        return absoluteFirstIndex;
    }

    public int getReadIndex() {
        return absoluteFirstIndex + readPosition;
    }

    /**
     * Returns the count of samples left to read.
     */
    public int getReadableSampleCount() {
        return length - readPosition;
    }

    /**
     * Returns whether a sample is left to read.
     */
    public synchronized boolean isReady() {
        return readPosition != length;
    }

    public synchronized Format getUpstreamFormat() {
        return upstreamFormatRequired ? null : upstreamFormat;
    }

    public synchronized long getLargestQueuedTimestampUs() {
        return largestQueuedTimestampUs;
    }

    /**
     * Returns the largest timestamp of the samples read or discarded so far.
     */
    public synchronized long getLargestReadTimestampUs() {
        return Math.max(largestDiscardedTimestampUs, getLargestTimestamp(readPosition));
    }

    public synchronized boolean isLastSampleQueued() {
        return isLastSampleQueued;
    }

    /**
     * Moves the read position back to the first sample.
     */
    public synchronized void rewind() {
        readPosition = 0;
    }

    /**
     * Reads the next format or sample.
     *
     * @param formatRequired Whether the format is handed out even if it did not change.
     * @param loadingFinished Whether no more samples will be written.
     * @param fullInfoHolderDataOnly Whether a flags-only buffer (one without data) still moves the
     *     read position past the sample and fills {@code extrasHolder}.
     * @param downstreamFormat The format last handed out.
     * @return -5 if a format was read, -4 if a sample was read, -3 if nothing was.
     */
    public synchronized int read(FormatHolder formatHolder, DecoderInputBuffer buffer,
            boolean formatRequired, boolean loadingFinished, boolean fullInfoHolderDataOnly,
            Format downstreamFormat, InfoHolder extrasHolder) {
        if (!isReady()) {
            if (loadingFinished || isLastSampleQueued) {
                buffer.flags = 4;
                return -4;
            } else if (upstreamFormat != null && (formatRequired || upstreamFormat != downstreamFormat)) {
                formatHolder.format = upstreamFormat;
                return -5;
            } else {
                return -3;
            }
        }

        int relativeReadIndex = getRelativeIndex(readPosition);
        if (formatRequired || formats[relativeReadIndex] != downstreamFormat) {
            formatHolder.format = formats[relativeReadIndex];
            return -5;
        }

        buffer.flags = flags[relativeReadIndex];
        buffer.timeUs = timesUs[relativeReadIndex];
        if (buffer.isPlaceholder() && !fullInfoHolderDataOnly) {
            return -4;
        }

        extrasHolder.size = sizes[relativeReadIndex];
        extrasHolder.offset = offsets[relativeReadIndex];
        extrasHolder.cryptoData = cryptoDatas[relativeReadIndex];

        readPosition++;
        return -4;
    }

    /**
     * Moves the read position to the keyframe at or before {@code timeUs}.
     *
     * @param allowEndOfQueue Whether the position may move to the end of the queue when
     *     {@code timeUs} is past the last sample.
     * @param allowTimeBeyondBuffer Whether the move may happen when {@code timeUs} is past the last
     *     sample queued.
     * @return The count of samples skipped, or -1 if the position did not move.
     */
    public synchronized int skipTo(long timeUs, boolean allowEndOfQueue, boolean allowTimeBeyondBuffer) {
        int relativeReadIndex = getRelativeIndex(readPosition);
        if (!isReady() || timeUs < timesUs[relativeReadIndex]
                || (timeUs > largestQueuedTimestampUs && !allowTimeBeyondBuffer)) {
            return -1;
        }
        int offset = findSampleBefore(relativeReadIndex, length - readPosition, timeUs, true);
        if (offset == -1) {
            return -1;
        }
        readPosition += offset;
        return offset;
    }

    /**
     * Drops the samples before the keyframe at or before {@code timeUs}.
     *
     * @param toKeyframe Whether to drop only up to a keyframe.
     * @param stopAtReadPosition Whether to keep the samples from the read position on.
     * @return The byte offset up to which data can be dropped, or -1 if nothing is dropped.
     */
    public synchronized long discardTo(long timeUs, boolean toKeyframe, boolean stopAtReadPosition) {
        if (length == 0 || timeUs < timesUs[relativeFirstIndex]) {
            return -1;
        }
        int searchLength = stopAtReadPosition && readPosition != length ? readPosition + 1 : length;
        int discardCount = findSampleBefore(relativeFirstIndex, searchLength, timeUs, toKeyframe);
        if (discardCount == -1) {
            return -1;
        }
        return discardSamples(discardCount);
    }

    /**
     * Drops the samples before the read position.
     *
     * @return The byte offset up to which data can be dropped, or -1 if nothing is dropped.
     */
    public synchronized long discardToRead() {
        if (readPosition == 0) {
            return -1;
        }
        return discardSamples(readPosition);
    }

    /**
     * Sets the format of the samples that follow.
     *
     * @return Whether the format changed.
     */
    public synchronized boolean setUpstreamFormat(Format format) {
        if (format == null) {
            upstreamFormatRequired = true;
            return false;
        }
        upstreamFormatRequired = false;
        if (Format.equal(format, upstreamFormat)) {
            // The equal format is kept, so that readers comparing instances see no change.
            return false;
        }
        upstreamFormat = format;
        return true;
    }

    /**
     * Adds a sample at the end of the queue.
     */
    public synchronized void commitSample(long timeUs, int sampleFlags, long offset, int size,
            TrackOutput.CryptoData cryptoData) {
        if (upstreamKeyframeRequired) {
            if ((sampleFlags & 1) == 0) {
                return;
            }
            upstreamKeyframeRequired = false;
        }
        Checks.checkState(!upstreamFormatRequired);

        // Flag 0x20000000 marks the last sample of the stream.
        isLastSampleQueued = (sampleFlags & 0x20000000) != 0;
        largestQueuedTimestampUs = Math.max(largestQueuedTimestampUs, timeUs);

        int relativeEndIndex = getRelativeIndex(length);
        timesUs[relativeEndIndex] = timeUs;
        offsets[relativeEndIndex] = offset;
        sizes[relativeEndIndex] = size;
        flags[relativeEndIndex] = sampleFlags;
        cryptoDatas[relativeEndIndex] = cryptoData;
        formats[relativeEndIndex] = upstreamFormat;

        length++;
        if (length == capacity) {
            // The queue is full: every array grows, and the samples move to its start.
            int newCapacity = capacity + SAMPLE_CAPACITY_INCREMENT;
            long[] newOffsets = new long[newCapacity];
            long[] newTimesUs = new long[newCapacity];
            int[] newFlags = new int[newCapacity];
            int[] newSizes = new int[newCapacity];
            TrackOutput.CryptoData[] newCryptoDatas = new TrackOutput.CryptoData[newCapacity];
            Format[] newFormats = new Format[newCapacity];
            int beforeWrap = capacity - relativeFirstIndex;
            System.arraycopy(offsets, relativeFirstIndex, newOffsets, 0, beforeWrap);
            System.arraycopy(timesUs, relativeFirstIndex, newTimesUs, 0, beforeWrap);
            System.arraycopy(flags, relativeFirstIndex, newFlags, 0, beforeWrap);
            System.arraycopy(sizes, relativeFirstIndex, newSizes, 0, beforeWrap);
            System.arraycopy(cryptoDatas, relativeFirstIndex, newCryptoDatas, 0, beforeWrap);
            System.arraycopy(formats, relativeFirstIndex, newFormats, 0, beforeWrap);
            int afterWrap = relativeFirstIndex;
            System.arraycopy(offsets, 0, newOffsets, beforeWrap, afterWrap);
            System.arraycopy(timesUs, 0, newTimesUs, beforeWrap, afterWrap);
            System.arraycopy(flags, 0, newFlags, beforeWrap, afterWrap);
            System.arraycopy(sizes, 0, newSizes, beforeWrap, afterWrap);
            System.arraycopy(cryptoDatas, 0, newCryptoDatas, beforeWrap, afterWrap);
            System.arraycopy(formats, 0, newFormats, beforeWrap, afterWrap);
            offsets = newOffsets;
            timesUs = newTimesUs;
            flags = newFlags;
            sizes = newSizes;
            cryptoDatas = newCryptoDatas;
            formats = newFormats;
            relativeFirstIndex = 0;
            capacity = newCapacity;
        }
    }

    /**
     * Decides whether a keyframe at {@code timeUs} may be spliced in after the samples queued,
     * dropping the unread samples at or after that time.
     *
     * @return Whether the splice may happen.
     */
    public synchronized boolean trySplice(long timeUs) {
        if (length == 0) {
            return timeUs > largestDiscardedTimestampUs;
        }
        long largestReadTimestampUs = Math.max(largestDiscardedTimestampUs, getLargestTimestamp(readPosition));
        if (largestReadTimestampUs >= timeUs) {
            return false;
        }
        int retainCount = length;
        int relativeSampleIndex = getRelativeIndex(length - 1);
        while (retainCount > readPosition && timesUs[relativeSampleIndex] >= timeUs) {
            retainCount--;
            relativeSampleIndex--;
            if (relativeSampleIndex == -1) {
                relativeSampleIndex = capacity - 1;
            }
        }
        discardUpstreamSamples(absoluteFirstIndex + retainCount);
        return true;
    }

    /**
     * Finds the last sample at or before {@code timeUs} among {@code length} samples from
     * {@code relativeStartIndex}.
     *
     * @return Its offset from the start, or -1 if there is none.
     */
    public int findSampleBefore(int relativeStartIndex, int length, long timeUs, boolean keyframe) {
        int sampleCountToTarget = -1;
        int searchIndex = relativeStartIndex;
        for (int i = 0; i < length && timesUs[searchIndex] <= timeUs; i++) {
            if (!keyframe || (flags[searchIndex] & 1) != 0) {
                sampleCountToTarget = i;
            }
            searchIndex++;
            if (searchIndex == capacity) {
                searchIndex = 0;
            }
        }
        return sampleCountToTarget;
    }

    /**
     * Drops the first {@code discardCount} samples.
     *
     * @return The byte offset up to which data can be dropped.
     */
    public long discardSamples(int discardCount) {
        largestDiscardedTimestampUs = Math.max(largestDiscardedTimestampUs, getLargestTimestamp(discardCount));
        length -= discardCount;
        absoluteFirstIndex += discardCount;
        relativeFirstIndex += discardCount;
        if (relativeFirstIndex >= capacity) {
            relativeFirstIndex -= capacity;
        }
        readPosition -= discardCount;
        if (readPosition < 0) {
            readPosition = 0;
        }
        if (length == 0) {
            int relativeLastDiscardIndex = (relativeFirstIndex == 0 ? capacity : relativeFirstIndex) - 1;
            return offsets[relativeLastDiscardIndex] + sizes[relativeLastDiscardIndex];
        } else {
            return offsets[relativeFirstIndex];
        }
    }

    /**
     * Returns the largest timestamp among the first {@code length} samples, or Long.MIN_VALUE
     * when {@code length} is zero.
     */
    public long getLargestTimestamp(int length) {
        if (length == 0) {
            return Long.MIN_VALUE;
        }
        long largestTimestampUs = Long.MIN_VALUE;
        int relativeSampleIndex = getRelativeIndex(length - 1);
        for (int i = 0; i < length; i++) {
            largestTimestampUs = Math.max(largestTimestampUs, timesUs[relativeSampleIndex]);
            if ((flags[relativeSampleIndex] & 1) != 0) {
                // Samples before a keyframe are all earlier.
                break;
            }
            relativeSampleIndex--;
            if (relativeSampleIndex == -1) {
                relativeSampleIndex = capacity - 1;
            }
        }
        return largestTimestampUs;
    }

    /**
     * Returns the index in the arrays of the sample {@code offset} places after the first.
     */
    public int getRelativeIndex(int offset) {
        int relativeIndex = relativeFirstIndex + offset;
        return relativeIndex < capacity ? relativeIndex : relativeIndex - capacity;
    }
}
