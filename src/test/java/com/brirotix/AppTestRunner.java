package com.brirotix;

import javax.inject.Named;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Runs the app as the platform starts it: the manifest's content providers (among them
 * FirebaseInitProvider) are installed before the application's onCreate, which Robolectric
 * leaves out by default.
 */
public class AppTestRunner extends RobolectricTestRunner {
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
    public void tearDownApplication() {
      // The app's background threads outlive the test and its crash handler ends the process on
      // their errors once the test's state is reset.
      Thread.setDefaultUncaughtExceptionHandler(null);
      super.tearDownApplication();
    }
  }
}
