/*
 * Frame animation drawable built from one drawable resource, with ten frame durations of 41 each
 * held in a static array that every instance shares.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;

public class DownloadAnimationView extends FrameAnimationDrawable {
   public static long[] frameDurations2 = new long[10];

   static {
      for(int frame = 0; frame < 10; ++frame) {
         frameDurations2[frame] = 41L;
      }

   }

   public DownloadAnimationView(Context context) {
      super(context, R.drawable.i_24_devices_animation_download, frameDurations2, 1, 10);
   }
}
