/*
 * Frame-animated drawable over one sprite resource with ten frame durations of 41 ms each, so one
 * pass lasts 410 ms.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;

public class CloudsSyncSprite extends FrameAnimationDrawable {

    /**
     * Shared by every instance and publicly writable, so a change here alters the timing of all
     * sprites created afterwards.
     */
    public static long[] frameDurations3 = new long[10];

    static {
        for (int i = 0; i < 10; i++) {
            frameDurations3[i] = 41;
        }
    }

    public CloudsSyncSprite(Context context) {
        super(context, R.drawable.i_24_clouds_sync_active_sprite, frameDurations3, 1, 10);
    }
}
