package com.brirotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brirotix.standin.StandInServer;
import com.facebook.FacebookSdk;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import javax.inject.Named;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;

import unnamed.ActionQueue;
import unnamed.BackgroundHandler;
import unnamed.InitGate;
import unnamed.IoScheduler;
import unnamed.SyncManager;

/**
 * Runs the app as the platform starts it: the manifest's content providers (among them
 * FirebaseInitProvider) are installed before the application's onCreate, which Robolectric
 * leaves out by default. A test class that sets {@link #server} (in a static initializer or
 * {@code @BeforeClass}) gets the app pointed at that stand-in server through the "endpoint" and
 * "fallbackEndpoint" settings (with Google's album feed through "picasaAlbumFeed", and Dropbox's and
 * Flickr's APIs through "dropboxApi" and "flickrApi")
 * before the application's onCreate, as the server address dialog would store it.
 */
public class AppTestRunner extends RobolectricTestRunner {
  public static StandInServer server;
  /** What an earlier run of the app left on the device, set before the application's onCreate. */
  public static Consumer<Application> beforeStart;

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass, defaultInjector()
        .bind(AndroidSandbox.TestEnvironmentSpec.class, new AndroidSandbox.TestEnvironmentSpec(ProvidersInstalled.class))
        .build());
  }

  public static class ProvidersInstalled extends AndroidTestEnvironment {
    public ProvidersInstalled(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
        ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
      super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
      setInstallContentProviders(true);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
      // The app's crash handlers pass a fatal error on to the handler they find at the start before
      // they end the JVM: this one puts it in the test's output, where the app's own log is lost.
      Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
      // The Facebook SDK, which its init provider starts with the app, fetches its settings from
      // Facebook in the background and logs the app's activations for it: no test calls Facebook,
      // so that work is dropped and no activation is logged.
      FacebookSdk.setExecutor(work -> { });
      FacebookSdk.setAutoLogAppEventsEnabled(false);
      super.setUpApplicationState(tmpDirName, configuration, appManifest);
    }

    @Override
    protected Instrumentation pickInstrumentation() {
      return new RoboMonitoringInstrumentation() {
        @Override
        public void callApplicationOnCreate(Application app) {
          if (server != null) {
            app.getSharedPreferences("install", Context.MODE_PRIVATE).edit()
                .putString("endpoint", server.getEndpoint()).putString("fallbackEndpoint", server.getEndpoint())
                .putString("dropboxApi", server.getDropboxApi()).putString("flickrApi", server.getDropboxApi())
                .putString("picasaAlbumFeed", server.getPicasaAlbumFeed()).commit();
          }
          if (beforeStart != null) {
            beforeStart.accept(app);
          }
          // A phone looks its JNI classes (file descriptors, NIO buffers) up once, at its start;
          // Robolectric's native graphics look them up on first use, and where that is a
          // background thread cut short (a cancelled image load) the lookup fails and aborts the
          // JVM. The first use is made here, on the main thread.
          Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
          super.callApplicationOnCreate(app);
        }
      };
    }

    @Override
    public void tearDownApplication() {
      // What the test left on the app's background thread (the start's primeWindow among it) runs
      // while its application stands, not once the next test's application is being made.
      shadowOf(BackgroundHandler.getInstance().getLooper()).idle();
      // So do the AsyncTasks it started (the start's profile refresh among them): one that ran on
      // once its application was gone threw, and ended the next test's app through its crash handler.
      // So does the sync work it submitted (the log-in's account refresh among it): one that ran on
      // wrote the account it fetched into the next test's session. The sync workers' loops never end.
      // So do the image loads, whose native decodes must not run on while the process ends.
      ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
      ThreadPoolExecutor sync = (ThreadPoolExecutor) SyncManager.getInstance().syncExecutor;
      ThreadPoolExecutor images = ActionQueue.getInstance().executor;
      // So do the app's timers due within an image preloader's 500 ms sample period: a preloader's
      // next tick takes the list's last layout or position and starts its image loads. One that
      // fired after this wait ran its loads on into the next test's app while it was being made,
      // where they found no application context, and that app's crash handler ended the JVM.
      ScheduledThreadPoolExecutor timers = (ScheduledThreadPoolExecutor) ((IoScheduler) IoScheduler.computation()).shared;
      List<RunnableScheduledFuture<?>> ticks = new ArrayList<>();
      for (Runnable timer : timers.getQueue()) {
        RunnableScheduledFuture<?> tick = (RunnableScheduledFuture<?>) timer;
        if (tick.getDelay(TimeUnit.MILLISECONDS) <= 500) {
          ticks.add(tick);
        }
      }
      long deadline = System.currentTimeMillis() + 10_000;
      while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !sync.getQueue().isEmpty() || syncRequestRunning()
          || images.getActiveCount() > 0 || !images.getQueue().isEmpty()
          || timers.getActiveCount() > 0 || ticks.stream().anyMatch(tick -> !tick.isDone())) && System.currentTimeMillis() < deadline) {
        LockSupport.parkNanos(10_000_000);
      }
      // The app's background threads outlive the test and its crash handler ends the process on
      // their errors once the test's state is reset.
      Thread.setDefaultUncaughtExceptionHandler(null);
      // The consent check's answer is the process's: the next test's app starts, as a new process
      // does, with none, instead of showing this user's consent form over its screens.
      InitGate.flags = 0;
      super.tearDownApplication();
    }

    /** A sync thread that is neither idle in its pool nor one of the workers' loops. */
    private static boolean syncRequestRunning() {
      for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
        if (thread.getKey().getName().startsWith("sync-thread-") && Arrays.stream(thread.getValue())
            .noneMatch(frame -> frame.getMethodName().equals("runGroup") || frame.getMethodName().equals("getTask"))) {
          return true;
        }
      }
      return false;
    }
  }
}
