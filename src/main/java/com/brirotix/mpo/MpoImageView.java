/*
 * Displays a multi-frame MPO image and changes the frame shown as the device turns or as a finger
 * drags sideways. setMpoUri, or attaching to a window, starts an MpoDecodeTask. onDecodeFinished
 * stores the decoder, sets the source size, selects the middle frame and starts an
 * MpoAnimationThread. Sensor and touch input both request frames through setNextFrameIndex, which
 * writes the static pending and current indices under MpoAnimationThread.frameLock and wakes
 * threads waiting on it; getNextFrameIndex takes the pending index once. Gyro input is ignored
 * while a finger is down.
 */
package com.brirotix.mpo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brirotix.ui.components.scaleimage.TileImageView;

import unnamed.ImageEventListener;
import unnamed.MpoAnimationThread;
import unnamed.MpoDecodeTask;
import unnamed.MpoDecoder;
import unnamed.OrientationSensor;

public class MpoImageView extends TileImageView implements OrientationSensor.Listener {
    /**
     * Static, so these indices are shared by every instance of this view. Integer.MIN_VALUE means
     * no frame has been chosen.
     */
    public static int currentFrameIndex;
    public static int pendingFrameIndex;
    public MpoDecodeTask decodeTask;
    public boolean hasDecodedMpo;
    /**
     * Whole-degree angle at which the last frame step happened; it stays Integer.MIN_VALUE until
     * the first sample arrives.
     */
    public int lastAngle;
    public MpoDecoder mpoData;
    public Uri mpoUri;
    public MpoAnimationThread playbackThread;
    public OnFinishDecoderLoadingListener finishListener;
    public OrientationSensor orientationSensor;
    /**
     * Last rotation value seen from the sensor. It starts at -1 so the first event always resets
     * the angle state.
     */
    public int rotationMode;
    public float rotationRate;
    public long lastEventTime;
    public boolean firstRotationSample;
    /**
     * Index 0 is the lower bound, index 1 the accumulated angle in degrees, and index 2 the upper
     * bound of an 80-degree window.
     */
    public float[] rotationAngles;
    public boolean touching;

    static {
        MpoImageView.pendingFrameIndex = Integer.MIN_VALUE;
        MpoImageView.currentFrameIndex = Integer.MIN_VALUE;
    }

    public MpoImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        lastAngle = Integer.MIN_VALUE;
        rotationMode = -1;
        rotationRate = 0.0f;
        lastEventTime = 0L;
        rotationAngles = (new float[]{0.0f, 0.0f, 0.0f});
        firstRotationSample = true;
        // A no-op default lets onDecodeFinished call the listener without a null check.
        finishListener = () -> {};

        setScaleInOnlyFullscreen(false);
        this.orientationSensor = new OrientationSensor(context);
    }

    public final void cancelDecodeTask() {
        if (this.decodeTask != null) {
            this.decodeTask.cancel(true);
            this.decodeTask = null;
        }
    }

    @Override
    public boolean isDrawingFrame() {
        return false;
    }

    public void onDecodeFinished(final MpoDecoder mpoDecoder, final Exception e) {
        if (e != null) {
            this.onDecodeFailed(e, this.mpoUri);
        } else if (mpoDecoder != null) {
            this.hasDecodedMpo = true;
            this.mpoData = mpoDecoder;
            this.setSourceWidth(mpoDecoder.getWidth());
            this.setSourceHeight(mpoDecoder.getHeight());
            // Starts on the middle frame: 5 frames give index 2, and 4 frames give index 2.
            this.setNextFrameIndex(mpoDecoder.getFrameCount() / 2, 0);
            // Any earlier playback thread is interrupted before a new one starts, so a second
            // decode does not leave two threads running.
            if (this.playbackThread != null) {
                this.playbackThread.interrupt();
            }
            (this.playbackThread = new MpoAnimationThread(this, mpoDecoder)).start();
            this.finishListener.onFinishDecoderLoading();
        } else {
            this.onDecodeFailed(new Exception("MpoDecoder is null"), this.mpoUri);
        }
    }

    public boolean hasMpoData() {
        return this.hasDecodedMpo || this.mpoData != null;
    }

    /**
     * Steps one frame each time the whole-degree angle has moved at least 2 degrees since the last
     * step; a falling angle moves forward. For example, with lastAngle 10 and angle 7.9, the
     * rounded value is 7 and the delta is 3, so the frame advances and lastAngle becomes 7. With
     * angle 11.5 the delta is -1 and nothing changes.
     */
    public boolean advanceFrameByAngle(final float angle) {
        boolean advanced = false;
        // The first sample only sets the reference angle.
        if (this.lastAngle == Integer.MIN_VALUE) {
            this.lastAngle = (int) angle;
        } else {
            final int roundedAngle = (int) angle;
            final int delta = this.lastAngle - roundedAngle;
            if (Math.abs(delta) >= 2) {
                advanced = true;
                int currentFrameIndex;
                if (delta > 0) {
                    currentFrameIndex = MpoImageView.currentFrameIndex + 1;
                } else {
                    currentFrameIndex = MpoImageView.currentFrameIndex - 1;
                }
                if (this.mpoData != null && currentFrameIndex >= 0 && currentFrameIndex < this.mpoData.getFrameCount()) {
                    this.setNextFrameIndex(currentFrameIndex, 1);
                }
                // The reference moves even when the target frame was out of range. Past the first
                // or last frame, the angle must therefore move another 2 degrees before anything
                // is tried again.
                this.lastAngle = roundedAngle;
            }
        }
        return advanced;
    }

    public void reportDecodeError(final Exception e) {
        final Context context = this.getContext();
        if (context != null && context instanceof ImageEventListener) {
            ((ImageEventListener) context).onError(e);
        }
    }

    public final void startDecodeTask() {
        if (this.decodeTask != null) {
            // Any running task is cancelled first, so only the newest URI's decode can call back.
            this.cancelDecodeTask();
        }
        (this.decodeTask = new MpoDecodeTask(this, this.getContext(), this.mpoUri)).execute(new Void[0]);
    }

    @Override
    public boolean onRotationChanged(final long timestamp, final float rateX, final float rateY, final int rotation) {
        // A finger on the screen takes priority over motion, so gyro samples are dropped.
        if (touching) {
            return false;
        }
        boolean handled = false;
        float rotationRate;
        if (this.rotationMode != rotation) {
            this.rotationMode = rotation;
            rotationRate = 0.0f;
            this.rotationRate = rotationRate;
            // rotationRate is 0 here, so this clears index 1; together with the next two lines,
            // all three entries become zero.
            this.rotationAngles[rotationRate == 0.0f ? 1 : 0] = rotationRate;
            this.rotationAngles[0] = rotationRate;
            this.rotationAngles[2] = rotationRate;
            this.firstRotationSample = true;
        }
        // Picks the axis and sign from the rotation value: 0 uses rateY, 2 uses -rateY, 3 uses
        // -rateX, and any other value uses rateX.
        switch (this.rotationMode) {
            case 3:
                rotationRate = -rateX;
                break;
            default:
                rotationRate = rateX;
                break;
            case 0:
                rotationRate = rateY;
                break;
            case 2:
                rotationRate = -rateY;
                break;
        }
        this.rotationRate = rotationRate + 0.0f;
        // Integration starts only from the second event, and rates of 0.001 or less count as
        // noise.
        if (this.lastEventTime != 0L && Math.abs(this.rotationRate) > 0.001f) {
            // Treats the timestamp difference as nanoseconds and converts it to seconds.
            final float elapsed = (timestamp - this.lastEventTime) * 1.0E-9f;
            // Rate times seconds gives radians, which are converted to degrees. For example, 0.5
            // over 0.02 s gives 0.01 rad, about 0.57 degrees.
            this.rotationAngles[1] = (float) (this.rotationAngles[1] + this.rotationRate * elapsed * 180.0f / 3.141592653589793);
            // The first sample centres the 80-degree window on the current angle: an angle of 5
            // gives the window [-35, 45].
            if (this.firstRotationSample) {
                this.rotationAngles[0] = this.rotationAngles[1] - 40.0f;
                this.rotationAngles[2] = this.rotationAngles[1] + 40.0f;
                this.firstRotationSample = false;
            } else if (this.rotationAngles[1] <= this.rotationAngles[0]) {
                this.rotationAngles[0] = this.rotationAngles[1];
                this.rotationAngles[2] = this.rotationAngles[0] + 80.0f;
            } else if (this.rotationAngles[1] >= this.rotationAngles[2]) {
                this.rotationAngles[2] = this.rotationAngles[1];
                this.rotationAngles[0] = this.rotationAngles[2] - 80.0f;
            }
        }
        // angleSpan is the angle's offset inside the window, from 0 to 80. At a bound it stays
        // pinned at 0 or 80, so turning further never steps past the edge frames. -1 marks an
        // event that has no usable span.
        float angleSpan = -1.0f;
        if (this.lastEventTime != 0L && this.mpoData != null && this.mpoData.getFrameCount() != 0) {
            angleSpan = this.rotationAngles[1] - this.rotationAngles[0];
        }
        // Stored after the checks above, so they compare against the previous event's time.
        this.lastEventTime = timestamp;
        if (angleSpan != -1.0f) {
            handled = this.advanceFrameByAngle(angleSpan);
        }
        return handled;
    }

    @Override
    public boolean onTap() {
        final Context context = this.getContext();
        if (context != null && context instanceof MpoViewerActivity) {
            ((MpoViewerActivity) context).toggleSystemUi();
        }
        // Every tap is consumed, even when the context is not an MpoViewerActivity.
        return true;
    }

    public int getNextFrameIndex() {
        final int pendingFrameIndex = MpoImageView.pendingFrameIndex;
        // The pending index is read and cleared, so each request is returned once.
        MpoImageView.pendingFrameIndex = Integer.MIN_VALUE;
        return pendingFrameIndex;
    }

    @Override
    public void reset(final boolean clear) {
        super.reset(clear);
        // Clearing the URI and decoder makes hasMpoData false and lets setMpoUri or the next
        // attach decode again.
        if (clear) {
            this.mpoUri = null;
            this.mpoData = null;
            this.hasDecodedMpo = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.orientationSensor.start(this);
        // Detaching cancels and clears the task. Reattaching therefore restarts decoding when a
        // URI is set but no decoder has been stored yet.
        if (this.decodeTask == null && this.mpoUri != null && this.mpoData == null) {
            this.startDecodeTask();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.orientationSensor.stop();
        this.cancelDecodeTask();
        if (this.playbackThread != null) {
            this.playbackThread.interrupt();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean handled = true;
        final boolean stillTouching = false;
        // The gesture detector gets each event first; when it consumes the event, touching is left
        // unchanged.
        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        switch (motionEvent.getActionMasked()) {
            default:
                return handled;
            // ACTION_MOVE: a horizontal drag past both the system touch slop and 5 pixels steps
            // one frame; dragging right moves forward.
            case 2:
                this.movePoint.updateFromEvent(motionEvent);
                if (MpoImageView.this.touching) {
                    final int scaledTouchSlop = ViewConfiguration.get(MpoImageView.this.getContext()).getScaledTouchSlop();
                    if (Math.abs(this.movePoint.x - MpoImageView.this.downPoint.x) > scaledTouchSlop && Math.abs(this.movePoint.x - MpoImageView.this.downPoint.x) > 5.0f) {
                        int currentFrameIndex;
                        if (this.movePoint.x - MpoImageView.this.downPoint.x > 0.0f) {
                            currentFrameIndex = MpoImageView.currentFrameIndex + 1;
                        } else {
                            currentFrameIndex = MpoImageView.currentFrameIndex - 1;
                        }
                        if (MpoImageView.this.mpoData != null && currentFrameIndex >= 0 && currentFrameIndex < MpoImageView.this.mpoData.getFrameCount()) {
                            MpoImageView.this.setNextFrameIndex(currentFrameIndex, 1);
                        }
                        // Resetting the anchor to the current point means each further slop-length
                        // of drag steps one more frame.
                        MpoImageView.this.downPoint.copyFrom(this.movePoint);
                        return handled;
                    }
                    return handled;
                }
                return handled;
            // ACTION_CANCEL and ACTION_UP end the touch, which lets gyro input through again.
            case 3:
                MpoImageView.this.touching = false;
                return handled;
            case 1:
                MpoImageView.this.touching = stillTouching;
                return handled;
            // ACTION_DOWN, ACTION_POINTER_DOWN and ACTION_POINTER_UP fall through and record a new
            // anchor, and touching is set to true.
            case 0:
            case 5:
            case 6:
        }
        this.downPoint.updateFromEvent(motionEvent);
        MpoImageView.this.touching = handled;
        return handled;
    }

    public void setCurrentFrameIndex(final Bitmap bitmap) {
        // A null bitmap is reported to the hosting context as an error with a null exception.
        if (bitmap == null) {
            this.reportDecodeError(null);
        } else {
            this.setBitmapWithOrientation(bitmap, 0);
        }
    }

    public void setMpoUri(final Uri uri) {

        // The first URI starts decoding, the same URI again does nothing, and a different URI
        // clears all state before decoding again.
        if (this.mpoUri == null) {
            this.mpoUri = uri;
            this.startDecodeTask();
        } else if (!this.mpoUri.equals((Object) uri)) {
            this.reset(true);
            this.mpoUri = uri;
            this.cancelDecodeTask();
            this.startDecodeTask();
        }
    }

    public void setNextFrameIndex(final int index, final int mode) {
        synchronized (MpoAnimationThread.frameLock) {
            pendingFrameIndex = index;
            currentFrameIndex = index;
            MpoAnimationThread.frameLock.notifyAll();
        }
    }

    public void setOnFinishDecoderLoadingListener(final OnFinishDecoderLoadingListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishDecoderLoadingListener {
        void onFinishDecoderLoading();
    }
}
