package unnamed;

import android.content.Context;

import com.brirotix.R;

/**
 * The crop shapes offered in the crop menu, in menu order. The presets after the first three can
 * be turned: refresh turns them all between landscape and portrait together, as a second tap on
 * the selected one asks.
 */
public enum AspectRatioPreset {
    FREE(AspectRatio.FREE, false),
    ORIGINAL(AspectRatio.ORIGINAL, false),
    SQUARE(new AspectRatio(1, 1), false),
    RATIO_4_3(new AspectRatio(4, 3), true),
    RATIO_3_2(new AspectRatio(3, 2), true),
    RATIO_16_9(new AspectRatio(16, 9), true);

    public final AspectRatio landscape;
    public final boolean rotatable;
    public boolean portrait;

    AspectRatioPreset(AspectRatio landscape, boolean rotatable) {
        this.landscape = landscape;
        this.rotatable = rotatable;
    }

    public int getPosition() {
        return ordinal();
    }

    public AspectRatio getAspectRatio() {
        return portrait ? landscape.rotated() : landscape;
    }

    /**
     * Turns a rotatable preset between landscape and portrait.
     */
    public void refresh() {
        if (rotatable) {
            portrait = !portrait;
        }
    }

    public String getLabel(Context context) {
        switch (this) {
            case FREE:
                return context.getString(R.string.image_editing_crop_free);
            case ORIGINAL:
                return context.getString(R.string.image_editing_crop_original);
            default:
                return getAspectRatio().toString();
        }
    }
}
