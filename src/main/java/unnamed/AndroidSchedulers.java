package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {
	
	/**
	 * Holds the scheduler bound to the main looper.
	 */
	public static final class MainHolder {
		
		/**
		 * Not built until MainHolder is first accessed.
		 */
		public static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
	}
	
	/**
	 * The Callable lets SchedulerHooks decide at init whether MainHolder's scheduler is created at
	 * all.
	 */
	public static final Scheduler mainScheduler
			= SchedulerHooks.initMainThreadScheduler(new Callable<Scheduler>() {

		@Override
		public Scheduler call() throws Exception {
			return MainHolder.scheduler;
		}
	});
	
	/**
	 * Returns a {@link Scheduler} which executes actions on the Android UI thread.
	 * @return a {@link Scheduler} which executes actions on the Android UI thread
	 */
	public static Scheduler mainThread() {
		// The hook is applied on every call, not only at initialisation.
		return SchedulerHooks.onMainThread(mainScheduler);
	}
}
