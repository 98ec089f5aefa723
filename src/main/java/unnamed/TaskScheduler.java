/*
 * Runs background refresh workers, keyed by task id and an optional timestamp, at most six at a
 * time, and notifies listeners when task state changes. Callers register interest with addTask
 * under an owner, mark work as due with the finish methods, and drop interest with removeTask.
 * startPendingTasks claims each due task once, builds its worker with createWorker and enqueues it
 * on the host off the main thread. onTaskFinished then handles the result on the main thread and
 * frees the slot. Adding, starting, finishing and active checks do nothing, or report false,
 * unless the availability checker reports 1.
 */
package unnamed;

import android.content.Context;

import com.brirotix.BriroTixApplication;
import com.brirotix.app.App;

import java.util.ArrayList;

public final class TaskScheduler {

	private static final int MAX_TASKS = 6;

	/**
	 * One TransferTask per id and timestamp pair, created by getTaskInfoById and never removed
	 * here.
	 */
	public final ArrayList<TransferTask> taskInfos = new ArrayList<>();
	/**
	 * Parallel to activeInfos: index i holds the owner whose addTask added activeInfos[i]. A task
	 * appears once per request, and its retryCount counts those requests.
	 */
	public final ArrayList<Object> activeOwners = new ArrayList<>();
	public final ArrayList<TransferTask> activeInfos = new ArrayList<>();
	public final ArrayList<CollectionChangeListener> listeners = new ArrayList<>();

	public final SyncManager host;
	public final CloudAvailabilityChecker networkStatus;
	/**
	 * Workers in flight; incremented when a task is claimed, decremented in onTaskFinished.
	 */
	public int runningCount = 0;

	/**
	 * Set when task 8 or 9 starts and cleared by finishTaskOfType 0 to 2; the next media worker
	 * reads it as allowSkip.
	 */
	public boolean audioPending;

	public static TaskScheduler getInstance() {
		return ServiceLocator
				.from(BriroTixApplication.getInstance())
				.getTaskScheduler();
	}

	public TaskScheduler(SyncManager host) {
		this.host = host;
		networkStatus = ServiceLocator.from(host.getContext()).getCloudAvailabilityChecker();
	}

	public boolean isType4Active() {
		return isActive(getTaskInfo(4));
	}

	public boolean isType2Active(long timestampMillis) {
		return isActive(getTaskInfoById(2, timestampMillis));
	}

	public boolean isType1Active() {
		return isActive(getTaskInfo(1));
	}
	/**
	 * Active while a run is in flight (finished is true from claim to completion), or while the
	 * task has owners and cancelled is false, meaning a run is due but not yet claimed.
	 */
	public final boolean isActive(TransferTask info) {
		if (networkStatus.getAvailability() != 1) {
			return false;
		}
		return info.finished || (info.retryCount.get() != 0 && !info.cancelled.get());
	}

	public boolean isType12Active() {
		return isActive(getTaskInfo(12));
	}

	public boolean isType12ActiveById(long timestampMillis) {
		return isActive(getTaskInfoById(12, timestampMillis));
	}

	public boolean isType6Active() {
		return isActive(getTaskInfo(6));
	}
	public final void notifyListeners() {
		// Size is read once, so listeners added inside a callback wait for the next round; null
		// slots left by unbindListener are skipped.
		int size = this.listeners.size();
		for (int i = 0; i < size; i++) {
			CollectionChangeListener listener = this.listeners.get(i);
			if (listener != null) {
				listener.onContentChanged();
			}
		}
	}

	public void bindListener(ItemSelectionListener owner, CollectionChangeListener listener) {
		// Registration follows the owner's start and stop; on start the listener is also called
		// once to show the current state.
		owner.onResult(new StartStopListener() {
			@Override
			public void onStart() {
				addListener(listener);
				listener.onContentChanged();
			}

			@Override
			public void onStop() {
				unbindListener(listener);
			}
		});
	}

	public void unbindListener(CollectionChangeListener listener) {
		int size = this.listeners.size();
		for (int i = 0; i < size; i++) {
			if (this.listeners.get(i) == listener) {
				// The slot is nulled instead of removed so indexes stay stable, and addListener
				// reuses it; only the first matching slot is cleared.
				this.listeners.set(i, null);
				return;
			}
		}
	}

	public final void addTask(Object owner, TransferTask info) {

		if (networkStatus.getAvailability() != 1) {
			return;
		}

		activeInfos.add(info);
		activeOwners.add(owner);
		info.retryCount.incrementAndGet();
		
		startPendingTasks();

	}
	
	public void addTasksForType(Object owner, int type) {
		// Types map to task ids as 0: 8 and 9, 1: 8, 2: 9, 3: 11, 4: 16. finishTaskOfType and
		// isTypeActive use the same mapping, and other types are ignored.
		switch(type) {
		case 0:
			addTask(owner, getTaskInfo(8));
			addTask(owner, getTaskInfo(9));
			break;
		case 1:
			addTask(owner, getTaskInfo(8));
			break;
		case 2:
			addTask(owner, getTaskInfo(9));
			break;
		case 3:
			addTask(owner, getTaskInfo(11));
			break;
		case 4:
			addTask(owner, getTaskInfo(16));
			break;
		}
		
	}

	public void addType15Task(Object owner, long timestampMillis) {
		addTask(owner, getTaskInfoById(15, timestampMillis));
	}

	public void addType14Task(Object owner, long timestampMillis) {
		addTask(owner, getTaskInfoById(14, timestampMillis));
	}
	public void addType13Task(Object owner) {
		addTask(owner, getTaskInfo(13));
	}

	public void addType3Task(Object owner, long timestampMillis) {
		addTask(owner, getTaskInfoById(3, timestampMillis));
	}

	public void addType5Task(Object owner, long timestampMillis) {
		addTask(owner, getTaskInfoById(5, timestampMillis));
	}

	public void addType4Task(Object owner) {
		addTask(owner, getTaskInfo(4));
	}

	public void addType2Task(Object owner, long timestampMillis) {
		addTask(owner, getTaskInfoById(2, timestampMillis));
	}

	public void addType1Task(Object owner) {
		addTask(owner, getTaskInfo(1));
	}

	public void addType7Task(Object owner, long timestampMillis) {
		addTask(owner, getTaskInfoById(7, timestampMillis));
	}

	public void addType12Task(Object owner, long timestampMillis) {
		addTask(owner, getTaskInfoById(12, timestampMillis));
	}
	public void addListener(CollectionChangeListener listener) {
		int size = this.listeners.size();
		for (int i = 0; i < size; i++) {
			if (this.listeners.get(i) == null) {
				this.listeners.set(i, listener);
				return;
			}
		}
		this.listeners.add(listener);
	}

	public void addType6Task(Object owner) {
		addTask(owner, getTaskInfo(6));
	}

	public void removeTask(Object owner) {
		// Walks backwards so a removal does not skip the next entry. Every entry of this owner,
		// compared by identity, is dropped and its task's retryCount lowered; a run already in
		// flight is not stopped.
		for (int i = activeInfos.size() - 1; i >= 0; i--) {
			if (activeOwners.get(i) == owner) {

				TransferTask taskInfo = activeInfos.remove(i);
				activeOwners.remove(i);
				taskInfo.retryCount.decrementAndGet();
			}
		}
	}

	public final void startPendingTasks() {
		if (this.runningCount >= MAX_TASKS) {
			return;
		}
		if (networkStatus.getAvailability() != 1) {
			return;
		}
		final int size = activeInfos.size();
		for (int idx = 0; idx < size; idx++) {
			final TransferTask task = activeInfos.get(idx);
			if (task.finished) {
				continue;
			}
			// The compare-and-set claims a due task exactly once, so a task listed under several
			// owners starts a single run; finishTask resets cancelled to make it due again.
			if (task.cancelled.compareAndSet(false, true)) {
				this.runningCount++;
				// Both flags are captured before they change. paused becomes the worker's hasRetry
				// and is then cleared, and audioPending as it stood before this start becomes
				// allowSkip. Example: with audioPending false and both due, type 0 starts 8 with
				// allowSkip false and then 9 with allowSkip true.
				final boolean hasRetry = task.paused;
				final boolean forceRetry = audioPending;
				task.finished = true;
				task.paused = false;
				if (task.id == 8 || task.id == 9) {
					audioPending = true;
				}
				// createWorker runs on the calling thread, because Single.just takes a ready
				// value; only the enqueue runs on the IO scheduler, and the result arrives on the
				// main thread.
				Single.just(createWorker(task, hasRetry, forceRetry))
				.flatMap(worker -> host.enqueueRequestWithListener(worker, (task1, syncContext) -> {
					// Reports whether the task still has owners and has not been made due again
					// since this run was claimed.
					return task.retryCount.get() != 0 && task.cancelled.get();
				}))
				.subscribeOn(IoScheduler.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(s -> {
					onTaskFinished(hasRetry, task, s);
				});
				notifyListeners();
				if (this.runningCount >= MAX_TASKS) {
					return;
				}
			}
		}
	}

	/**
	 * Error dialogs appear only for runs that carried hasRetry. Clearing finished before
	 * startPendingTasks lets a task made due during its run start again at once.
	 */
	private void onTaskFinished(boolean hasRetry, TransferTask task, SyncResult syncResult) throws Exception {
		if (hasRetry) {
			handleError(syncResult);
		}
		this.runningCount--;
		task.finished = false;
		startPendingTasks();
		notifyListeners();
	}

    /**
     * Timestamp-scoped ids pass their timestamp to the worker; any id not listed, such as 10,
     * throws IllegalArgumentException.
     */
    public final PaintFactory createWorker(TransferTask info, boolean hasRetry, boolean forceRetry) {
		switch(info.id) {
		case 1:
			return new RefreshMiDriveListTask();
		case 2:
			return new MiDriveRefresher(info.timestampMillis, true);
		case 3:
			return new IdWorker(info.timestampMillis);
		case 4:
			return new RefreshInvitesTask(false);
		case 5:
			return new MiDriveRefresher(info.timestampMillis, false);
		case 6:
			return new RefreshTagListAction();
		case 7:
			return new TrackWorker(info.timestampMillis);
		case 8:
			return new MediaProcessor(1, hasRetry, forceRetry);
		case 9:
			return new MediaProcessor(2, hasRetry, forceRetry);
		case 11:
			return new FavoriteItemsRefresher();
		case 12:
			return new TagItemsRefresher(info.timestampMillis);
		case 13:
			return new StatusWorker();
		case 14:
			return new ProgressWorker(info.timestampMillis);
		case 15:
			return new CountWorker(info.timestampMillis);
		case 16:
			return new ProtectedItemsRefresher();

		default:
			throw new IllegalArgumentException("invalid info type: "+info.id);
		}
	}

	/**
	 * A permission error requests storage permission only on the primary build, on a tablet, and
	 * when the permission is missing; other results are ignored.
	 */
	public final void handleError(SyncResult syncResult) {
		if (syncResult == SyncResult.NetworkError) {
			ErrorDialogs.showNetworkErrorDialog();
		} else if (syncResult == SyncResult.ServerError) {
			ErrorDialogs.showServerErrorDialog();
		} else if (syncResult == SyncResult.PermissionError && App.isPrimaryBuild()) {
			Context ctx = host.getContext();
			if (!PermissionUtils.hasStoragePermission(ctx) && Utilities.isTablet()) {
				PermissionUtils.requestPermission(host.getContext());
			}
		}
	}

	/**
	 * Types not scoped by time use timestamp 0 as their key.
	 */
	public final TransferTask getTaskInfo(int taskId) {
		return getTaskInfoById(taskId, 0);
	}
	/**
	 * Linear search. A missing pair is created and registered, so even the active queries add
	 * entries.
	 */
	public final TransferTask getTaskInfoById(int taskId, long timestampMillis) {
		int size = this.taskInfos.size();
		for (int i = 0; i < size; i++) {
			TransferTask taskInfo = this.taskInfos.get(i);
			if (taskInfo.id == taskId
					&& taskInfo.timestampMillis == timestampMillis) {
				return taskInfo;
			}
		}
		TransferTask taskInfo = new TransferTask(taskId, timestampMillis);
		this.taskInfos.add(taskInfo);
		return taskInfo;
	}
	/**
	 * Marks the task due and ORs in hasRetry, so an earlier request for error dialogs survives
	 * until the next start clears it. Only tasks still listed in activeInfos can then start.
	 */
	public final void finishTask(TransferTask info, boolean hasRetry) {
		if (networkStatus.getAvailability() != 1) {
			return;
		}
		info.cancelled.set(false);
		info.paused |= hasRetry;
		startPendingTasks();
	}
	public final void finishTasksOfType(int type, boolean hasRetry) {
		if (networkStatus.getAvailability() != 1) {
			return;
		}
		// Covers every registered timestamp of this id.
		for (TransferTask info : taskInfos) {
			if (info.id == type) {
				info.cancelled.set(false);
				info.paused |= hasRetry;
			}
		}
		startPendingTasks();
	}

	public void finishType14(boolean hasRetry) {
		finishTasksOfType(14, hasRetry);
	}

	public void finishTaskOfType(int type, boolean hasRetry) {
		switch (type) {
		case 0:
			// Clearing audioPending first means the next media worker starts without allowSkip.
			audioPending = false;
			finishTask(getTaskInfo(8), hasRetry);
			finishTask(getTaskInfo(9), hasRetry);
			break;
		case 1:
			audioPending = false;
			finishTask(getTaskInfo(8), hasRetry);
			break;
		case 2:
			audioPending = false;
			finishTask(getTaskInfo(9), hasRetry);
			break;
		case 3:
			finishTask(getTaskInfo(11), hasRetry);
			break;
		case 4:
			finishTask(getTaskInfo(16), hasRetry);
			break;
		}
	}

	public void finishType15ById(long timestampMillis, boolean hasRetry) {
		finishTask(getTaskInfoById(15, timestampMillis), hasRetry);
	}

	public void finishType15(boolean hasRetry) {
		finishTasksOfType(15, hasRetry);
	}

	public void finishType14ById(long timestampMillis, boolean hasRetry) {
		finishTask(getTaskInfoById(14, timestampMillis), hasRetry);
	}

	public void finishType13(boolean hasRetry) {
		finishTask(getTaskInfo(13), hasRetry);
	}

	public void finishType3ById(long timestampMillis, boolean hasRetry) {
		finishTask(getTaskInfoById(3, timestampMillis), hasRetry);
	}

	public void finishType4(boolean hasRetry) {
		finishTask(getTaskInfo(4), hasRetry);
	}

	public void finishType2ById(long timestampMillis, boolean hasRetry) {
		finishTask(getTaskInfoById(2, timestampMillis), hasRetry);
	}

	public void finishType1(boolean hasRetry) {
		finishTask(getTaskInfo(1), hasRetry);
	}

	public void finishType7ById(long timestampMillis, boolean hasRetry) {
		finishTask(getTaskInfoById(7, timestampMillis), hasRetry);
	}

	public void finishType12ById(long timestampMillis, boolean hasRetry) {
		finishTask(getTaskInfoById(12, timestampMillis), hasRetry);
	}

	public void finishType6(boolean hasRetry) {
		finishTask(getTaskInfo(6), hasRetry);
	}
	
	public boolean isTypeActive(int type) {
		switch (type) {
		case 0:
			return isActive(getTaskInfo(8)) || isActive(getTaskInfo(9));
		case 1:
			return isActive(getTaskInfo(8));
		case 2:
			return isActive(getTaskInfo(9));
		case 3:
			return isActive(getTaskInfo(11));
		case 4:
			return isActive(getTaskInfo(16));
		default:
			return false;
		}
	}

	public boolean isType15Active(long timestampMillis) {
		return isActive(getTaskInfoById(15, timestampMillis));
	}

	public boolean isType14Active(long timestampMillis) {
		return isActive(getTaskInfoById(14, timestampMillis));
	}

	public boolean isType13Active() {
		return isActive(getTaskInfo(13));
	}

	public boolean isType3Active(long timestampMillis) {
		return isActive(getTaskInfoById(3, timestampMillis));
	}
}
