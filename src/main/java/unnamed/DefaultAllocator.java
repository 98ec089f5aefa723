/*
 * Pools fixed-length byte Allocations so buffers are reused instead of recreated. Free ones sit in
 * availableAllocations as a stack: allocate pops the top or makes a new array when empty, release
 * pushes them back, and allocatedCount tracks those handed out. setTargetBufferSize and reset
 * shrink the free stack through trim, which keeps slices of the optional preallocated block.
 * Methods touching the counters or the stack are synchronized on the instance.
 */
package unnamed;

import java.util.Arrays;

public final class DefaultAllocator implements tp {
    public final boolean trimOnReset;
    public final int individualAllocationLength;
    public final Allocation[] singleAllocationArray;
    /**
     * Single array backing all initial allocations, or null when none were requested; trim keeps
     * its slices because dropping one would not free the shared array.
     */
    public final byte[] initialAllocationBlock;
    public int allocatedCount;
    public int availableCount;
    public Allocation[] availableAllocations;
    public int targetBufferSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationLength) {
        this(trimOnReset, individualAllocationLength, 0);
    }

    public DefaultAllocator(boolean trimOnReset, int individualAllocationLength, int initialAllocationCount) {
        Checks.checkArgument(individualAllocationLength > 0);
        Checks.checkArgument(initialAllocationCount >= 0);
        this.trimOnReset = trimOnReset;
        this.individualAllocationLength = individualAllocationLength;
        this.availableCount = initialAllocationCount;
        // Leaves 100 spare slots before release must grow the array.
        this.availableAllocations = new Allocation[(initialAllocationCount + 100)];
        if (initialAllocationCount > 0) {
            // One contiguous array split into slices; slice i starts at offset i *
            // individualAllocationLength, e.g. slice 2 at 512 for a length of 256.
            this.initialAllocationBlock = new byte[(initialAllocationCount * individualAllocationLength)];
            for (int i = 0; i < initialAllocationCount; i++) {
                this.availableAllocations[i] = new Allocation(this.initialAllocationBlock, i * individualAllocationLength);
            }
        } else {
            this.initialAllocationBlock = null;
        }
        // release(Allocation) reuses this one-element array so a single release does not allocate a new array.
        this.singleAllocationArray = new Allocation[1];
    }

    public synchronized void reset() {
        if (this.trimOnReset) {
            setTargetBufferSize(0);
        }
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        // Only a smaller target trims; raising it just records the value for the next trim.
        boolean targetBufferSizeReduced = targetBufferSize < this.targetBufferSize;
        this.targetBufferSize = targetBufferSize;
        if (targetBufferSizeReduced) {
            trim();
        }
    }

    @Override
    public int getIndividualAllocationLength() {
        return this.individualAllocationLength;
    }

    @Override
    public synchronized void trim() {
        // Example: a 1024-byte target with 256-byte allocations gives 4; with 1 allocation
        // outstanding, at most 3 free ones are kept.
        int targetAllocationCount = BuildInfo.ceilDivide(this.targetBufferSize, this.individualAllocationLength);
        int targetAvailableCount = Math.max(0, targetAllocationCount - this.allocatedCount);
        if (targetAvailableCount < this.availableCount) {
            if (this.initialAllocationBlock != null) {
                // Move allocations backed by the initial block to the front so they are kept.
                int lowIndex = 0;
                int highIndex = this.availableCount - 1;
                // Two-pointer partition: entries [B, N, B, N], where B is block-backed, end as [B,
                // B, N, N] with lowIndex 2.
                while (lowIndex <= highIndex) {
                    Allocation lowAllocation = this.availableAllocations[lowIndex];
                    if (lowAllocation.data == this.initialAllocationBlock) {
                        lowIndex++;
                    } else {
                        Allocation highAllocation = this.availableAllocations[highIndex];
                        if (highAllocation.data != this.initialAllocationBlock) {
                            highIndex--;
                        } else {
                            this.availableAllocations[lowIndex] = highAllocation;
                            this.availableAllocations[highIndex] = lowAllocation;
                            highIndex--;
                            lowIndex++;
                        }
                    }
                }
                // Keeps at least every block-backed entry, which now occupy the indices below
                // lowIndex.
                targetAvailableCount = Math.max(targetAvailableCount, lowIndex);
                if (targetAvailableCount >= this.availableCount) {
                    return;
                }
            }
            // Nulls the dropped slots so the pool stops referencing those allocations.
            Arrays.fill(this.availableAllocations, targetAvailableCount, this.availableCount, null);
            this.availableCount = targetAvailableCount;
        }
    }

    @Override
    public synchronized Allocation allocate() {
        Allocation allocation;
        this.allocatedCount++;
        if (this.availableCount > 0) {
            Allocation[] spArr = this.availableAllocations;
            int i = this.availableCount - 1;
            this.availableCount = i;
            allocation = spArr[i];
            // Clears the popped slot so the stack holds no reference to an allocation in use.
            this.availableAllocations[this.availableCount] = null;
        } else {
            // An empty pool falls back to a fresh array at offset 0; allocatedCount has already
            // counted it.
            allocation = new Allocation(new byte[this.individualAllocationLength], 0);
        }
        return allocation;
    }

    @Override
    public synchronized void release(Allocation allocation) {
        this.singleAllocationArray[0] = allocation;
        release(this.singleAllocationArray);
    }

    @Override
    public synchronized void release(Allocation[] allocations) {
        // Grows to at least double capacity, or exactly enough for a large batch; the >= test
        // leaves at least one slot spare.
        if (this.availableCount + allocations.length >= this.availableAllocations.length) {
            this.availableAllocations = Arrays.copyOf(this.availableAllocations, Math.max(
                    this.availableAllocations.length * 2,
                    this.availableCount + allocations.length
            ));
        }
        for (Allocation allocation : allocations) {
            Allocation[] spArr = this.availableAllocations;
            int i = this.availableCount;
            this.availableCount = i + 1;
            spArr[i] = allocation;
        }
        this.allocatedCount -= allocations.length;
        // Wakes any thread waiting on this allocator's monitor once allocations are returned.
        notifyAll();
    }

    public synchronized int getTotalBytesAllocated() {
        // Counts only outstanding allocations, not free ones held in the pool.
        return this.allocatedCount * this.individualAllocationLength;
    }
}
