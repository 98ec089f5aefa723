/*
 * Flag that stays set until taken: awaitSignal blocks until it is raised, raiseSignal wakes
 * waiters and returns false if it is already set, and takeSignal reads and clears it.
 */
package unnamed;

public final class SignalFlag {
  public boolean signaled;

  public synchronized void awaitSignal() throws InterruptedException {
    while (!signaled) {
      wait();
    }
  }

  public synchronized boolean takeSignal() {
    boolean result = signaled;
    signaled = false;
    return result;
  }

  public synchronized boolean raiseSignal() {
    if (signaled) {
      return false;
    }

    signaled = true;
    notifyAll();
    return true;
  }
}
