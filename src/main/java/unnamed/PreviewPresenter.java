/*
 * Binds a surprise-me model's data to an attached view and animates video previews by cycling
 * through the frames of image sequences. onResult cancels any scheduled frame, binds the new
 * result and notifies the listener, and attach swaps in a view and binds at once if the source
 * already has a surprise. PreviewScheduler posts PreviewFrameTasks on a Handler 600 ms apart; each
 * task steps through its own sequence and, after its last frame, passes over to the next task in a
 * ring built by chainTasks, so several previews take turns.
 */
package unnamed;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.brirotix.playback.video.VideoPlayerActivity;
import com.brirotix.surpriseme.SurpriseMeVideoPreview;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public abstract class PreviewPresenter<Data extends ModelHolder, View extends ControlPanelPresenterView> implements ModelResultCallback<Data> {

    /**
     * Both formats use the default locale captured when the class loads; the text they produce is
     * upper-cased before it is shown.
     */
    public static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.getDefault());
    public static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MMM, d", Locale.getDefault());

    public View view;
    public AdapterListener listener;
    public SurpriseMeModel<Data> source;
    /**
     * Made when the presenter is built; its Handler binds to the constructing thread's Looper, so
     * the presenter must be created on a thread that has one.
     */
    public PreviewScheduler scheduler = new PreviewScheduler();

    public static SimpleDateFormat getYearFormat() {
        return YEAR_FORMAT;
    }

    public static SimpleDateFormat getMonthDayFormat() {
        return MONTH_DAY_FORMAT;
    }

    @Override
    public void onResult(Data result) {
        // The pending frame task is cancelled before binding, so an animation started for older
        // data does not keep running over the new result.
        PreviewScheduler.cancelTask(scheduler);
        final View view = this.view;
        if (view != null && result != null) {
            bindView(view, result);
        }
        final AdapterListener listener = this.listener;
        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    public abstract void bindView(View view, Data source);

    public void attach(View view, AdapterListener listener) {
        final View current = this.view;
        // A view attached earlier is detached first, which also clears the listener and cancels
        // its scheduled frame before the new ones are stored.
        if (current != null) {
            detach(current);
        }
        this.view = view;
        this.listener = listener;
        // Requires a source to be set; data the source already holds is bound at once instead of
        // waiting for onResult.
        if (source.hasSurprise()) {
            bindView(view, source.getCurrentSurprise());
        }
    }

    public void detach(ControlPanelPresenterView view) {
        // Does nothing when the given view is not the one attached, so a stale view cannot clear
        // the current state.
        if (this.view == view) {
            this.view = null;
            this.listener = null;
            PreviewScheduler.cancelTask(scheduler);
        }
    }

    public AdapterListener getListener() {
        return listener;
    }

    public SurpriseMeModel<Data> getSource() {
        return source;
    }

    /**
     * Requires a listener; calls onDismissed on it.
     */
    public void stop() {
        listener.onDismissed();
    }

    public void openVideo(ImageSequence sequence) {
        // A listener must be set. Nothing opens unless the listener reports that it is active.
        if (sequence != null && listener.isActive()) {
            final Fragment fragment = getListener().getFragment();
            // Finds the media row whose key equals the sequence key and reads its id.
            final Long mediaId = new ContentQuery(fragment.getContext(), MediaUris.getMediaItemsUri()).where(MediaColumns.KEY.eq(sequence.getKey())).queryLong(MediaColumns.ID);
            // With no matching row, no activity starts.
            if (mediaId != null) {
                fragment.startActivity(VideoPlayerActivity.createIntent(fragment.getContext(), MediaUris.getMediaItemUri(mediaId), null));
            }
        }
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setSource(SurpriseMeModel<Data> source) {
        this.source = source;
    }

    public void release() {
        source.release();
    }

    /**
     * Runs frame animation on the Handler. Only pendingTask is tracked, so cancelScheduled and
     * setPendingTask remove only that task's callbacks.
     */
    public class PreviewScheduler {

        public Handler handler = new Handler();
        public PreviewFrameTask pendingTask;

        public void addTask(List<PreviewFrameTask> tasks, SurpriseMeVideoPreview preview, ImageSequence sequence) {
            // A task is created only for sequences with more than one frame; a sequence that is
            // empty or has one image gets no task.
            if (!ImageSequence.isEmpty(sequence) && sequence.size() > 1) {
                tasks.add(new PreviewFrameTask(preview, sequence));
            }
        }

        public final void cancelScheduled() {
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
        }

        public final void postScheduled(PreviewFrameTask task) {
            // Reposts the given task after 600 ms, the same delay setPendingTask uses, so frames
            // and hand-overs share one pace.
            handler.postDelayed(task, 600);
        }

        // Links the tasks into a ring so the last one hands over to the first.
        public PreviewFrameTask chainTasks(List<PreviewFrameTask> tasks) {
            // For an empty list there is no ring and null is returned.
            if (tasks.isEmpty()) {
                return null;
            }
            final PreviewFrameTask head = tasks.get(0);
            PreviewFrameTask next = head;
            for (int index = 1; index < tasks.size(); index++) {
                final PreviewFrameTask task = tasks.get(index);
                next.setNext(task);
                next = task;
            }
            // Closes the ring: with tasks A, B and C the links are A to B, B to C and C back to A,
            // and A is returned; with one task, it points to itself.
            next.setNext(head);
            return head;
        }

        public void showFirstFrame(SurpriseMeVideoPreview videoPreview, ImageSequence sequence) {
            showFrame(videoPreview, sequence, 0);
        }

        public void showFrame(SurpriseMeVideoPreview preview, ImageSequence sequence, int frameIndex) {
            // An empty sequence clears the image and both date labels instead of reading a frame.
            if (ImageSequence.isEmpty(sequence)) {
                clearFrame(preview);
                return;
            }
            // The frame is shown with a 300 ms animation, and the year and month-day labels both
            // come from the sequence's single date.
            preview.setImageAnimated(sequence.getImage(frameIndex), 300);
            preview.setYear(getYearFormat().format(sequence.getDate()).toString().toUpperCase(Locale.getDefault()));
            preview.setDate(getMonthDayFormat().format(sequence.getDate()).toString().toUpperCase(Locale.getDefault()));
        }

        public void clearFrame(SurpriseMeVideoPreview preview) {
            preview.setImage(null);
            preview.setYear("");
            preview.setDate("");
        }

        /**
         * Removes the callbacks of the previous pending task, then posts the new one after 600 ms;
         * passing null only stops the current animation.
         */
        public void setPendingTask(PreviewFrameTask task) {
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
            pendingTask = task;
            if (task != null) {
                handler.postDelayed(task, 600);
            }
        }

        public static void cancelTask(PreviewPresenter.PreviewScheduler scheduler) {
            scheduler.cancelScheduled();
        }

        public static void scheduleTask(PreviewPresenter.PreviewScheduler scheduler, PreviewPresenter.PreviewFrameTask currentTask) {
            scheduler.postScheduled(currentTask);
        }
    }

    /**
     * Steps one preview through its sequence, one frame per Handler post, then passes control to
     * the next task. The constructor throws a RuntimeException for an empty sequence.
     */
    public class PreviewFrameTask implements Runnable {

        public final SurpriseMeVideoPreview preview;
        public final ImageSequence sequence;

        /**
         * Counts frames shown in the current round; it is reset to 0 when the task passes control
         * to next.
         */
        public int frameIndex = 0;

        public PreviewFrameTask next;

        public PreviewFrameTask(SurpriseMeVideoPreview preview, ImageSequence sequence) {
            this.preview = preview;
            this.sequence = sequence;
            if (ImageSequence.isEmpty(sequence)) {
                throw new RuntimeException("Can't create VideoPreviewTask. ImageSequence must not be empty.");
            }
        }

        public void setNext(PreviewFrameTask next) {
            this.next = next;
        }

        @Override
        public void run() {
            // Shows the frame after frameIndex, wrapping around. For a three-frame sequence
            // starting at 0 it shows frames 1, 2 and then 0, so each round ends back on the first
            // frame.
            scheduler.showFrame(preview, sequence, (frameIndex + 1) % sequence.size());
            frameIndex++;
            // After size frames the round is over: the index resets and next becomes the pending
            // task, which is this task again in a one-task ring; otherwise this task is posted
            // again.
            if (sequence.size() <= frameIndex) {
                frameIndex = 0;
                scheduler.setPendingTask(next);
            } else {
                PreviewScheduler.scheduleTask(scheduler, this);
            }
        }
    }
}
