/*
 * Tracks whether cloud storage is available for one account, caching the status and the time of
 * the last check in a CloudStatusStore so the network is asked at most once per
 * CHECK_INTERVAL_MILLIS unless forced. The constructor seeds both subjects from the cached status,
 * or from defaultValue when none is stored. check defers performCheck, which either returns a
 * skipped result or fetches a cloud session that toResult turns into status 1 or 0, saved back to
 * the store and pushed to availabilitySubject. Results that reach doOnSuccess, including skips and
 * fetch failures, go to resultSubject; errors thrown by performCheck itself become errorResult
 * values that are not published.
 */
package unnamed;

import android.os.Build;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class CloudAvailabilityChecker {

  public static final long CHECK_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1);

  public final CloudStatusStore cacheStore;
  public final Clock clock;

  public final String accountId;
  public final CloudSessionClient cloudClient;

  /**
   * availabilitySubject holds a value from the end of the constructor on, so getAvailability can
   * read getValue without a null check on first use.
   */
  public final BehaviorSubject<Integer> availabilitySubject = BehaviorSubject.create();
  public final BehaviorSubject<CheckResult> resultSubject = BehaviorSubject.create();

  public CloudAvailabilityChecker(CloudStatusStore cacheStore, Clock clock,
                                  CloudSessionClient cloudClient, String accountId,
                                  int defaultValue) {
    this.cacheStore = cacheStore;
    this.clock = clock;
    this.cloudClient = cloudClient;
    this.accountId = accountId;

    // -1 is the fallback that marks "nothing cached", so a stored status of -1 is also replaced by
    // defaultValue.
    int currentValue = cacheStore.getStatus(-1);
    if (currentValue == -1) {
      currentValue = defaultValue;
    }
    // previousCheck is the cached timestamp here, so this seed result prints as skipped unless
    // that timestamp is 0.
    resultSubject.onNext(new CheckResult(clock.getTime(), cacheStore.getTimestamp(), currentValue, null));
    availabilitySubject.onNext(currentValue);
  }

  private SingleSource<CheckResult> performCheck(boolean force) throws Exception {
    long now = clock.getTime();
    long lastCheck = cacheStore.getTimestamp();
    // Math.abs makes a stored time in the future count as recent too; for example, a last check at
    // 10:00 and now 10:30 gives 30 minutes, under one hour, so an unforced call returns status -1
    // without fetching.
    long elapsedTime = Math.abs(lastCheck - now);
    if (!force && elapsedTime < CHECK_INTERVAL_MILLIS) {
      return Single.just(new CheckResult(now, lastCheck, -1, null));
    }

    // The timestamp is written before the fetch starts, so further unforced checks within the hour
    // are skipped even while this one is in flight or after it fails.
    cacheStore.setTimestampOffset(now);
    return cloudClient.fetchCloudSession(Build.MODEL, Build.MANUFACTURER, accountId)
        .map(this::toResult)
        .onErrorReturn(this::onFailure);
  }

  /**
   * previousCheck 0 and status -1 make toString report this as an error rather than a skip.
   */
  private CheckResult errorResult(Throwable t) throws Exception {
    return new CheckResult(clock.getTime(), 0, -1, t);
  }

  private CheckResult toResult(CloudSession cloudSession) throws Exception {
    final long now = clock.getTime();
    final int status = cloudSession.isCloudAvailable() ? 1 : 0;
    cacheStore.setTimestampOffset(now);
    cacheStore.setStatus(status);
    availabilitySubject.onNext(status);
    return new CheckResult(now, 0, status, null);
  }

  /**
   * Invalidate the cache on IO exceptions.
   */
  private CheckResult onFailure(Throwable throwable) throws Exception {
    // Only IOException clears the cache; other errors keep the timestamp set before the fetch, so
    // the next unforced check within the hour is still skipped.
    if (throwable instanceof IOException) {
      cacheStore.reset();
    }
    return new CheckResult(clock.getTime(), 0, -1, throwable);
  }

  public Single<CheckResult> check(boolean force) {
    // Deferring makes the interval test read the clock and store at subscription time, not when
    // check is called.
    return Single.defer(() -> performCheck(force))
        .doOnSuccess(resultSubject::onNext)
        .onErrorReturn(this::errorResult);
  }

  public int getAvailability() {
    return availabilitySubject.getValue();
  }

  public Observable<Integer> observeAvailability() {
    return availabilitySubject;
  }

  public static class CheckResult {

    public final long timestamp;

    public final long previousCheck;

    public final int status;

    public final Throwable error;

    public CheckResult(long timestamp, long previousCheck, int status, Throwable error) {
      this.timestamp = timestamp;
      this.previousCheck = previousCheck;
      this.status = status;
      this.error = error;
    }

    @Override
    public String toString() {
      // The order of tests matters: a nonzero previousCheck wins over an error, and only a result
      // with neither prints its status, where anything but 1 prints as no-cloud.
      if (previousCheck != 0) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateString = dateFormat.format(new Date(previousCheck));
        return "Skipped: previous check was at " + dateString;
      } else if (error != null) {
        return "Error: " + error.getClass().getSimpleName() + ": " + error.getMessage();
      } else {
        return "Result: " + (status == 1
            ? "available" : "no-cloud");
      }
    }
  }

}
