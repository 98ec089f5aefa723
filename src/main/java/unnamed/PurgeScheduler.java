/*
 * Keeps a registry of scheduled thread pools and, unless the rx2.purge-enabled system property
 * turns it off, runs one shared background thread that periodically purges cancelled tasks from
 * each of them. The static block reads both settings and starts the purge thread when the class
 * loads; createExecutor builds single-thread pools and registers them so the purge task finds
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class PurgeScheduler {
  public static final AtomicReference<ScheduledExecutorService> purgeExecutor = new AtomicReference<ScheduledExecutorService>();

  public static final Map<ScheduledThreadPoolExecutor, Object> executors = new ConcurrentHashMap<ScheduledThreadPoolExecutor, Object>();

  public static final boolean purgeEnabled;

  public static final int purgePeriodSeconds;

  static {
    ThrowingFunction<String, String> getter = new SystemPropertyReader();

    boolean purgeEnable = true;
    boolean purgeAllow = true;
    // purgeAllow is true here, so the property is always read: unset or unreadable gives true, and
    // any other value gives true only if it is exactly "true", so "yes" disables purging.
    boolean purge = getBooleanProperty(purgeAllow, "rx2.purge-enabled", purgeEnable, purgeAllow, getter);

    purgeEnabled = purge;

    // When purging is off the property is skipped and 1 is used; an unset or non-numeric value
    // also falls back to 1 second.
    purgePeriodSeconds = getIntProperty(purge, "rx2.purge-period-seconds", 1, 1, getter);

    startPurging();
  }

  public static ScheduledExecutorService createExecutor(ThreadFactory factory) {
    final ScheduledExecutorService w = Executors.newScheduledThreadPool(1, factory);
    registerExecutor(purgeEnabled, w);
    return w;
  }

  /**
   * valueWhenSet is what comes back when the property is unset or the read throws; valueWhenNotSet
   * applies only when reading is not allowed.
   */
  public static boolean getBooleanProperty(boolean propertyAllow, String propertyName,
      boolean valueWhenSet,
      boolean valueWhenNotSet, ThrowingFunction<String, String> getter) {
    if (propertyAllow) {
      try {
        String v = getter.apply(propertyName);
        if (v == null) {
          return valueWhenSet;
        }
        return "true".equals(v);
      } catch (Throwable ex) {
        return valueWhenSet;
      }
    }
    return valueWhenNotSet;
  }

  public static int getIntProperty(boolean propertyAllow, String propertyName,
      int valueWhenSet,
      int valueWhenNotSet, ThrowingFunction<String, String> getter) {
    if (propertyAllow) {
      try {
        String v = getter.apply(propertyName);
        if (v == null) {
          return valueWhenSet;
        }
        return Integer.parseInt(v);
      } catch (Throwable ex) {
        return valueWhenSet;
      }
    }
    return valueWhenNotSet;
  }

  public static void startPurging() {
    startPurgeThread(purgeEnabled);
  }

  public static void registerExecutor(boolean purgeAllow, ScheduledExecutorService exec) {
    if (purgeAllow) {
      if (exec instanceof ScheduledThreadPoolExecutor) {
        ScheduledThreadPoolExecutor e = (ScheduledThreadPoolExecutor) exec;
        // The map serves as a concurrent set, and only ScheduledThreadPoolExecutor instances are
        // kept, since only they offer purge.
        executors.put(e, exec);
      }
    }
  }

  public static void startPurgeThread(boolean purgeAllow) {
    if (purgeAllow) {
      // Compare-and-set loop: the thread that installs its pool schedules the task, and a losing
      // thread shuts its own pool down and loops to find the winner's, so at most one purge pool
      // is scheduled.
      for (; ; ) {
        ScheduledExecutorService e = purgeExecutor.get();
        if (e != null) {
          break;
        }
        ScheduledExecutorService next = Executors.newScheduledThreadPool(1, new NamedThreadFactory("RxSchedulerPurge"));
        if (purgeExecutor.compareAndSet(e, next)) {
          Runnable task = new PurgeTask();
          next.scheduleAtFixedRate(task, purgePeriodSeconds, purgePeriodSeconds, TimeUnit.SECONDS);
          return;
        } else {
          next.shutdownNow();
        }
      }
    }
  }

  public static final class PurgeTask implements Runnable {

    @Override
    public void run() {
      // Walks a copy of the keys so removals do not disturb the loop; shut-down pools are dropped,
      // and the rest have their cancelled tasks removed from their queues.
      for (ScheduledThreadPoolExecutor x : new ArrayList<ScheduledThreadPoolExecutor>(executors.keySet())) {
        if (x.isShutdown()) {
          executors.remove(x);
        } else {
          x.purge();
        }
      }
    }
  }

  public static final class SystemPropertyReader implements ThrowingFunction<String, String> {

    @Override
    public String apply(String t) throws Exception {
      return System.getProperty(t);
    }
  }
}
