/*
 * Counts frames dropped between Choreographer callbacks and shows the count in a small floating
 * view, which is added to the activity's content view while the fragment is resumed. Each frame
 * callback turns the gap since the previous frame into a number of skipped 16.67 ms intervals.
 * That number goes into FrameHistory and the static running total frameCount. refreshCounter then
 * picks the number to show by totalMode and blends the background between red and gray by how long
 * ago the last drop was. Position, mode and tracing flags are static, so they outlast a removal
 * and re-add through setFrameCounterEnabled.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import java.io.File;
import androidx.fragment.app.FragmentManager;

/**
 * Debug overlay that displays the number of dropped frames, counted with Choreographer.
 * The counter view can be dragged around the screen.
 * A click toggles method tracing (or resets the total count), a long click switches between total and latest counts.
 */
public final class FrameSkipCounterFragment extends BaseRouteFragment {

    /**
     * When true, the counter shows frameCount, and a click resets it instead of starting tracing.
     */
    public static boolean totalMode;
    /**
     * True while method tracing runs; during that time the counter shows no number, on an orange
     * background.
     */
    public static boolean tracing;

    public final FrameHistory history = new FrameHistory();

    /**
     * Static position of the counter; 0,0 means not yet placed, and onActivityCreated then
     * computes a default.
     */
    public static float counterX;
    public static float counterY;
    public TextView counterView;
    /**
     * Time of the previous frame callback in nanoseconds; 0 means none yet, so the first frame
     * records a time but counts nothing.
     */
    public long lastFrameTime;
    public int grayColor;
    public int redColor;
    public int orangeColor;
    public ViewGroup rootView;
    // to prevent excessive redrawing when updating view
    public int displayedSkips = Integer.MIN_VALUE;
    public int displayedColor = Integer.MIN_VALUE;

    private void toggleTracing(View view) {
        // The trace file sits in the external storage root, and its path is shown in a toast when
        // tracing stops.
        final File dmTrace = new File(Environment.getExternalStorageDirectory(), "dmtrace.trace");
        final String filePath = dmTrace.getAbsolutePath();
        // Order of checks: a running trace is stopped first; otherwise total mode resets the
        // total; otherwise, on API 21 and up, sampling starts.
        if (tracing) {
            Debug.stopMethodTracing();
            tracing = false;
            Toast.makeText(getContext(), filePath, Toast.LENGTH_LONG).show();

        } else if (totalMode) {
            frameCount = 0;
        } else if (Build.VERSION.SDK_INT >= 21) {
            tracing = true;
            // Samples every 1000 microseconds into a 20 MiB (20 * 1024 * 1024 bytes) buffer.
            Debug.startMethodTracingSampling(filePath, 20 * 1024 * 1024, 1000);
        }
    }

    private boolean toggleTotalMode(View view) {
        totalMode = !totalMode;
        String msg = totalMode ? "total mode" : "normal mode";
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        // Returning true consumes the long click, so no click follows it.
        return true;
    }

    public static void setFrameCounterEnabled(FragmentManager fm, boolean flag) {
        // Only a change between present and absent commits a transaction; enabling with an
        // instance already present, or disabling with none, does nothing.
        FrameSkipCounterFragment fragment = FragmentHelper.findByClass(fm, FrameSkipCounterFragment.class);
        if (flag && fragment == null) {
            // Added with no container; the fragment attaches its own view to the content view in
            // onResume.
            fm.beginTransaction()
                    .add(new FrameSkipCounterFragment(), null)
                    .commit();
        } else if (!flag && fragment != null) {
            fm.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    public final void updateCounter(int dropped, int color) {
        if (this.displayedSkips != dropped) {
            this.displayedSkips = dropped;
            // Integer.MAX_VALUE is the tracing marker and clears the text instead of printing a
            // number.
            this.counterView.setText(dropped == Integer.MAX_VALUE ? null : String.valueOf(dropped));
        }
        if (this.displayedColor != color) {
            this.displayedColor = color;
            this.counterView.setBackgroundColor(color);
        }
    }

    public final void refreshCounter() {
        // Example: a history holding 0, 2 and 5 shows 5 in normal mode, while total mode shows
        // frameCount.
        final int dropped = totalMode ? frameCount : history.getMax();
        // The blend weight is the staleness fraction from 0 to 1, so the color moves between red
        // and gray as the last drop ages.
        final int bgColor = ColorMath.blendColors(history.getStaleness(), redColor, grayColor);
        updateCounter(dropped, bgColor);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final int defCounterSize = (int) Utilities.dpToPx(getContext(), 48);
        // Default spot: a 48dp square whose right edge is 52dp from the screen's right edge, 29dp
        // from the top.
        if (counterX == 0 && counterY == 0) {
            counterX = getContext().getResources().getDisplayMetrics().widthPixels - defCounterSize - Utilities
                    .dpToPx(getContext(), 52);
            counterY = Utilities.dpToPx(getContext(), 29);
        }

        grayColor = ContextCompat.getColor(getContext(), R.color.gray);
        redColor = ContextCompat.getColor(getContext(), R.color.red);
        orangeColor = ContextCompat.getColor(getContext(), R.color.micromax_orange);

        rootView = AppViewUtils.findActivityView(getActivity(), android.R.id.content);
        // Inflated without attaching; onResume adds it to rootView and onPause removes it.
        final View counterView = LayoutInflater.from(getActivity()).inflate(R.layout.debug_frame_skip_counter,
                rootView, false);
        this.counterView = (TextView) counterView;
        counterView.setLayoutParams(new ViewGroup.LayoutParams(defCounterSize, defCounterSize));
        counterView.setTranslationX(counterX);
        counterView.setTranslationY(counterY);
        if (Build.VERSION.SDK_INT >= 21) {
            // Outline clipping needs API 21, so older versions skip it.
            counterView.setClipToOutline(true);
            counterView.setOutlineProvider(OutlineProviders.getDefault());
        }
        counterView.setOnTouchListener(new DragTouchListener(new DragTouchListener.Callback() {
            @Override
            public void onDrag(float deltaX, float deltaY) {
                // Drags also update the static position, so the next instance opens where the
                // counter was left.
                FrameSkipCounterFragment.this.counterView.setTranslationX(counterX += deltaX);
                FrameSkipCounterFragment.this.counterView.setTranslationY(counterY += deltaY);
            }

            @Override
            public boolean onDragStart(float moveX, float moveY) {
                // Cancels the pending long press, so a drag does not also toggle total mode.
                FrameSkipCounterFragment.this.counterView.cancelLongPress();
                return true;
            }

            @Override
            public void onRelease(boolean moved, float moveX, float moveY) {
            }
        }));
        counterView.setOnClickListener(this::toggleTracing);
        counterView.setOnLongClickListener(this::toggleTotalMode);
    }

    @Override public void onPause() {
        super.onPause();
        this.rootView.removeView(this.counterView);
    }

    @Override public void onResume() {
        super.onResume();
        this.rootView.addView(this.counterView);
        // Reset so the time spent paused is not counted as dropped frames.
        this.lastFrameTime = 0;

        final Choreographer c = Choreographer.getInstance();
        c.postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Once the fragment is paused, the callback returns without re-posting, which ends
                // the loop; onResume posts a fresh callback.
                if (!isResumed()) return;

                if (tracing) {
                    updateCounter(Integer.MAX_VALUE, orangeColor);
                } else if (lastFrameTime != 0) {
                    // The gap is divided by 16666666 ns, one 60 Hz frame, and rounded. Example: a
                    // 50 ms gap gives 3, so 2 skipped frames are recorded; a normal 16.7 ms gap
                    // gives 1 and records 0.
                    final int dropped = (int) Math.round((double) (frameTimeNanos - lastFrameTime) / 16666666L);
                    history.add(dropped - 1 /* one frame interval is a regular frame, not a skipped one */);
                    frameCount += dropped - 1;
                    refreshCounter();
                }
                // Updated while tracing as well, so the first frame after tracing stops measures
                // from the last frame rather than from an old time.
                lastFrameTime = frameTimeNanos;

                // A Choreographer frame callback fires once, so it re-posts itself for the next
                // frame.
                c.postFrameCallback(this);
            }
        });
    }

    /**
     * Ring buffer of the latest dropped frame counts.
     * Staleness tells how long ago, relative to the buffer size, the most recent drop happened.
     */
    public static class FrameHistory {
        /**
         * The length must stay a power of two, because indices wrap with & (length - 1); 64 gives
         * the mask 63.
         */
        public final int[] frameTimes = new int[64];
        public int writeIndex = 0;

        public int getMax() {
            int max = 0;
            for (int time : frameTimes) {
                if (time > max) max = time;
            }
            return max;
        }

        public float getStaleness() {
            final int maxStaleness = frameTimes.length - 1;
            int staleness = maxStaleness;
            // The slot written last; for example, writeIndex 0 masks -1 to 63.
            final int newestEntry = (writeIndex - 1) & (frameTimes.length - 1);
            for (int i = 0; i <= maxStaleness; i++) {
                if (frameTimes[i] == 0) continue;
                // How many slots back from the newest one this slot is, wrapping around. Example:
                // with the newest slot at 2, slot 60 is 2 + 64 - 60 = 6 back.
                final int diff = i <= newestEntry ? newestEntry - i : newestEntry + frameTimes.length - i;
                if (diff < staleness) staleness = diff;
            }
            // No nonzero slot gives 63/63 = 1; a drop in the newest slot gives 0.
            return staleness / (float) maxStaleness;
        }

        /**
         * Uses one slot per elapsed frame: it zeroes dropped slots, then writes the count after
         * them. Example: writeIndex 10 and dropped 3 clear slots 10 to 12, write 3 into slot 13,
         * and set writeIndex to 14.
         */
        public void add(int dropped) {
            final int start = writeIndex;
            final int end = start + dropped;
            for (int i = start; i < end; i++) {
                frameTimes[i & (frameTimes.length - 1)] = 0;
            }
            frameTimes[end & (frameTimes.length - 1)] = dropped;
            writeIndex = end + 1;
        }
    }

    /**
     * Running total of skipped frames, shared by all instances; a click in total mode clears it.
     */
    public static int frameCount;

}
