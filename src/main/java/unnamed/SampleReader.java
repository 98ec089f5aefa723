/*
 * Wraps a SampleQueue and decides, from the current format and DRM session, what may be read.
 * readData chooses the read flags for the queue. When a format is read, onFormatRead replaces the
 * DrmSession if the DRM init data changed and releases the old session. isReady and
 * maybeThrowError consult the same session, and releaseSession frees the last one when reading
 * ends.
 */
package unnamed;

import android.os.Looper;


import java.io.IOException;

public final class SampleReader {

  public final SampleQueue sampleQueue;
  public final FormatHolder formatHolder;
  public final boolean playClearSamples;
  public final DrmSessionManagerProvider<?> drmSessionManager;

  public Format format;
  public DrmSession<?> drmSession;

  public SampleReader(SampleQueue sampleQueue, DrmSessionManagerProvider<?> drmSessionManager) {
    this.sampleQueue = sampleQueue;
    this.drmSessionManager = drmSessionManager;
    formatHolder = new FormatHolder();
    // flag 1: play clear samples without keys
    playClearSamples = (drmSessionManager.getFlags() & 1) != 0;
  }

  /**
   * With peek value 0 readiness depends only on loadingFinished, and value 1 is always ready.
   * Values 2 and 3 depend on the session, and any other value throws.
   */
  public boolean isReady( boolean loadingFinished ) {
    int readFlags = sampleQueue.peekNext();
    if( readFlags == 0 ) {
      return loadingFinished;
    }
    if( readFlags == 1 ) {
      return true;
    }
    if( readFlags == 2 ) {
      return ( drmSession == null || playClearSamples );
    }
    if( readFlags == 3 ) {
      // With a non-default manager, checkNotNull throws here if no session has been created yet.
      return ( drmSessionManager == DrmSessionManagerProvider.DEFAULT
          || Checks.checkNotNull( drmSession ).getState() == 4 );
    }
    throw new IllegalStateException();
  }

  public void maybeThrowError() throws IOException {
    // The session error is thrown only in state 1, and that error must not be null.
    if( drmSession != null && drmSession.getState() == 1 ) {
      throw Checks.checkNotNull( drmSession.getError() );
    }
  }

  public int readData(
      FormatHolder outputFormatHolder,
      DecoderInputBuffer buffer,
      boolean formatRequired,
      boolean loadingFinished,
      long decodeOnlyUntilUs ) {
    boolean onlyPropagateFormatChanges = false;
    boolean readFormatRequired;
    boolean allowOnlyClearBuffers;
    // A known format needs no key wait when there is no DRM manager, no init data, or a session in
    // state 4. Otherwise clear buffers only are allowed when playClearSamples is set, and failing
    // that only format changes are passed on. Having no format yet, or formatRequired, always asks
    // for a format.
    if( format != null && !formatRequired ) {
      if( drmSessionManager == DrmSessionManagerProvider.DEFAULT
          || format.drmInitData == null
          || Checks.checkNotNull( drmSession ).getState() == 4 ) {
        readFormatRequired = false;
        allowOnlyClearBuffers = false;
      } else if( playClearSamples ) {
        readFormatRequired = false;
        allowOnlyClearBuffers = true;
      } else {
        onlyPropagateFormatChanges = true;
        readFormatRequired = true;
        allowOnlyClearBuffers = false;
      }
    } else {
      readFormatRequired = true;
      allowOnlyClearBuffers = false;
    }
    int result =
        sampleQueue.read(
            formatHolder,
            buffer,
            readFormatRequired,
            allowOnlyClearBuffers,
            loadingFinished,
            decodeOnlyUntilUs);
    // -5: format read, -3: nothing read
    if( result == -5 ) {
      // When only format changes are wanted, reading back the same Format object is reported as
      // nothing read.
      if( onlyPropagateFormatChanges && format == formatHolder.format ) {
        return -3;
      }
      onFormatRead(Checks.checkNotNull(formatHolder.format), outputFormatHolder);
    }
    return result;
  }

  public final void onFormatRead(Format format, FormatHolder formatHolder) {
    formatHolder.format = format;
    Format oldFormat = this.format;
    DrmInitData oldDrmInitData = oldFormat != null ? oldFormat.drmInitData : null;
    this.format = format;
    // With the default manager, the holder carries no session fields.
    if (drmSessionManager == DrmSessionManagerProvider.DEFAULT) {
      return;
    }
    formatHolder.includesDrmSession = true;
    formatHolder.drmSession = drmSession;
    // Equal init data, including both null, keeps the current session, which the holder has
    // already received.
    if (PrimitiveArrayUtils.areEqual(oldDrmInitData, format.drmInitData)) {
      return;
    }
    DrmSession<?> previousSession = drmSession;
    DrmInitData drmInitData = this.format.drmInitData;
    // The new session is created on the current thread's Looper, which must exist, before the
    // previous one is released.
    drmSession =
        drmInitData != null
            ? drmSessionManager.createSession(Checks.checkNotNull(Looper.myLooper()), drmInitData)
            : null;
    formatHolder.drmSession = drmSession;
    if (previousSession != null) {
      previousSession.release();
    }
  }

  public void releaseSession() {
    if (drmSession != null) {
      drmSession.release();
      drmSession = null;
    }
  }

}
