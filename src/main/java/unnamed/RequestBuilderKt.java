/*
 * Factory that returns a NoRetryHandler for a job.
 */
package unnamed;

public final class RequestBuilderKt {

  public static final PageDataSource create(Job job) {
      return new NoRetryHandler(job);
  }

  public static PageDataSource create$default(Job job, int i, Object obj) {
      Job job2;
      // When bit 0 of i is set, job is dropped and null is passed; obj is unused.
      if ((i & 1) != 0) {
          job2 = null;
      } else {
          job2 = job;
      }
      return RequestBuilderKt.create(job2);
  }
}
