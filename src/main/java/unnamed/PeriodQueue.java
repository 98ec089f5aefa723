/*
 * Keeps a singly linked queue of period holders: head is the playing one, tail the one being
 * loaded, and readingPeriod sits in between. From a Timeline, repeat mode and shuffle mode, it
 * works out the PeriodInfo for each next piece, whether content or ad. A single period object and
 * a single window object serve as scratch space for every timeline lookup, so each method reads
 * what it needs before its next lookup. When the timeline or a mode changes, updateQueuedPeriods
 * or seekInPeriods trims holders that no longer match. Window sequence numbers are reused through
 * the queue and the oldFront fields, or newly handed out from nextUnknownPeriodId.
 */
package unnamed;

import android.util.Pair;

public final class PeriodQueue {

    public PeriodHolder head;
    public PeriodHolder tail;
    public PeriodHolder readingPeriod;
    public int repeatMode;
    public boolean shuffleModeEnabled;
    public Timeline timeline = Timeline.EMPTY;

    public final Timeline.Period period = new Timeline.Period();
    public final Timeline.Window2 window = new Timeline.Window2();

    public int size;
    /**
     * Handed out with a post-increment when no queued or remembered holder matches a window, so
     * each fresh window gets a new number.
     */
    public long nextUnknownPeriodId;
    /**
     * Set when the queue empties through removeHead, or clear(true), and reset by the next
     * enqueue. resolvePeriodTimeUs reads it so a rebuilt queue can reuse the old sequence number.
     */
    public Object oldFrontPeriodUid;
    public long oldFrontPositionUs;

    /**
     * Only swaps the reference. Queued infos stay stale until updateQueuedPeriods or seekInPeriods
     * runs.
     */
    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    /**
     * Walks from the head, skipping to a holder flagged last in the timeline, or to the tail, and
     * checks the holder after it against the index the timeline gives for the current modes. At
     * the first mismatch it truncates after that holder and refreshes its info. It returns true
     * for an empty queue, and false only when the truncation dropped the reading holder.
     */
    public boolean updateQueuedPeriods() {
        PeriodHolder start = head;
        if (start == null) {
            return true;
        }
        int index = timeline.getIndexOfPeriod(start.uid);
        while (true) {
            int nextIndex = timeline.getNextWindowIndex(index, period, window, repeatMode, shuffleModeEnabled);
            while (start.getNext() != null && !start.info.isLastInTimeline) {
                start = start.getNext();
            }
            PeriodHolder nextPeriodHolder = start.getNext();
            // A -1 from the timeline ends the walk just as a missing or mismatched next holder
            // does.
            if (nextIndex == -1 || nextPeriodHolder == null || timeline.getIndexOfPeriod(nextPeriodHolder.uid) != nextIndex) {
                boolean readingHolderRemoved = removeAfter(start);
                start.info = getUpdatedPeriodInfo(start.info);
                return !readingHolderRemoved;
            }
            start = nextPeriodHolder;
            index = nextIndex;
        }
    }

    /**
     * Refreshes the head's info from the timeline and recomputes each later info from its
     * predecessor. At the first null result or a changed id or start, it truncates after the
     * predecessor. A changed known duration truncates after that holder instead. It returns false
     * if the reading holder was removed.
     */
    public boolean seekInPeriods(long rendererPositionUs, long bufferedDurationUs) {
        PeriodHolder previousPeriod = null;
        PeriodHolder startPeriod = head;
        while (startPeriod != null) {
            PeriodInfo newPlayingPeriodInfo;
            PeriodInfo startPeriodInfo = startPeriod.info;
            if (previousPeriod == null) {
                newPlayingPeriodInfo = getUpdatedPeriodInfo(startPeriodInfo);
            } else {
                newPlayingPeriodInfo = getFollowingPeriodInfo(previousPeriod, rendererPositionUs);
                if (newPlayingPeriodInfo == null) {
                    return !removeAfter(previousPeriod);
                }
                if (!isSamePeriodId(startPeriodInfo, newPlayingPeriodInfo)) {
                    return !removeAfter(previousPeriod);
                }
            }
            // The requested content position is kept from the old info, not taken from the
            // recomputed one.
            startPeriod.info = newPlayingPeriodInfo.copyWithRequestedContentPositionUs(startPeriodInfo.requestedContentPositionUs);
            if (!isTimeUnsetOrEqual(startPeriodInfo.durationUs, newPlayingPeriodInfo.durationUs)) {
                // For the sentinel duration, the end in renderer time becomes Long.MAX_VALUE,
                // which no finite buffered duration reaches.
                long newPlayingPeriodRendererPositionUs = newPlayingPeriodInfo.durationUs == -9223372036854775807L
                        ? Long.MAX_VALUE
                        : startPeriod.toRendererTime(newPlayingPeriodInfo.durationUs);
                // Example: this is the reading holder, 12,000,000 us is buffered and the new end
                // is 10,000,000 us, so the reader has passed the new end and the method returns
                // false.
                boolean isReadingAndReadBeyondNewTimeline = startPeriod == readingPeriod
                        && (bufferedDurationUs == Long.MIN_VALUE || bufferedDurationUs >= newPlayingPeriodRendererPositionUs);
                return removeAfter(startPeriod) || isReadingAndReadBeyondNewTimeline ? false : true;
            }
            previousPeriod = startPeriod;
            startPeriod = startPeriod.getNext();
        }
        return true;
    }

    /**
     * The mode changes first, so updateQueuedPeriods checks the queue against the new mode; its
     * result is passed through.
     */
    public boolean setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return updateQueuedPeriods();
    }

    public boolean setShuffleModeEnabled(boolean shuffleModeEnabled) {
        this.shuffleModeEnabled = shuffleModeEnabled;
        return updateQueuedPeriods();
    }

    /**
     * If the head is also the reading holder, readingPeriod moves to its successor before the
     * release. When the last holder goes, its uid and window sequence number are kept for
     * resolvePeriodTimeUs. Returns the new head, or null once the queue is empty.
     */
    public PeriodHolder removeHead() {
        if (head == null) {
            return null;
        }
        if (head == readingPeriod) {
            readingPeriod = head.getNext();
        }
        head.release();
        size--;
        if (size == 0) {
            tail = null;
            oldFrontPeriodUid = head.uid;
            oldFrontPositionUs = head.info.id.windowSequenceNumber;
        }
        head = head.getNext();
        return head;
    }

    public PeriodHolder enqueueNextPeriod(Renderer[] renderers, TrackSelector trackSelector, tp loadControl, MediaPeriodIds mediaSourceList, PeriodInfo info, SourceKey emptyTrackSelectorResult) {
        // For the first holder, the offset is the requested content position of an ad with a
        // non-sentinel request, and 0 otherwise. For later holders it is the tail's offset plus
        // its duration minus the new start. Example: tail offset 1,000,000, tail duration
        // 5,000,000, new start 2,000,000 gives 4,000,000.
        long rendererPositionOffsetUs = tail == null
                ? (info.id.isAd() && info.requestedContentPositionUs != -9223372036854775807L ? info.requestedContentPositionUs : 0)
                : (tail.getRendererOffset() + tail.info.durationUs) - info.startPositionUs;
        PeriodHolder newPeriodHolder = new PeriodHolder(
                renderers, rendererPositionOffsetUs, trackSelector, loadControl, mediaSourceList, info, emptyTrackSelectorResult);
        if (tail != null) {
            tail.setNext(newPeriodHolder);
        } else {
            head = newPeriodHolder;
            // The first holder enqueued is at once playing, reading and loading.
            readingPeriod = newPeriodHolder;
        }
        // Once the queue holds a holder again, the remembered front uid no longer applies.
        oldFrontPeriodUid = null;
        tail = newPeriodHolder;
        size++;
        return newPeriodHolder;
    }

    public PeriodHolder getHead() {
        return head;
    }

    /**
     * Returns the same holder as getHead.
     */
    public PeriodHolder getPlayingPeriod() {
        return head;
    }

    public PeriodHolder getReadingPeriod() {
        return readingPeriod;
    }

    public PeriodHolder advanceReadingPeriod() {
        // Requires a reading holder that has a successor; otherwise the state check fails.
        Checks.checkState(readingPeriod != null && readingPeriod.getNext() != null);
        readingPeriod = readingPeriod.getNext();
        return readingPeriod;
    }

    // Returns null when the ad at the playback position is not available.
    public PeriodInfo getFirstPeriodInfo(PlaybackInfo playbackInfo) {
        return getPeriodInfo(playbackInfo.periodId, playbackInfo.contentPositionUs, playbackInfo.startPositionUs);
    }

    public PeriodInfo getFollowingPeriodInfo(PeriodHolder mediaPeriodHolder, long rendererPositionUs) {
        PeriodInfo info = mediaPeriodHolder.info;
        // The amount buffered ahead of the renderer. Example: offset 0, duration 10,000,000,
        // renderer at 4,000,000 gives 6,000,000.
        long bufferedDurationUs = (mediaPeriodHolder.getRendererOffset() + info.durationUs) - rendererPositionUs;
        // Three cases: the last piece in the timeline moves to the timeline's next window, an ad
        // moves to the next ad or back to content, and content moves to its next ad group or to
        // more content. Any unavailable ad or missing position yields null.
        if (info.isLastInTimeline) {
            // Periods will be created for future windows.
            int currentPeriodIndex = timeline.getIndexOfPeriod(info.id.periodUid);
            int nextPeriodIndex = timeline.getNextWindowIndex(currentPeriodIndex, period, window, repeatMode, shuffleModeEnabled);
            if (nextPeriodIndex == -1) {
                return null;
            }
            // period.uid is read right after this call, before getWindow and getPeriodPosition
            // reuse the scratch objects.
            int nextWindowIndex = timeline.getPeriod(nextPeriodIndex, period, true).windowIndex;
            Object nextPeriodUid = period.uid;
            long windowSequenceNumber = info.id.windowSequenceNumber;
            long startPositionUs = 0;
            long requestedContentPositionUs = 0;
            if (timeline.getWindow(nextWindowIndex, window).firstPeriodIndex == nextPeriodIndex) {
                // We're starting to buffer a new window. When playback transitions to this window we'll
                // want it to be from its default start position, so project the default start position
                // forward by the duration of the buffer, and start buffering from this point.
                long windowStartPositionUs = Math.max(0, bufferedDurationUs);
                Pair<Object, Long> defaultPositionUs = timeline.getPeriodPosition(window, period, nextWindowIndex,
                        -9223372036854775807L, windowStartPositionUs);
                if (defaultPositionUs == null) {
                    return null;
                }
                nextPeriodUid = defaultPositionUs.first;
                startPositionUs = defaultPositionUs.second;
                PeriodHolder nextMediaPeriodHolder = mediaPeriodHolder.getNext();
                // A queued successor with the same uid keeps its sequence number, so its identity
                // still matches. Otherwise a fresh number is used.
                if (nextMediaPeriodHolder != null && nextMediaPeriodHolder.uid.equals(nextPeriodUid)) {
                    windowSequenceNumber = nextMediaPeriodHolder.info.id.windowSequenceNumber;
                } else {
                    windowSequenceNumber = nextUnknownPeriodId++;
                }
                requestedContentPositionUs = -9223372036854775807L;
            }
            return getPeriodInfo(buildMediaPeriodId(nextPeriodUid, startPositionUs, windowSequenceNumber),
                    requestedContentPositionUs, startPositionUs);
        } else {
            MediaPeriodIds.MediaPeriodId currentPeriodId = info.id;
            timeline.getPeriodByUid(currentPeriodId.periodUid, period);
            if (currentPeriodId.isAd()) {
                int adGroupIndex = currentPeriodId.adGroupIndex;
                int adCountInCurrentGroup = period.getAdCountInAdGroup(adGroupIndex);
                // An ad count of -1 gives null.
                if (adCountInCurrentGroup == -1) {
                    return null;
                }
                int nextAdIndexInGroup = period.getAdState(adGroupIndex, currentPeriodId.adIndexInAdGroup);
                if (nextAdIndexInGroup < adCountInCurrentGroup) {
                    if (!period.isAdAvailable(adGroupIndex, nextAdIndexInGroup)) {
                        return null;
                    }
                    return getPeriodInfoForAd(currentPeriodId.periodUid, adGroupIndex, nextAdIndexInGroup,
                            info.requestedContentPositionUs, currentPeriodId.windowSequenceNumber);
                } else {
                    // After the last ad in the group, content resumes at the requested position.
                    // If that is the sentinel, it resumes at the window's default position, pushed
                    // ahead by the buffered amount.
                    long startPositionUs = info.requestedContentPositionUs;
                    if (startPositionUs == -9223372036854775807L) {
                        Pair<Object, Long> defaultPositionUs = timeline.getPeriodPosition(window, period,
                                period.windowIndex, -9223372036854775807L, Math.max(0, bufferedDurationUs));
                        if (defaultPositionUs == null) {
                            return null;
                        }
                        startPositionUs = defaultPositionUs.second;
                    }
                    return getPeriodInfoForContent(currentPeriodId.periodUid, startPositionUs, currentPeriodId.windowSequenceNumber);
                }
            } else {
                int nextAdGroupIndex = period.getAdGroupIndexForPositionUs(info.endPositionUs);
                if (nextAdGroupIndex == -1) {
                    // With no ad group at this piece's end, the next piece is content of the same
                    // period, starting at this piece's duration.
                    return getPeriodInfoForContent(currentPeriodId.periodUid, info.durationUs, currentPeriodId.windowSequenceNumber);
                } else {
                    int firstAdIndexToPlay = period.getAdCountInAdGroup(nextAdGroupIndex);
                    if (!period.isAdAvailable(nextAdGroupIndex, firstAdIndexToPlay)) {
                        return null;
                    }
                    return getPeriodInfoForAd(currentPeriodId.periodUid, nextAdGroupIndex, firstAdIndexToPlay,
                            info.durationUs, currentPeriodId.windowSequenceNumber);
                }
            }
        }
    }

    public PeriodInfo getPeriodInfo(MediaPeriodIds.MediaPeriodId id, long contentPositionUs, long startPositionUs) {
        // The period is loaded first, so isAdAvailable and the info builders read this period's
        // data.
        timeline.getPeriodByUid(id.periodUid, period);
        if (id.isAd()) {
            if (!period.isAdAvailable(id.adGroupIndex, id.adIndexInAdGroup)) {
                return null;
            }
            return getPeriodInfoForAd(id.periodUid, id.adGroupIndex, id.adIndexInAdGroup, contentPositionUs, id.windowSequenceNumber);
        } else {
            return getPeriodInfoForContent(id.periodUid, startPositionUs, id.windowSequenceNumber);
        }
    }

    public PeriodInfo getPeriodInfoForAd(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long contentPositionUs, long windowSequenceNumber) {
        MediaPeriodIds.MediaPeriodId id = new MediaPeriodIds.MediaPeriodId(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber);
        long endPositionUs = timeline.getPeriodByUid(id.periodUid, period).getAdDurationUs(id.adGroupIndex, id.adIndexInAdGroup);
        // Both last flags are false for an ad. The end position is the ad's duration, read from
        // the period that was just loaded.
        return new PeriodInfo(id,
                adIndexInAdGroup == period.getAdCountInAdGroup(adGroupIndex) ? period.getDurationUs() : 0,
                contentPositionUs, -9223372036854775807L, endPositionUs, false, false);
    }

    public PeriodInfo getPeriodInfoForContent(Object periodUid, long startPositionUs, long windowSequenceNumber) {
        // Reads the scratch period without loading it, so the caller must already have loaded this
        // period.
        int nextAdGroupIndex = period.getAdGroupIndexAfterPositionUs(startPositionUs);
        MediaPeriodIds.MediaPeriodId id = new MediaPeriodIds.MediaPeriodId(periodUid, windowSequenceNumber, nextAdGroupIndex);
        boolean isLastInPeriod = isLastPeriod(id);
        boolean isLastInTimeline = isLastInWindow(id, isLastInPeriod);
        long endPosition = nextAdGroupIndex != -1 ? period.getAdGroupTimeUs(nextAdGroupIndex) : -9223372036854775807L;
        // Example: start 0 with the next ad group at 30,000,000 gives both end and duration of
        // 30,000,000. With no next group, the end is the sentinel and the duration is the
        // period's.
        long durationUs = endPosition != -9223372036854775807L && endPosition != Long.MIN_VALUE ? endPosition : period.durationUs;
        return new PeriodInfo(id, startPositionUs, -9223372036854775807L, endPosition, durationUs, isLastInPeriod, isLastInTimeline);
    }

    public PeriodInfo getNextPeriodInfo(long rendererPositionUs, PlaybackInfo playbackInfo) {
        // An empty queue starts from the playback info; otherwise the piece after the tail is
        // worked out.
        return tail == null ? getFirstPeriodInfo(playbackInfo) : getFollowingPeriodInfo(tail, rendererPositionUs);
    }

    public PeriodInfo getUpdatedPeriodInfo(PeriodInfo info) {
        MediaPeriodIds.MediaPeriodId id = info.id;
        boolean isLastInPeriod = isLastPeriod(id);
        boolean isLastInTimeline = isLastInWindow(id, isLastInPeriod);
        timeline.getPeriodByUid(info.id.periodUid, period);
        // Ads take the ad's duration. Content takes its end position, unless that is the sentinel
        // or Long.MIN_VALUE, in which case it takes the period's duration.
        long durationUs = id.isAd() ? period.getAdDurationUs(id.adGroupIndex, id.adIndexInAdGroup)
                : info.endPositionUs == -9223372036854775807L || info.endPositionUs == Long.MIN_VALUE ? period.getDurationUs() : info.endPositionUs;
        return new PeriodInfo(id, info.startPositionUs, info.requestedContentPositionUs, info.endPositionUs, durationUs, isLastInPeriod, isLastInTimeline);
    }

    public boolean isLoadingPeriod(MediaPeriod mediaPeriod) {
        // Compares by identity against the tail's period only.
        return tail != null && tail.mediaPeriod == mediaPeriod;
    }

    public void reevaluateBuffer(long rendererPositionUs) {
        if (tail != null) {
            tail.continueLoading(rendererPositionUs);
        }
    }

    public boolean canLoadNextPeriod() {
        // An empty queue can always load. Otherwise the tail must be non-final, prepared and of
        // known duration, and fewer than 100 holders may be queued.
        return tail == null || (!tail.info.isFinal && tail.isPrepared()
                && tail.info.durationUs != -9223372036854775807L && size < 100);
    }

    /**
     * Makes the given holder the tail and releases each successor, lowering size once per holder.
     * If the reading holder is among them, readingPeriod falls back to head. Returns whether that
     * happened.
     */
    public boolean removeAfter(PeriodHolder mediaPeriodHolder) {
        Checks.checkState(mediaPeriodHolder != null);
        boolean removedReading = false;
        tail = mediaPeriodHolder;
        while (mediaPeriodHolder.getNext() != null) {
            mediaPeriodHolder = mediaPeriodHolder.getNext();
            if (mediaPeriodHolder == readingPeriod) {
                readingPeriod = head;
                removedReading = true;
            }
            mediaPeriodHolder.release();
            size--;
        }
        tail.setNext(null);
        return removedReading;
    }

    public void clear(boolean keepFrontPeriodUid) {
        PeriodHolder front = head;
        if (front != null) {
            // The window sequence number is saved whenever there was a front holder, but its uid
            // only when keepFrontPeriodUid is true.
            oldFrontPeriodUid = keepFrontPeriodUid ? front.uid : null;
            oldFrontPositionUs = front.info.id.windowSequenceNumber;
            removeAfter(front);
            front.release();
        } else if (!keepFrontPeriodUid) {
            oldFrontPeriodUid = null;
        }
        head = null;
        tail = null;
        readingPeriod = null;
        size = 0;
    }

    public MediaPeriodIds.MediaPeriodId resolveMediaPeriodId(Object periodUid, long positionUs) {
        long windowSequenceNumber = resolvePeriodTimeUs(periodUid);
        return buildMediaPeriodId(periodUid, positionUs, windowSequenceNumber);
    }

    /**
     * A position inside an ad group gives an ad id whose ad index is that group's ad count.
     * Otherwise it gives a content id that carries the next ad group after the position.
     */
    public MediaPeriodIds.MediaPeriodId buildMediaPeriodId(Object periodUid, long positionUs, long windowSequenceNumber) {
        timeline.getPeriodByUid(periodUid, period);
        int adGroupIndex = period.getAdGroupIndexForPositionUs(positionUs);
        if (adGroupIndex == -1) {
            int nextAdGroupIndex = period.getAdGroupIndexAfterPositionUs(positionUs);
            return new MediaPeriodIds.MediaPeriodId(periodUid, windowSequenceNumber, nextAdGroupIndex);
        } else {
            int adIndexInAdGroup = period.getAdCountInAdGroup(adGroupIndex);
            return new MediaPeriodIds.MediaPeriodId(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber);
        }
    }

    /**
     * Lookup order: first the remembered front when it is in the same window, then a queued holder
     * with the same uid, then any queued holder in the same window, and only then a fresh number.
     */
    public long resolvePeriodTimeUs(Object periodUid) {
        int periodIndex = timeline.getPeriodByUid(periodUid, period).windowIndex;
        Object oldFrontPeriodUid = this.oldFrontPeriodUid;
        if (oldFrontPeriodUid != null) {
            int oldFrontPeriodIndex = timeline.getIndexOfPeriod(oldFrontPeriodUid);
            if (oldFrontPeriodIndex != -1) {
                int oldFrontPeriodWindowIndex = timeline.getPeriod(oldFrontPeriodIndex, period).windowIndex;
                if (oldFrontPeriodWindowIndex == periodIndex) {
                    return oldFrontPositionUs;
                }
            }
        }
        PeriodHolder mediaPeriodHolder = head;
        while (mediaPeriodHolder != null) {
            if (mediaPeriodHolder.uid.equals(periodUid)) {
                return mediaPeriodHolder.info.id.windowSequenceNumber;
            }
            mediaPeriodHolder = mediaPeriodHolder.getNext();
        }
        mediaPeriodHolder = head;
        while (mediaPeriodHolder != null) {
            int index = timeline.getIndexOfPeriod(mediaPeriodHolder.uid);
            if (index != -1) {
                int windowIndex = timeline.getPeriod(index, period).windowIndex;
                if (windowIndex == periodIndex) {
                    return mediaPeriodHolder.info.id.windowSequenceNumber;
                }
            }
            mediaPeriodHolder = mediaPeriodHolder.getNext();
        }
        return nextUnknownPeriodId++;
    }

    public boolean isLastInWindow(MediaPeriodIds.MediaPeriodId id, boolean isLastMediaPeriodInPeriod) {
        int periodIndex = timeline.getIndexOfPeriod(id.periodUid);
        int windowIndex = timeline.getPeriod(periodIndex, period).windowIndex;
        // True only for a non-dynamic window that the timeline calls last under the current modes,
        // and a piece that is last in its period.
        if (!timeline.getWindow(windowIndex, window).isDynamic && timeline.isLastWindow(periodIndex, period, window, repeatMode, shuffleModeEnabled)
                && isLastMediaPeriodInPeriod) {
            return true;
        }
        return false;
    }

    public boolean isLastPeriod(MediaPeriodIds.MediaPeriodId id) {
        // A content piece with no later ad group in its period.
        return !id.isAd() && id.nextAdGroupIndex == -1;
    }

    public boolean isSamePeriodId(PeriodInfo info1, PeriodInfo info2) {
        // Both the start position and the id must match; an equal id with a different start counts
        // as a different period.
        return info1.startPositionUs == info2.startPositionUs && info1.id.equals(info2.id);
    }

    public boolean isTimeUnsetOrEqual(long timeUs1, long timeUs2) {
        // Only the first argument may be the sentinel: (sentinel, 5) is true, but (5, sentinel) is
        // false.
        return timeUs1 == -9223372036854775807L || timeUs1 == timeUs2;
    }

}
