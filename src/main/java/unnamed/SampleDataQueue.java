/*
 * Buffers a track's sample bytes in a chain of fixed-length allocations and keeps each sample's
 * time, flags, byte range and format in a SampleInfoQueue. Every byte position is absolute,
 * counted from the last reset: totalBytesWritten marks the write end, and each AllocationNode
 * covers one allocationLength-wide range of those positions. Writers call sampleData to append
 * bytes, then sampleMetadata to commit a sample that ends at or before the current write end.
 * readSample asks the info queue for the next sample and then copies its bytes out by absolute
 * offset. Discards turn sample indices into a byte position, and every allocation wholly before
 * that position goes back to the allocator.
 */
package unnamed;


import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

public class SampleDataQueue implements TrackOutput {
    public final int allocationLength;
    public final tp allocator;
    public Format downstreamFormat;
    public final SampleInfoQueue.InfoHolder infoHolder;
    public final SampleInfoQueue infoQueue;
    public Format lastFormat;
    /**
     * The node holding the next byte to copy out; it only moves forward, except when rewind or
     * reset moves it back to the first node.
     */
    public AllocationNode readAllocationNode;
    public final ByteSource scratch;
    /**
     * Added to every committed timestamp and to the format's subsample offset.
     */
    public long sampleOffsetUs;
    public UpstreamFormatListener formatListener;
    public AllocationNode writeAllocationNode;
    public long totalBytesWritten;
    /**
     * Set when the sample offset changes, so that the next sampleMetadata sends the format again
     * with the new offset.
     */
    public boolean pendingFormatChange;
    public boolean waitingForKeyframe;
    /**
     * The oldest node still held; nodes run from here through writeAllocationNode in rising
     * startPosition order.
     */
    public AllocationNode firstAllocationNode;

    public interface UpstreamFormatListener {
        void onUpstreamFormatChanged(Format format);
    }

    public SampleDataQueue(tp loadControl) {
        this.allocator = loadControl;
        this.allocationLength = loadControl.getIndividualAllocationLength();
        this.infoQueue = new SampleInfoQueue();
        this.infoHolder = new SampleInfoQueue.InfoHolder();
        this.scratch = new ByteSource(32);
        AllocationNode allocationNode = new AllocationNode(0L, this.allocationLength);
        this.firstAllocationNode = allocationNode;
        this.readAllocationNode = allocationNode;
        this.writeAllocationNode = allocationNode;
    }

    public void reset() {
        reset(false);
    }

    /**
     * Allocations go back to the allocator before a fresh empty node replaces the chain; the
     * allocator is trimmed only after that.
     */
    public void reset(boolean resetUpstreamFormat) {
        this.infoQueue.reset(resetUpstreamFormat);
        recycleAllocationNodes(this.firstAllocationNode);
        AllocationNode allocationNode = new AllocationNode(0L, this.allocationLength);
        this.firstAllocationNode = allocationNode;
        this.readAllocationNode = allocationNode;
        this.writeAllocationNode = allocationNode;
        this.totalBytesWritten = 0L;
        this.allocator.trim();
    }

    public void rewind() {
        this.infoQueue.rewind();
        // Only the read node moves back; the bytes stay held, so reading starts again from the
        // oldest sample still kept.
        this.readAllocationNode = this.firstAllocationNode;
    }

    public void setSampleOffsetUs(long sampleOffsetUs) {
        if (this.sampleOffsetUs != sampleOffsetUs) {
            this.sampleOffsetUs = sampleOffsetUs;
            this.pendingFormatChange = true;
        }
    }

    public void setFormatListener(UpstreamFormatListener listener) {
        this.formatListener = listener;
    }

    public boolean isReady() {
        return this.infoQueue.isReady();
    }

    public boolean isLastSampleQueued() {
        return this.infoQueue.isLastSampleQueued();
    }

    public int getReadableSampleCount() {
        return this.infoQueue.getReadableSampleCount();
    }

    public long getLargestReadTimestampUs() {
        return this.infoQueue.getLargestReadTimestampUs();
    }

    public long getLargestQueuedTimestampUs() {
        return this.infoQueue.getLargestQueuedTimestampUs();
    }

    public Format getUpstreamFormat() {
        return this.infoQueue.getUpstreamFormat();
    }

    public int getFirstIndex() {
        return this.infoQueue.getFirstIndex();
    }

    public int getReadIndex() {
        return this.infoQueue.getReadIndex();
    }

    public int getWriteIndex() {
        return this.infoQueue.getWriteIndex();
    }

    public void discardUpstreamSamples(int discardFromIndex) {
        this.infoQueue.discardUpstreamSamples(discardFromIndex);
    }

    public void discardToRead() {
        discardToPosition(this.infoQueue.discardToRead());
    }

    public void discardTo(long timeUs, boolean toKeyframe, boolean stopAtReadPosition) {
        discardToPosition(this.infoQueue.discardTo(timeUs, toKeyframe, stopAtReadPosition));
    }

    public int skipTo(long timeUs, boolean allowEndOfQueue, boolean allowTimeBeyondBuffer) {
        return this.infoQueue.skipTo(timeUs, allowEndOfQueue, allowTimeBeyondBuffer);
    }

    public void requireKeyframe() {
        this.waitingForKeyframe = true;
    }

    public final void advanceWritePosition(int length) {
        // Reaching the node's end moves writing to the next node, which prepareWrite created when
        // it gave this node an allocation.
        long position = this.totalBytesWritten += (long) length;
        AllocationNode allocationNode = this.writeAllocationNode;
        if (position == allocationNode.endPosition) {
            this.writeAllocationNode = allocationNode.next;
        }
    }

    // Makes sure the write node has an allocation and returns how many bytes fit into it.
    public final int prepareWrite(int maxWriteCount) {
        // A node gets its allocation only when the first byte is written into it, and its empty
        // successor is created at the same time.
        if (!this.writeAllocationNode.hasAllocation) {
            this.writeAllocationNode.initialize(this.allocator.allocate(), new AllocationNode(this.writeAllocationNode.endPosition, this.allocationLength));
        }
        // The count is capped at the space left in the current node. For example, with node [0,
        // 100), 70 bytes written and a request for 50, the result is 30.
        return Math.min(maxWriteCount, (int) (this.writeAllocationNode.endPosition - this.totalBytesWritten));
    }

    public int readSample(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired, boolean loadingFinished, boolean fullInfoHolderDataOnly, long decodeOnlyUntilUs) {
        // The result codes are those of SampleInfoQueue.read: -5 means a format was read, -4 a
        // sample or end of stream, and -3 nothing.
        int result = this.infoQueue.read(formatHolder, buffer, formatRequired, loadingFinished, fullInfoHolderDataOnly, this.lastFormat, this.infoHolder);
        switch (result) {
            case -5:
                // The format handed out is remembered, so that the next read reports a format only
                // when it differs.
                this.lastFormat = formatHolder.format;
                return -5;
            case -4:
                if (!buffer.isEndOfStream()) {
                    if (buffer.timeUs < decodeOnlyUntilUs) {
                        // A sample whose time is before decodeOnlyUntilUs gets the flag bit
                        // Integer.MIN_VALUE.
                        buffer.addFlag(Integer.MIN_VALUE);
                    }
                    if (!buffer.isPlaceholder()) {
                        // Byte data is copied only for a buffer that is not a placeholder; a
                        // flags-only read copies nothing.
                        readEncryptionData(buffer, this.infoHolder);
                    }
                }
                return -4;
            case -3:
                return -3;
            default:
                throw new IllegalStateException();
        }
    }

    public final void readEncryptionData(DecoderInputBuffer buffer, SampleInfoQueue.InfoHolder infoHolder) {
        // The encryption header is parsed first, because it advances the holder's offset and size
        // past itself before the payload is copied.
        if (buffer.isEncrypted()) {
            readSubsampleEncryption(buffer, infoHolder);
        }
        if (buffer.hasSupplementalData()) {
            // Supplemental layout: a 4-byte length for the main data, then the main data, then the
            // supplemental data. For example, size 110 with length 100 copies 100 bytes to data
            // and 6 to supplementalData.
            this.scratch.reset(4);
            copyToArray(infoHolder.offset, this.scratch.data, 4);
            int length = this.scratch.readInt();
            infoHolder.offset += 4;
            infoHolder.size -= 4;
            buffer.ensureCapacity(length);
            copyToBuffer(infoHolder.offset, buffer.data, length);
            infoHolder.offset += length;
            infoHolder.size -= length;
            buffer.ensureSupplementalCapacity(infoHolder.size);
            copyToBuffer(infoHolder.offset, buffer.supplementalData, infoHolder.size);
            return;
        }
        buffer.ensureCapacity(infoHolder.size);
        copyToBuffer(infoHolder.offset, buffer.data, infoHolder.size);
    }

    public final void readSubsampleEncryption(DecoderInputBuffer buffer, SampleInfoQueue.InfoHolder extrasHolder) {
        int subsampleCount;
        long offset = extrasHolder.offset;
        this.scratch.reset(1);
        copyToArray(offset, this.scratch.data, 1);
        long offset2 = 1 + offset;
        byte signalByte = this.scratch.data[0];
        // In the signal byte, the top bit marks per-subsample sizes and the low seven bits give
        // the IV length. For example, 0x88 means subsamples with an 8-byte IV.
        boolean subsampleEncryption = (signalByte & 128) != 0;
        int ivSize = signalByte & Byte.MAX_VALUE;
        SampleCryptoInfo cryptoInfo = buffer.cryptoInfo;
        if (cryptoInfo.iv == null) {
            // The IV array is made 16 bytes long once and reused; only ivSize bytes are copied
            // into it.
            cryptoInfo.iv = new byte[16];
        }
        copyToArray(offset2, cryptoInfo.iv, ivSize);
        long offset3 = offset2 + ivSize;
        if (subsampleEncryption) {
            this.scratch.reset(2);
            copyToArray(offset3, this.scratch.data, 2);
            offset3 += 2;
            subsampleCount = this.scratch.readUnsignedShort();
        } else {
            subsampleCount = 1;
        }
        int[] clearDataSizes = buffer.cryptoInfo.numBytesOfClearData;
        // Size arrays already on the buffer are reused when they are long enough, and replaced
        // otherwise.
        if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
            clearDataSizes = new int[subsampleCount];
        }
        int[] encryptedDataSizes = buffer.cryptoInfo.numBytesOfEncryptedData;
        if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
            encryptedDataSizes = new int[subsampleCount];
        }
        if (subsampleEncryption) {
            // Each subsample entry is 6 bytes: an unsigned 2-byte clear count followed by a 4-byte
            // encrypted count.
            int subsampleDataLength = subsampleCount * 6;
            this.scratch.reset(subsampleDataLength);
            copyToArray(offset3, this.scratch.data, subsampleDataLength);
            offset3 += subsampleDataLength;
            this.scratch.setPosition(0);
            for (int i = 0; i < subsampleCount; i++) {
                clearDataSizes[i] = this.scratch.readUnsignedShort();
                encryptedDataSizes[i] = this.scratch.readInt();
            }
        } else {
            clearDataSizes[0] = 0;
            // Without subsamples, everything after the header is encrypted. For example, with an
            // 8-byte IV the header is 9 bytes, so a 100-byte sample gives 91.
            encryptedDataSizes[0] = extrasHolder.size - ((int) (offset3 - extrasHolder.offset));
        }
        TrackOutput.CryptoData cryptoData = extrasHolder.cryptoData;
        SampleCryptoInfo cryptoInfo2 = buffer.cryptoInfo;
        cryptoInfo2.set(subsampleCount, clearDataSizes, encryptedDataSizes, cryptoData.encryptionKey, cryptoInfo2.iv, cryptoData.cryptoMode, cryptoData.encryptedBlocks, cryptoData.clearBlocks);
        // The holder is moved past the header, so the later copy gets only the sample payload.
        int bytesRead = (int) (offset3 - extrasHolder.offset);
        extrasHolder.offset += bytesRead;
        extrasHolder.size -= bytesRead;
    }

    public final void recycleAllocationNodes(AllocationNode toDiscard) {
        if (!toDiscard.hasAllocation) {
            return;
        }
        // The allocations to release are counted from the node distances. For example, with length
        // 100, toDiscard at 0 and the write node at 300, the count is 3, plus 1 if the write node
        // already has an allocation.
        int allocationCount = (int) (this.writeAllocationNode.startPosition - toDiscard.startPosition);
        int allocationCount2 = allocationCount / this.allocationLength;
        Allocation[] allocationsToRelease = new Allocation[allocationCount2 + (this.writeAllocationNode.hasAllocation ? 1 : 0)];
        for (int i = 0; i < allocationsToRelease.length; i++) {
            allocationsToRelease[i] = toDiscard.allocation;
            // takeNext clears each node's allocation and link as the walk goes.
            toDiscard = toDiscard.takeNext();
        }
        this.allocator.release(allocationsToRelease);
    }

    public final void discardToPosition(long position) {
        // A position of -1 is the info queue's signal that nothing was discarded.
        if (position == -1) {
            return;
        }
        // Every leading node that ends at or before the position is released. For example, with
        // length 100 and position 250, the nodes [0, 100) and [100, 200) go back and [200, 300)
        // becomes first.
        while (position >= this.firstAllocationNode.endPosition) {
            this.allocator.release(this.firstAllocationNode.allocation);
            this.firstAllocationNode = this.firstAllocationNode.takeNext();
        }
        // The read node must not be left pointing at a released node.
        if (this.readAllocationNode.startPosition < this.firstAllocationNode.startPosition) {
            this.readAllocationNode = this.firstAllocationNode;
        }
    }

    public final void copyToArray(long absolutePosition, byte[] target, int length) {
        // Read positions may jump ahead between calls, so nodes ending at or before the start are
        // skipped first.
        advanceReadPosition(absolutePosition);
        int remaining = length;
        while (remaining > 0) {
            // Each pass copies at most up to the current node's end, so a range that spans nodes
            // is copied in pieces.
            int toCopy = Math.min(remaining, (int) (this.readAllocationNode.endPosition - absolutePosition));
            AllocationNode allocationNode = this.readAllocationNode;
            System.arraycopy(allocationNode.allocation.data, allocationNode.translateOffset(absolutePosition), target, length - remaining, toCopy);
            remaining -= toCopy;
            long absolutePosition2 = absolutePosition + toCopy;
            absolutePosition = absolutePosition2;
            AllocationNode allocationNode2 = this.readAllocationNode;
            if (absolutePosition2 == allocationNode2.endPosition) {
                this.readAllocationNode = allocationNode2.next;
            }
        }
    }

    public final void copyToBuffer(long absolutePosition, ByteBuffer target, int length) {
        advanceReadPosition(absolutePosition);
        int remaining = length;
        while (remaining > 0) {
            // This works like copyToArray but puts the bytes into a ByteBuffer at its current
            // position.
            int toCopy = Math.min(remaining, (int) (this.readAllocationNode.endPosition - absolutePosition));
            AllocationNode allocationNode = this.readAllocationNode;
            target.put(allocationNode.allocation.data, allocationNode.translateOffset(absolutePosition), toCopy);
            remaining -= toCopy;
            long absolutePosition2 = absolutePosition + toCopy;
            absolutePosition = absolutePosition2;
            AllocationNode allocationNode2 = this.readAllocationNode;
            if (absolutePosition2 == allocationNode2.endPosition) {
                this.readAllocationNode = allocationNode2.next;
            }
        }
    }

    public final void advanceReadPosition(long absolutePosition) {
        while (true) {
            AllocationNode allocationNode = this.readAllocationNode;
            if (absolutePosition >= allocationNode.endPosition) {
                this.readAllocationNode = allocationNode.next;
            } else {
                return;
            }
        }
    }

    @Override
    public void format(Format format) {
        // The upstream copy carries the sample offset, while downstreamFormat keeps the unadjusted
        // format. A later offset change then re-adjusts from the original and does not add twice.
        Format adjustedUpstreamFormat = getAdjustedFormat(format, this.sampleOffsetUs);
        boolean formatChanged = this.infoQueue.setUpstreamFormat(adjustedUpstreamFormat);
        this.downstreamFormat = format;
        this.pendingFormatChange = false;
        UpstreamFormatListener upstreamFormatListener = this.formatListener;
        // The listener hears only about formats the info queue reports as changed.
        if (upstreamFormatListener != null && formatChanged) {
            upstreamFormatListener.onUpstreamFormatChanged(adjustedUpstreamFormat);
        }
    }

    @Override
    public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        int maxRemaining = prepareWrite(length);
        AllocationNode allocationNode = this.writeAllocationNode;
        // At most the space left in the current node is read, so fewer than length bytes may be
        // returned.
        int bytesRead = input.read(allocationNode.allocation.data, allocationNode.translateOffset(this.totalBytesWritten), maxRemaining);
        // End of input gives -1 only when allowEndOfInput is set; otherwise it throws
        // EOFException.
        if (bytesRead == -1) {
            if (!allowEndOfInput) {
                throw new EOFException();
            }
            return -1;
        }
        advanceWritePosition(bytesRead);
        return bytesRead;
    }

    @Override
    public void sampleData(ByteSource buffer, int length) {
        // The loop continues across nodes until all length bytes are appended.
        while (length > 0) {
            int thisAppendLength = prepareWrite(length);
            AllocationNode allocationNode = this.writeAllocationNode;
            buffer.readBytes(allocationNode.allocation.data, allocationNode.translateOffset(this.totalBytesWritten), thisAppendLength);
            length -= thisAppendLength;
            advanceWritePosition(thisAppendLength);
        }
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData cryptoData) {
        if (this.pendingFormatChange) {
            format(this.downstreamFormat);
        }
        long adjustedTimeUs = timeUs + this.sampleOffsetUs;
        if (this.waitingForKeyframe) {
            // While a keyframe is awaited, samples without flag bit 1 are dropped, and so are
            // keyframes that the info queue refuses to splice in.
            if ((flags & 1) == 0 || !this.infoQueue.trySplice(adjustedTimeUs)) {
                return;
            }
            this.waitingForKeyframe = false;
        }
        // The sample ends offset bytes before the write end. For example, with 1000 bytes written,
        // size 200 and offset 0, it starts at 800.
        long absoluteOffset = this.totalBytesWritten - size - offset;
        this.infoQueue.commitSample(adjustedTimeUs, flags, absoluteOffset, size, cryptoData);
    }

    public static Format getAdjustedFormat(Format format, long sampleOffsetUs) {
        long adjustedSubsampleOffsetUs;
        if (format == null) {
            return null;
        }
        // A subsample offset of Long.MAX_VALUE, or a zero sample offset, leaves the format
        // unchanged.
        if (sampleOffsetUs == 0 || (adjustedSubsampleOffsetUs = format.subsampleOffsetUs) == Long.MAX_VALUE) {
            return format;
        }
        return format.copyWithSubsampleOffsetUs(adjustedSubsampleOffsetUs + sampleOffsetUs);
    }

    /**
     * Covers the absolute byte range [startPosition, endPosition). Its allocation and next node
     * are set together by initialize.
     */
    public static final class AllocationNode {
        public Allocation allocation;
        public final long endPosition;
        public final long startPosition;
        public AllocationNode next;
        public boolean hasAllocation;

        public AllocationNode(long startPosition, int allocationLength) {
            this.startPosition = startPosition;
            this.endPosition = startPosition + allocationLength;
        }

        public void initialize(Allocation allocation, AllocationNode next) {
            this.allocation = allocation;
            this.next = next;
            this.hasAllocation = true;
        }

        public int translateOffset(long absolutePosition) {
            // allocation.offset is added because the allocation's bytes may begin partway into its
            // data array.
            return ((int) (absolutePosition - this.startPosition)) + this.allocation.offset;
        }

        public AllocationNode takeNext() {
            // The allocation and link are cleared so that a released node holds on to neither.
            this.allocation = null;
            AllocationNode temp = this.next;
            this.next = null;
            return temp;
        }
    }
}
