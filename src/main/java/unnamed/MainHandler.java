/*
 * A Handler for a given looper. runOnMainThread runs a task at once when the calling thread's
 * looper is this one, and posts it otherwise, so it runs on that thread either way.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
   public MainHandler(Looper looper) {
      super(looper);
   }

   public void runOnMainThread(Runnable task) {
      if (Looper.myLooper() != this.getLooper()) {
         this.post(task);
      } else {
         task.run();
      }
   }

   // Reposts itself every interval for as long as the flag stays set.
   public void postRepeatingWhile(final CancelFlag flag, final long interval) {
      this.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (flag.get()) {
               MainHandler.this.postDelayed(this, interval);
            }
         }
      }, interval);
   }
}
