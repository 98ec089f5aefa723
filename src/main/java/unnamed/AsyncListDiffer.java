package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * A helper class to calculate the difference between 2 lists off the main thread.
 *
 * @param <T> The type of list item.
 */
public class AsyncListDiffer<T>
{
    /**
     * Posts to the main looper. It is used to deliver results when the config gives no executor.
     */
    public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();

    public final ListUpdateCallback updateCallback;
    public final ListConfig<T> config;
    public final List<ListChangeListener<T>> listeners = new CopyOnWriteArrayList<>();

    /**
     * List of items that are currently diffed to and presented.
     */
    public List<T> readOnlyList = Collections.emptyList();
    /**
     * currentList is the submitted list. readOnlyList wraps it as unmodifiable, or is empty while
     * currentList is null.
     */
    public List<T> currentList;
    public Executor backgroundExecutor;
    /**
     * Incremented on every submit. A diff result is applied only if its generation still equals
     * this value.
     */
    public int maxScheduledGeneration;

    public AsyncListDiffer(ListUpdateCallback updateCallback, ListConfig<T> config)
    {
        this.updateCallback = updateCallback;
        this.config = config;
        // backgroundExecutor delivers diff results (see DiffRunnable.run), while the diff itself
        // runs on config.getNotifyExecutor().
        if (config.getBackgroundExecutor() != null) {
            backgroundExecutor = config.getBackgroundExecutor();
        } else {
            backgroundExecutor = MAIN_THREAD_EXECUTOR;
        }
    }

    /**
     * Adds update listener.
     *
     * @param listener The listener to add.
     */
    public void addListener(ListChangeListener<T> listener)
    {
        listeners.add(listener);
    }

    /**
     * Returns the current list being presented for the list.
     *
     * @return The current list.
     */
    public List<T> getCurrentList()
    {
        return readOnlyList;
    }

    /**
     * Applies the diff calculated to the list.
     *
     * @param newList           The new list.
     * @param diffResult        The calculated result.
     * @param commitCallback    Callback to run when the list is committed.
     */
    public void latchList(List<T> newList, MyersDiff.DiffResult diffResult, Runnable commitCallback)
    {
        // The previous list is captured before latching so that listeners receive both lists.
        List<T> previousList = readOnlyList;
        currentList = newList;
        // latch the new list so subsequent diffs are computed based on that
        readOnlyList = Collections.unmodifiableList(newList);

        // now put together the information about how the lists differ
        diffResult.dispatchUpdatesTo(updateCallback);

        // Listeners run after updateCallback has received the updates, and commitCallback runs
        // last.
        notifyListeners(previousList, commitCallback);
    }

    public final void notifyListeners(List<T> previousList, Runnable commitCallback)
    {
        // Because this is a CopyOnWriteArrayList, listeners added or removed during this loop
        // cause no exception; the change applies from the next notification.
        for (ListChangeListener<T> listener : listeners) {
            listener.onCurrentListChanged(previousList, readOnlyList);
        }

        if (commitCallback != null) {
            commitCallback.run();
        }
    }

    public void submitList(List<T> newList)
    {
        submitListInternal(newList, null);
    }

    public void submitListInternal(List<T> newList, Runnable commitCallback)
    {
        // generation of this submission
        final int runGeneration = ++maxScheduledGeneration;

        // reference to the "current" list
        List<T> oldList = currentList;

        // Identity check only: resubmitting the same instance skips the diff, even if that list
        // was mutated. The generation was still bumped, so any pending diff is discarded.
        if (newList == oldList) {
            // nothing to do
            if (commitCallback != null) {
                commitCallback.run();
            }
            return;
        }

        List<T> previousList = readOnlyList;

        // if input list is null replace with an empty immutable list
        if (newList == null) {
            // oldList is non-null here, since a null newList equal to oldList returned above. All
            // of its rows are reported removed from position 0.
            int countRemoved = oldList.size();
            currentList = null;
            readOnlyList = Collections.emptyList();

            // notify last, after list is updated
            updateCallback.onRemoved(0, countRemoved);
            notifyListeners(previousList, commitCallback);
            return;
        }

        // First non-null list: every row is reported inserted at position 0 without diffing.
        if (oldList == null) {
            currentList = newList;
            readOnlyList = Collections.unmodifiableList(newList);

            // notify last, after list is updated
            updateCallback.onInserted(0, newList.size());
            notifyListeners(previousList, commitCallback);
            return;
        }

        // both lists are non-null: compute the diff on the config's executor
        config.getNotifyExecutor().execute(new DiffRunnable(this, oldList, newList, runGeneration, commitCallback));
    }

    /**
     * Computes the diff for a submitted list.
     *
     * @param <T> The type of object in the list.
     */
    public static class DiffRunnable<T> implements Runnable
    {
        /**
         * Raw types: items reach the config's ItemCallback through casts.
         */
        public final AsyncListDiffer owner;
        public final List oldList;
        public final List newList;
        public final int generation;
        public final Runnable commitCallback;

        public DiffRunnable(AsyncListDiffer owner, List oldList, List newList, int generation, Runnable commitCallback)
        {
            this.owner = owner;
            this.oldList = oldList;
            this.newList = newList;
            this.generation = generation;
            this.commitCallback = commitCallback;
        }

        @Override
        public void run()
        {
            MyersDiff.DiffResult diffResult = MyersDiff.diff(new DiffCallback(this));

            // dispatch the result through the result executor
            owner.backgroundExecutor.execute(new DiffResultRunnable(this, diffResult));
        }

        public static class DiffCallback extends MyersDiff.ListCallback
        {
            public final DiffRunnable runnable;

            public DiffCallback(DiffRunnable runnable)
            {
                this.runnable = runnable;
            }

            @Override
            public int getOldListSize()
            {
                return runnable.oldList.size();
            }

            @Override
            public int getNewListSize()
            {
                return runnable.newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
            {
                Object oldItem = runnable.oldList.get(oldItemPosition);
                Object newItem = runnable.newList.get(newItemPosition);

                // if both items are not null, defer to the comparison mechanism of the config
                if (oldItem != null && newItem != null) {
                    return ((MyersDiff.ItemCallback) runnable.owner.config.getDiffCallback()).areItemsTheSame(oldItem, newItem);
                }

                // only one of them is null, throw an error
                if (oldItem != null || newItem != null) {
                    // Null matches only null. A null paired with a non-null fails with
                    // AssertionError instead of returning false.
                    throw new AssertionError();
                }
                // if both are undefined they represent the same item (null)
                return true;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
            {
                Object oldItem = runnable.oldList.get(oldItemPosition);
                Object newItem = runnable.newList.get(newItemPosition);

                if (oldItem != null && newItem != null) {
                    return ((MyersDiff.ItemCallback) runnable.owner.config.getDiffCallback()).areContentsTheSame(oldItem, newItem);
                }

                // One null and one non-null means the contents differ. Two nulls count as equal.
                return oldItem == null && newItem == null;
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition)
            {
                Object oldItem = runnable.oldList.get(oldItemPosition);
                Object newItem = runnable.newList.get(newItemPosition);

                // Neither a mixed pair nor two nulls can give a payload here; both fail with
                // AssertionError.
                if (oldItem == null || newItem == null) {
                    // both items are expected to be non-null here
                    throw new AssertionError();
                }

                return ((MyersDiff.ItemCallback) runnable.owner.config.getDiffCallback()).getChangePayload(oldItem, newItem);
            }
        }

        /**
         * Applies the diff result if it belongs to the latest submitted list.
         */
        public static class DiffResultRunnable implements Runnable
        {
            public final DiffRunnable runnable;
            public final MyersDiff.DiffResult diffResult;

            public DiffResultRunnable(DiffRunnable runnable, MyersDiff.DiffResult diffResult)
            {
                this.runnable = runnable;
                this.diffResult = diffResult;
            }

            @Override
            public void run()
            {
                // Drops stale results, because any later submit (including null or the same list)
                // has raised maxScheduledGeneration. For example, if submits 5 and 6 are both
                // diffing, only generation 6 latches.
                if (runnable.owner.maxScheduledGeneration == runnable.generation) {
                    // runnable generation matches the most recently run one to submit so run it
                    runnable.owner.latchList(runnable.newList, diffResult, runnable.commitCallback);
                }
            }
        }
    }

    /**
     * Executor that posts to the main thread.
     */
    public static class MainThreadExecutor implements Executor
    {
        /**
         * Bound to the main looper at construction, whatever thread creates it.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command)
        {
            handler.post(command);
        }
    }

    /**
     * Handles updates to the list of the current item.
     *
     * @param <T> The type of list item.
     */
    public interface ListChangeListener<T>
    {
        /**
         * Called whenever a change in the list is made.
         *
         * @param previousList  previous list.
         * @param currentList   newest list.
         */
        void onCurrentListChanged(List<T> previousList, List<T> currentList);
    }
}
