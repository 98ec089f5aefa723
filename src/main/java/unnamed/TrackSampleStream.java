/*
 * Reads samples for one track group from a shared sample queue. The state is -1 while unbound, the
 * value returned by bindSampleQueue once bound, or -2 or -3 when binding returns those. With -3,
 * every read marks the buffer and returns -4, and the stream counts as ready. With -2,
 * maybeThrowError raises a mapping error that names the mime type of the group's first format.
 */
package unnamed;

import java.io.IOException;

public final class TrackSampleStream implements SampleStream {

    public final SampleQueue sampleQueue;
    public final int group;
    // -1 while unbound; -2 and -3 are special results of bindSampleQueue
    public int state;

    public TrackSampleStream(SampleQueue sampleQueue, int group) {
        this.sampleQueue = sampleQueue;
        this.group = group;
        state = -1;
    }

    @Override
    public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean requireFormat) {
        if (state == -3) {
            buffer.addFlag(4);
            return -4;
        }
        return isBound()
                ? sampleQueue.readData(state, formatHolder, buffer, requireFormat)
                : -3;
    }

    public void bind() {
        // Binding is allowed only from the unbound state, so a second bind must follow an unbind.
        Checks.checkArgument(state == -1);
        state = sampleQueue.bindSampleQueue(group);
    }

    public final boolean isBound() {
        return state != -1 && state != -3 && state != -2;
    }

    public void unbind() {
        // Any state other than -1, including -2 and -3, calls unbindSampleQueue before the state
        // returns to unbound.
        if (state != -1) {
            sampleQueue.unbindSampleQueue(group);
            state = -1;
        }
    }

    @Override
    public boolean isReady() {
        return state == -3 || (isBound() && sampleQueue.isReady(state));
    }

    @Override
    public void maybeThrowError() throws IOException {
        if (state == -2) {
            throw new TrackMappingException(sampleQueue
                    .getTrackGroups()
                    .get(group)
                    .getFormat(0)
                    .mimeType);
        } else if (state == -1) {
            sampleQueue.maybeThrowPrepareError();
        } else if (state != -3) {
            sampleQueue.maybeThrowError(state);
        }
    }

    @Override
    public int skipData(long positionUs) {
        return isBound() ? sampleQueue.skipData(state, positionUs) : 0;
    }

}
