/*
 * Loads a progressive stream from one URI for playback and publishes a single-window timeline
 * whose duration and seekability come from the period's seek map. A Period starts a loader thread
 * that opens the data source and wraps it in an Input. On the first load the Period picks an
 * extractor by sniffing, then feeds samples into one SampleDataQueue per track. Calls back from
 * the extractor run on the loader thread; the Period posts them to its handler thread, where
 * maybeFinishPrepare, the timeline refresh and the end-of-load callback run. Volatile flags and
 * the synchronized track list carry state between the two threads. Seeking cancels and joins the
 * loader, empties the queues and starts a new load at the seek point's byte position.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A media source of one period that loads a progressive stream (a plain file) from a URI: its
 * periods read the data on a loading thread through the first extractor that recognizes it, into
 * a sample queue per track.
 */
public final class ProgressiveMediaSourceImpl extends BaseMediaSource {

    /**
     * An unset time.
     */
    public static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Every load opens a DataSpec for this uri at the current byte. Its text also goes into the
     * ParserException thrown when no extractor fits.
     */
    public final Uri uri;
    public final StreamDataSource.DataSourceFactory dataSourceFactory;
    public final ExtractorProvider extractorProvider;
    public final DrmSessionManagerProvider<?> drmSessionManager;
    public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    public final String customCacheKey;
    public final int continueLoadingCheckIntervalBytes;
    public final Object tag;

    /**
     * The last published duration and seekability, which start as TIME_UNSET and false.
     * onSourceInfoRefreshed compares against them so that an unchanged seek map does not publish
     * again.
     */
    public long timelineDurationUs;
    public boolean timelineIsSeekable;

    public ProgressiveMediaSourceImpl(Uri uri, StreamDataSource.DataSourceFactory dataSourceFactory,
            ExtractorProvider extractorProvider, DrmSessionManagerProvider<?> drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, String customCacheKey,
            int continueLoadingCheckIntervalBytes, Object tag) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorProvider = extractorProvider;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.customCacheKey = customCacheKey;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        this.tag = tag;
        this.timelineDurationUs = TIME_UNSET;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void prepareSourceInternal(TransferListener mediaTransferListener) {
        // Publishes at once with whatever is known, which before any period reports is an unset
        // duration and not seekable.
        publishTimeline(timelineDurationUs, timelineIsSeekable);
    }

    @Override
    public void releaseSourceInternal() {
        // The periods are released on their own.
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodIds.MediaPeriodId id, tp allocator, long startPositionUs) {
        // Each call builds a new data source and a new extractor array, so two periods never share
        // read state.
        return new Period(dataSourceFactory.createDataSource(), extractorProvider.createExtractors(), allocator);
    }

    /**
     * The cast holds only for periods made by createPeriod.
     */
    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        ((Period) mediaPeriod).release();
    }

    /**
     * Publishes a timeline of one window with the duration and seekability that a period learned
     * from its seek map, when they changed.
     */
    public void onSourceInfoRefreshed(long durationUs, boolean isSeekable) {
        // An unset duration from the seek map keeps the last known one. For example, with 10 s
        // published, a report of TIME_UNSET and seekable leaves 10 s and only updates seekability.
        long newDurationUs = durationUs == TIME_UNSET ? timelineDurationUs : durationUs;
        // Skips publishing only when a timeline already exists and neither value differs from the
        // stored one.
        if (timeline != null && newDurationUs == timelineDurationUs && isSeekable == timelineIsSeekable) {
            return;
        }
        publishTimeline(newDurationUs, isSeekable);
    }

    public void publishTimeline(long durationUs, boolean isSeekable) {
        // The values are stored before setTimeline so the next onSourceInfoRefreshed compares
        // against what was just published.
        timelineDurationUs = durationUs;
        timelineIsSeekable = isSeekable;
        setTimeline(new SingleWindowTimeline(durationUs, isSeekable, false, tag, null));
    }

    /**
     * An extractor input over a data source, with a peek buffer ahead of the read position.
     */
    public static final class Input implements ExtractorInput {

        public final StreamDataSource dataSource;
        public final long streamLength;
        /**
         * Skipped bytes that are not already peeked are read into this array and dropped. Each
         * skip therefore reads at most 4096 bytes per data-source call.
         */
        public final byte[] scratchSpace = new byte[4096];

        /**
         * position counts consumed bytes only. peekBuffer[0, peekBufferLength) holds bytes already
         * taken from the data source but not consumed. peekBufferPosition is the peek cursor
         * inside them.
         */
        public long position;
        public byte[] peekBuffer = new byte[65536];
        public int peekBufferPosition;
        public int peekBufferLength;

        /**
         * @param position The position in the stream that the data source is open at.
         * @param length The length of the stream, or -1 if it is not known.
         */
        public Input(StreamDataSource dataSource, long position, long length) {
            this.dataSource = dataSource;
            this.position = position;
            this.streamLength = length;
        }

        @Override
        public int read(byte[] target, int offset, int length) throws IOException, InterruptedException {
            // Serves from peeked bytes first and reads the data source only when none are
            // buffered, so one call never mixes the two. Because allowEndOfInput is true, the end
            // of input returns -1.
            int bytesRead = readFromPeekBuffer(target, offset, length);
            if (bytesRead == 0) {
                bytesRead = readFromDataSource(target, offset, length, 0, true);
            }
            // commitBytesRead ignores -1, so the position does not move at the end of input.
            commitBytesRead(bytesRead);
            return bytesRead;
        }

        @Override
        public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
                throws IOException, InterruptedException {
            int bytesRead = readFromPeekBuffer(target, offset, length);
            // Each readFromDataSource returns the running total, and -1 can come back only while
            // nothing is read yet. For example, with length 10 and 4 bytes peeked, the next read
            // asks for 6 at offset+4. If the source then ends, an EOFException follows even when
            // allowEndOfInput is set.
            while (bytesRead < length && bytesRead != -1) {
                bytesRead = readFromDataSource(target, offset, length, bytesRead, allowEndOfInput);
            }
            commitBytesRead(bytesRead);
            // False only when the input ended before any byte arrived.
            return bytesRead != -1;
        }

        @Override
        public void readFully(byte[] target, int offset, int length) throws IOException, InterruptedException {
            readFully(target, offset, length, false);
        }

        @Override
        public int skip(int length) throws IOException, InterruptedException {
            int bytesSkipped = skipFromPeekBuffer(length);
            if (bytesSkipped == 0) {
                // With nothing peeked, one read of at most 4096 bytes is made. At the end of input
                // this returns -1 and the position is left as is.
                bytesSkipped = readFromDataSource(scratchSpace, 0, Math.min(length, scratchSpace.length), 0, true);
            }
            commitBytesRead(bytesSkipped);
            return bytesSkipped;
        }

        @Override
        public void skipFully(int length) throws IOException, InterruptedException {
            int bytesSkipped = skipFromPeekBuffer(length);
            // Reads in scratch-sized chunks; an early end throws EOFException. For example,
            // skipping 10000 bytes with 1000 peeked reads 4096, 4096 and then 808.
            while (bytesSkipped < length) {
                int bytesToSkip = Math.min(length - bytesSkipped, scratchSpace.length);
                bytesSkipped += readFromDataSource(scratchSpace, 0, bytesToSkip, 0, false);
            }
            commitBytesRead(bytesSkipped);
        }

        @Override
        public void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException {
            advancePeekPosition(length);
            // After the advance, the requested bytes are the last length bytes before the new peek
            // cursor.
            System.arraycopy(peekBuffer, peekBufferPosition - length, target, offset, length);
        }

        @Override
        public void advancePeekPosition(int length) throws IOException, InterruptedException {
            // Grows the buffer before any read writes past its end.
            ensureSpaceForPeek(length);
            // Bytes already buffered beyond the cursor count toward the request.
            int bytesPeeked = Math.min(peekBufferLength - peekBufferPosition, length);
            while (bytesPeeked < length) {
                // Reads into peekBuffer starting at peekBufferPosition + bytesPeeked until length
                // bytes follow the cursor. Because allowEndOfInput is false, an early end throws.
                bytesPeeked = readFromDataSource(peekBuffer, peekBufferPosition, length, bytesPeeked, false);
            }
            peekBufferPosition += length;
            // The buffered length grows only when the peek went past the old end.
            peekBufferLength = Math.max(peekBufferLength, peekBufferPosition);
        }

        @Override
        public void resetPeekPosition() {
            // Rewinds only the cursor. The peeked bytes stay buffered and the next reads are
            // served from them.
            peekBufferPosition = 0;
        }

        @Override
        public long getPosition() {
            return position;
        }

        @Override
        public long getLength() {
            return streamLength;
        }

        public void ensureSpaceForPeek(int length) {
            int requiredLength = peekBufferPosition + length;
            if (requiredLength > peekBuffer.length) {
                // Doubles the buffer, or grows it to the exact need if that is larger. For
                // example, a 65536-byte buffer with the cursor at 60000 and a 10000-byte peek
                // needs 70000 and becomes 131072.
                peekBuffer = Arrays.copyOf(peekBuffer, Math.max(peekBuffer.length * 2, requiredLength));
            }
        }

        public int skipFromPeekBuffer(int length) {
            // Returns 0 when nothing is peeked, which sends skip to the data source.
            int bytesSkipped = Math.min(peekBufferLength, length);
            updatePeekBuffer(bytesSkipped);
            return bytesSkipped;
        }

        public int readFromPeekBuffer(byte[] target, int offset, int length) {
            // Returning 0 tells read to fall back to the data source.
            if (peekBufferLength == 0) {
                return 0;
            }
            int peekBytes = Math.min(peekBufferLength, length);
            System.arraycopy(peekBuffer, 0, target, offset, peekBytes);
            updatePeekBuffer(peekBytes);
            return peekBytes;
        }

        /**
         * Drops {@code bytesConsumed} bytes from the front of the peek buffer.
         */
        public void updatePeekBuffer(int bytesConsumed) {
            // Moves the unconsumed tail to index 0 and resets the cursor, so any read or skip
            // discards an unfinished peek. For example, with 100 buffered and 30 consumed, 70
            // bytes move to the front.
            peekBufferLength -= bytesConsumed;
            peekBufferPosition = 0;
            System.arraycopy(peekBuffer, bytesConsumed, peekBuffer, 0, peekBufferLength);
        }

        /**
         * Reads from the data source into {@code target} at {@code offset + bytesAlreadyRead}
         * until {@code length} bytes are there.
         *
         * @return The count of bytes there now, or -1 at the end of the input when
         *     {@code allowEndOfInput} is set and nothing was read.
         * @throws EOFException If the input ends first otherwise.
         */
        public int readFromDataSource(byte[] target, int offset, int length, int bytesAlreadyRead,
                boolean allowEndOfInput) throws IOException, InterruptedException {
            // Thread.interrupted clears the flag and throws. This lets cancelLoading's interrupt
            // stop the load at the next read, even if the data source ignores interrupts.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            // Returns fewer bytes than asked, so callers loop on the returned total.
            int bytesRead = dataSource.read(target, offset + bytesAlreadyRead, length - bytesAlreadyRead);
            if (bytesRead == -1) {
                if (bytesAlreadyRead == 0 && allowEndOfInput) {
                    return -1;
                }
                throw new EOFException();
            }
            return bytesAlreadyRead + bytesRead;
        }

        public void commitBytesRead(int bytesRead) {
            if (bytesRead != -1) {
                position += bytesRead;
            }
        }
    }

    /**
     * The period of the source: loads the stream on its own thread into a sample queue per
     * track, and hands the queues' samples out through sample streams.
     */
    public final class Period implements MediaPeriod, ExtractorOutput, Runnable {

        public final StreamDataSource dataSource;
        public final ContainerExtractor[] extractors;
        public final tp allocator;
        /**
         * Binds to the creating thread's looper, or the main looper if that thread has none.
         * Posted callbacks therefore leave the loader thread.
         */
        public final Handler handler;
        /**
         * These lists are parallel: sampleQueueIds[i] is the extractor's track id for
         * sampleQueues[i]. maybeFinishPrepare builds track group i from queue i, so a group index
         * is also a queue index.
         */
        public final List<SampleDataQueue> sampleQueues = new ArrayList<>();
        public final List<Integer> sampleQueueIds = new ArrayList<>();
        /**
         * The extractor writes into it the byte to continue from when its read returns 1.
         */
        public final PositionHolder positionHolder = new PositionHolder();

        /**
         * Chosen on the first load and kept across seeks and restarts.
         */
        public ContainerExtractor extractor;
        public MediaPeriodCallback callback;
        public SeekMap seekMap;
        public TrackGroupArray trackGroups;
        public boolean tracksBuilt;
        public boolean prepared;
        public boolean released;
        public Thread loadThread;
        /**
         * These are written on the loader thread and read on the handler thread, so they are
         * volatile.
         */
        public volatile boolean loadCanceled;
        public volatile boolean loadingFinished;
        public volatile IOException loadError;
        /**
         * Where the next load starts, and the time the extractor is to seek to there, or unset.
         */
        public long loadStartPosition;
        /**
         * Set by seekToUs; run hands it to the extractor once and then clears it.
         */
        public long pendingSeekTimeUs = TIME_UNSET;
        /**
         * Reported as the buffered position while no samples are queued, and passed to each
         * readSample.
         */
        public long lastSeekPositionUs;

        public Period(StreamDataSource dataSource, ContainerExtractor[] extractors, tp allocator) {
            this.dataSource = dataSource;
            this.extractors = extractors;
            this.allocator = allocator;
            Looper looper = Looper.myLooper();
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @Override
        public void prepare(MediaPeriodCallback callback, long positionUs) {
            this.callback = callback;
            // Loading starts at loadStartPosition, which is byte 0 before any seek; positionUs is
            // only recorded.
            lastSeekPositionUs = positionUs;
            startLoading();
        }

        @Override
        public void maybeThrowPrepareError() throws IOException {
            // Reported here only before preparation; after that, streams rethrow the error in
            // maybeThrowError.
            if (!prepared && loadError != null) {
                throw loadError;
            }
        }

        @Override
        public TrackGroupArray getTrackGroups() {
            return trackGroups;
        }

        @Override
        public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
            // The first pass drops streams whose selection is gone or that may not be retained.
            for (int i = 0; i < selections.length; i++) {
                if (streams[i] != null && (selections[i] == null || !mayRetainStreamFlags[i])) {
                    streams[i] = null;
                }
            }
            for (int i = 0; i < selections.length; i++) {
                // The second pass creates streams for the new selections. A format matching no
                // group leaves the slot null.
                if (streams[i] == null && selections[i] != null) {
                    int group = groupOf(selections[i].getFormat(0));
                    if (group != -1) {
                        streams[i] = new Stream(group);
                        streamResetFlags[i] = true;
                    }
                }
            }
            // No seek is made, so the requested position is returned unchanged.
            return positionUs;
        }

        /**
         * Returns the index of the track group whose format is {@code format}, or -1.
         */
        public int groupOf(Format format) {
            for (int i = 0; i < trackGroups.length; i++) {
                // Compares by identity: only the Format object a group holds matches, not an equal
                // copy.
                if (trackGroups.get(i).getFormat(0) == format) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void discardBuffer(long positionUs, boolean toKeyframe) {
            for (SampleDataQueue sampleQueue : sampleQueues) {
                sampleQueue.discardTo(positionUs, toKeyframe, true);
            }
        }

        @Override
        public long readDiscontinuity() {
            // This period never reports a discontinuity.
            return TIME_UNSET;
        }

        @Override
        public long seekToUs(long positionUs) {
            // Without a seekable map, the load restarts from the start of the stream at time 0.
            if (seekMap == null || !seekMap.isSeekable()) {
                positionUs = 0;
            }
            lastSeekPositionUs = positionUs;
            // The loader is joined before the queues are reset, so it cannot write into them
            // during the reset.
            cancelLoading();
            for (SampleDataQueue sampleQueue : sampleQueues) {
                sampleQueue.reset();
            }
            loadingFinished = false;
            loadError = null;
            // The first seek point gives both the byte to reopen at and the time the extractor is
            // told in run.
            SeekPoint seekPoint = seekMap != null && seekMap.isSeekable()
                    ? seekMap.getSeekPoints(positionUs).firstPoint : SeekPoint.ZERO;
            loadStartPosition = seekPoint.position;
            pendingSeekTimeUs = seekPoint.timeUs;
            startLoading();
            // The returned value is the requested or forced-zero position, not the seek point's
            // time.
            return positionUs;
        }

        @Override
        public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
            if (seekMap == null || !seekMap.isSeekable()) {
                return 0;
            }
            SeekMap.SeekPoints seekPoints = seekMap.getSeekPoints(positionUs);
            long minPositionUs = positionUs - seekParameters.toleranceBeforeUs;
            // Detects wraparound from the subtraction and clamps. For example, positionUs =
            // Long.MIN_VALUE + 5 with a tolerance of 10 wraps positive, and both xors come out
            // negative, so the minimum becomes Long.MIN_VALUE.
            if (((positionUs ^ seekParameters.toleranceBeforeUs) & (positionUs ^ minPositionUs)) < 0) {
                minPositionUs = positionUs < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
            }
            long maxPositionUs = positionUs + seekParameters.toleranceAfterUs;
            // The same check applies to the addition: a sum that wraps past Long.MAX_VALUE clamps
            // to it.
            if (((positionUs ^ maxPositionUs) & (seekParameters.toleranceAfterUs ^ maxPositionUs)) < 0) {
                maxPositionUs = positionUs < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
            }
            long firstUs = seekPoints.firstPoint.timeUs;
            long secondUs = seekPoints.secondPoint.timeUs;
            boolean firstFits = minPositionUs <= firstUs && firstUs <= maxPositionUs;
            boolean secondFits = minPositionUs <= secondUs && secondUs <= maxPositionUs;
            // When both points fit, the closer one wins and a tie goes to the first. For example,
            // at 5 s with ±2 s and points at 4 s and 6.5 s, both fit and 4 s is chosen.
            if (firstFits && secondFits) {
                return Math.abs(firstUs - positionUs) <= Math.abs(secondUs - positionUs) ? firstUs : secondUs;
            }
            // When neither point fits, the requested position is kept.
            return firstFits ? firstUs : secondFits ? secondUs : positionUs;
        }

        /**
         * Returns Long.MIN_VALUE once the stream is loaded to its end.
         */
        @Override
        public long getBufferedPositionUs() {
            if (loadingFinished) {
                return Long.MIN_VALUE;
            }
            long bufferedPositionUs = Long.MAX_VALUE;
            for (SampleDataQueue sampleQueue : sampleQueues) {
                // The slowest track bounds the buffer; for example, audio at 4 s and video at 3 s
                // give 3 s.
                bufferedPositionUs = Math.min(bufferedPositionUs, sampleQueue.getLargestQueuedTimestampUs());
            }
            // With no queues the minimum stays Long.MAX_VALUE, and a queue reporting
            // Long.MIN_VALUE drives it there. Either way lastSeekPositionUs is reported instead.
            return bufferedPositionUs == Long.MAX_VALUE || bufferedPositionUs == Long.MIN_VALUE
                    ? lastSeekPositionUs : bufferedPositionUs;
        }

        @Override
        public long getNextLoadPositionUs() {
            return loadingFinished ? Long.MIN_VALUE : getBufferedPositionUs();
        }

        @Override
        public boolean continueLoading(long positionUs) {
            // A new thread starts only when loading is unfinished, has no error and no loader is
            // alive.
            if (loadingFinished || loadError != null || (loadThread != null && loadThread.isAlive())) {
                return false;
            }
            startLoading();
            return true;
        }

        @Override
        public void reevaluateBuffer(long positionUs) {
            // The loaded data is kept until it is discarded.
        }

        public void release() {
            // released is set first so that handler posts arriving afterwards do nothing. The
            // loader is joined before the queues and the extractor are released, so it no longer
            // touches them.
            released = true;
            cancelLoading();
            for (SampleDataQueue sampleQueue : sampleQueues) {
                sampleQueue.reset(true);
            }
            if (extractor != null) {
                extractor.release();
            }
            // Drops any onLoadEnded, format or seek-map work still queued.
            handler.removeCallbacksAndMessages(null);
            callback = null;
        }

        public void startLoading() {
            // A new thread is made on every call, and loadCanceled is cleared so its loop runs.
            // The callers in seekToUs and continueLoading first make sure no loader is alive.
            loadCanceled = false;
            loadThread = new Thread(this, "ProgressiveMediaSource:Loader");
            loadThread.start();
        }

        /**
         * Stops the load and waits for its thread to end.
         */
        public void cancelLoading() {
            Thread thread = loadThread;
            if (thread == null) {
                return;
            }
            // The interrupt makes a pending readFromDataSource throw. The join waits until run has
            // returned.
            loadCanceled = true;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag that join cleared.
                Thread.currentThread().interrupt();
            }
            loadThread = null;
        }

        /**
         * Loads from {@link #loadStartPosition} until the extractor reaches the end, asks for a
         * seek, or the load is canceled.
         */
        @Override
        public void run() {
            // A local copy that the extractor's seek requests move, while loadStartPosition keeps
            // the starting byte.
            long position = loadStartPosition;
            while (!loadCanceled) {
                try {
                    // Opens from position to the end of the stream. An unknown length stays -1;
                    // otherwise Input gets the absolute end, position + length.
                    long length = dataSource.open(new DataSpec(uri, position, -1));
                    Input input = new Input(dataSource, position, length == -1 ? -1 : position + length);
                    // Sniffing happens only on the first load. init makes this period the output,
                    // so track, endTracks and setSeekMap run on the loader thread.
                    if (extractor == null) {
                        extractor = selectExtractor(input);
                        extractor.init(this);
                    }
                    // The data source is opened at the seek point's byte, and the extractor is
                    // then told that byte and its time once.
                    if (pendingSeekTimeUs != TIME_UNSET) {
                        extractor.seek(position, pendingSeekTimeUs);
                        pendingSeekTimeUs = TIME_UNSET;
                    }
                    int result = 0;
                    // A result of 0 means keep reading; the cancel flag is checked between reads.
                    while (result == 0 && !loadCanceled) {
                        result = extractor.read(input, positionHolder);
                    }
                    if (result == 1) {
                        // On result 1, the next loop pass reopens at the byte the extractor asked
                        // for, after finally closes the current open.
                        position = positionHolder.position;
                    } else if (result == -1) {
                        loadingFinished = true;
                        break;
                    } else {
                        // Other results, including 0 when the loop stopped on a cancel, save the
                        // byte reached.
                        loadStartPosition = input.getPosition();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the load without recording an error.
                    break;
                } catch (IOException e) {
                    // Read failures caused by a cancel are not reported as load errors.
                    if (!loadCanceled) {
                        loadError = e;
                    }
                    break;
                } finally {
                    try {
                        // Closes after every pass, including before a seek reopen.
                        dataSource.close();
                    } catch (IOException e) {
                        // The load ends anyway.
                    }
                }
            }
            // Posted after every exit, so onLoadEnded runs on the handler thread.
            handler.post(this::onLoadEnded);
        }

        public void onLoadEnded() {
            if (!released && callback != null) {
                callback.onLoadableUpdated(this);
            }
        }

        /**
         * Returns the first extractor that recognizes the stream.
         *
         * @throws ParserException If none does.
         */
        public ContainerExtractor selectExtractor(ExtractorInput input) throws IOException, InterruptedException {
            // Candidates are tried in array order. An EOFException means the stream is too short
            // for that extractor, and resetting the peek cursor lets each candidate sniff from the
            // same byte.
            for (ContainerExtractor candidate : extractors) {
                try {
                    if (candidate.sniff(input)) {
                        return candidate;
                    }
                } catch (EOFException e) {
                    // Too short for this extractor; the next is tried.
                } finally {
                    input.resetPeekPosition();
                }
            }
            throw new ParserException("None of the available extractors could read the stream " + uri);
        }

        /**
         * Runs on the loader thread and is synchronized with maybeFinishPrepare, which reads the
         * same lists on the handler thread. A repeated id returns its existing queue.
         */
        @Override
        public synchronized TrackOutput track(int id, int type) {
            int index = sampleQueueIds.indexOf(id);
            if (index != -1) {
                return sampleQueues.get(index);
            }
            SampleDataQueue sampleQueue = new SampleDataQueue(allocator);
            // Each queue's first format retries preparation, so it completes once the last track's
            // format arrives.
            sampleQueue.setFormatListener(format -> handler.post(this::maybeFinishPrepare));
            sampleQueueIds.add(id);
            sampleQueues.add(sampleQueue);
            return sampleQueue;
        }

        @Override
        public void endTracks() {
            tracksBuilt = true;
            handler.post(this::maybeFinishPrepare);
        }

        @Override
        public void setSeekMap(SeekMap seekMap) {
            // The field is set on the loader thread at once. The timeline refresh and the
            // preparation attempt are posted to the handler thread.
            this.seekMap = seekMap;
            handler.post(() -> {
                if (!released) {
                    onSourceInfoRefreshed(seekMap.getDurationUs(), seekMap.isSeekable());
                    maybeFinishPrepare();
                }
            });
        }

        /**
         * Prepares the period once the tracks, the seek map and the format of every track are
         * known.
         */
        public synchronized void maybeFinishPrepare() {
            // Called repeatedly, and returns early until every condition holds; the prepared flag
            // prevents a second run.
            if (released || prepared || seekMap == null || !tracksBuilt) {
                return;
            }
            TrackGroup[] groups = new TrackGroup[sampleQueues.size()];
            for (int i = 0; i < groups.length; i++) {
                Format format = sampleQueues.get(i).getUpstreamFormat();
                // A queue still without a format means waiting for its format listener to call
                // again.
                if (format == null) {
                    return;
                }
                groups[i] = new TrackGroup(format);
            }
            trackGroups = new TrackGroupArray(groups);
            prepared = true;
            // onPrepared is skipped when prepare has not set a callback.
            if (callback != null) {
                callback.onPrepared(this);
            }
        }

        /**
         * The samples of one track.
         */
        public final class Stream implements SampleStream {

            /**
             * A track group index, which is also the index of its sample queue.
             */
            public final int track;

            public Stream(int track) {
                this.track = track;
            }

            @Override
            public boolean isReady() {
                // Once loading has finished, the stream is ready even with an empty queue.
                return loadingFinished || sampleQueues.get(track).isReady();
            }

            @Override
            public void maybeThrowError() throws IOException {
                if (loadError != null) {
                    throw loadError;
                }
            }

            @Override
            public int skipData(long positionUs) {
                int skipped = sampleQueues.get(track).skipTo(positionUs, true, true);
                // A negative count from skipTo is reported as 0.
                return Math.max(skipped, 0);
            }

            @Override
            public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
                return sampleQueues.get(track).readSample(formatHolder, buffer, formatRequired,
                        loadingFinished, false, lastSeekPositionUs);
            }
        }
    }
}
