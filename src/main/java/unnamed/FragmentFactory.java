/*
 * Static helpers that each build a FragmentRoute pairing an editor fragment class with an optional
 * argument Bundle, grouped into nested factories for frames, filters and effects. Several routes
 * share FilterFragment or WallpaperCropFragment and differ only in their arguments: filterType
 * picks the filter, fromEffects marks entry from the effects page, and wallpaperMode is set for
 * the wallpaper route.
 */
package unnamed;

import android.os.Bundle;

public class FragmentFactory {

    /**
     * Uses BlurFilterFragment, not FilterFragment, with the Gaussian blur filter type.
     */
    public static FragmentRoute createGaussianBlurFragment() {
        final Bundle args = new Bundle();
        args.putSerializable("filterType", FilterType.GAUSSIAN_BLUR);
        return new FragmentRoute(BlurFilterFragment.class, args);
    }

    /**
     * Same fragment as createWallpaperFragment but with no arguments, so wallpaperMode is absent
     * and Bundle.getBoolean would return its default.
     */
    public static FragmentRoute createListFragment() {
        return new FragmentRoute(WallpaperCropFragment.class);
    }

    public static FragmentRoute createWallpaperFragment() {
        final Bundle args = new Bundle();
        args.putBoolean("wallpaperMode", true);
        return new FragmentRoute(WallpaperCropFragment.class, args);
    }

    public static FragmentRoute createAlbumFragment() {
        return new FragmentRoute(DrawFragment.class);
    }

    public static FragmentRoute createEditorToolFragment() {
        return new FragmentRoute(EditorToolFragment.class);
    }

    public static FragmentRoute createMemeEditFragment() {
        return new FragmentRoute(MemeEditFragment.class);
    }

    public static FragmentRoute createOrientationFragment() {
        return new FragmentRoute(OrientationFragment.class);
    }

    public static FragmentRoute createRedEyeFragment() {
        return new FragmentRoute(RedEyeFragment.class);
    }

    /**
     * Sharpen and vignette reuse FilterFragment with only filterType differing, the same route
     * FilterFactory.createFilter builds for that type.
     */
    public static FragmentRoute createSharpenFragment() {
        final Bundle args = new Bundle();
        args.putSerializable("filterType", FilterType.SHARPEN);
        return new FragmentRoute(FilterFragment.class, args);
    }

    public static FragmentRoute createEditorPanelFragment() {
        return new FragmentRoute(EditorPanelFragment.class);
    }

    public static FragmentRoute createVignetteFragment() {
        final Bundle args = new Bundle();
        args.putSerializable("filterType", FilterType.VIGNETTE);
        return new FragmentRoute(FilterFragment.class, args);
    }


    public static final class FrameCollectionFactory {
        public static FragmentRoute createFrameCollection(ItemText frameData) {
            Bundle args = new Bundle();
            // The style goes in as Serializable and the text as Parcelable, under two separate
            // keys.
            args.putSerializable("frameCollectionType", frameData.getStyle());
            args.putParcelable("frameCollectionName", frameData.getText());
            return new FragmentRoute(FrameCollectionFragment.class, args);
        }

        public static FragmentRoute createFrameList() {
            return new FragmentRoute(FrameListFragment.class);
        }
    }

    public static final class FilterFactory {
        public static FragmentRoute createFilter(FilterType filterType) {
            Bundle args = new Bundle();
            args.putSerializable("filterType", filterType);
            return new FragmentRoute(FilterFragment.class, args);
        }

        public static FragmentRoute createEffectList() {
            return new FragmentRoute(PhotoAdjustFragment.class);
        }
    }

    public static final class EffectFilterFactory {
        /**
         * Same as FilterFactory.createFilter with fromEffects added as true.
         */
        public static FragmentRoute createEffectFilter(FilterType type) {
            Bundle args = new Bundle();
            args.putSerializable("filterType", type);
            args.putBoolean("fromEffects", true);
            return new FragmentRoute(FilterFragment.class, args);
        }

        public static FragmentRoute createEffectsPage() {
            return new FragmentRoute(FilterEffectsFragment.class);
        }
    }
}
