package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

/**
 * Fonts that ship with the app as font resources (see FontResources), found by family name:
 * "Bree Light" and "bree-light" both name the resource bree_light.
 */
public class BundledFontProvider {
    public final Context context;

    public BundledFontProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Null when no font resource has the family's name or it can't be read.
     */
    public Typeface getBundledTypeface(String family) {
        String name = family.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
        int id = context.getResources().getIdentifier(name, "font", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            return ResourcesCompat.getFont(context, id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
