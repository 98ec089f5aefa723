/*
 * Loading animation drawn from one drawable resource, with 30 frame delays of 20 shared by every
 * instance.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;

public final class GalleryLoader extends FrameAnimationDrawable {
    public static long[] delays = new long[30];

    static {
        for (int i = 0; i < 30; ++i) delays[i] = 20L;
    }

    public GalleryLoader(Context context) {
        super(context, R.drawable.gallery_loader_40pt, delays, 5, 6);
    }

}
