/*
 * Builds image spans for icon names so an IconSpanProvider can place small icons inline. A name is
 * matched against the enum's names without regard to case, and an unknown name gives null instead
 * of a span. Each drawable is sized to 16 dp square and shifted down by 2 dp. If the drawable
 * can't be loaded, loadIcon returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirotix.R;

public class IconFactory {
    public static IconSpanProvider createIconProvider(final Context context) {
        return new IconSpanProvider(name -> {
            IconType iconType = IconType.fromName(name);
            return iconType != null ? loadIcon(context, IconType.iconResource(iconType)) : null;
        });
    }

    public static WeakDrawableImageSpan loadIcon(Context context, int iconResource) {
        Drawable icon = ColorResourceCache.getDrawable(context, iconResource);
        if (icon != null) {
            int size = Utilities.dpToPx(context, 16.0F);
            int padding = Utilities.dpToPx(context, 2.0F);
            // Bounds are offset vertically by the padding. At density 2, size is 32 px and padding
            // is 4 px, so the bounds are (0, 4, 32, 36).
            icon.setBounds(0, padding, size, padding + size);
            return new WeakDrawableImageSpan(icon, 1);
        }
        return null;
    }

    public enum IconType {
        ADD("icon-add", R.drawable.i_24_other_plus_white),
        COMMENT("icon-comment", R.drawable.i_24_other_comment_white),
        MEMBERS("icon-members", R.drawable.i_24_other_member_white),
        REARRANGE("icon-rearrange", R.drawable.i_24_other_rearrange_white);

        public final String iconName;
        public final int iconRes;

        IconType(final String name, final int res) {
            iconName = name;
            iconRes = res;
        }

        public static IconType fromName(final String name) {
            return findByName(name);
        }

        public static int iconResource(IconType iconType) {
            return iconType.iconRes;
        }
        
        public static IconType findByName(final String name) {
            for (IconType iconType : values()) {
                // A linear, case-insensitive scan, so "ICON-ADD" matches ADD. A null name matches
                // nothing and returns null.
                if (iconType.iconName.equalsIgnoreCase(name)) {
                    return iconType;
                }
            }
            return null;
        }
    }
}
