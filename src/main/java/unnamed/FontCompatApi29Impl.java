/*
 * Builds Typefaces with the platform Font and FontFamily builders from three sources:
 * font-provider results opened as file descriptors, a single font resource, and the entries of a
 * font family resource. The two multi-font paths skip any font whose loading throws IOException,
 * seed the family with the first font that loads and return null when none do. The single-resource
 * path returns null if its font fails to load. Requested style bits become a FontStyle on a
 * CustomFallbackBuilder, which picks the closest font in the family. Stream and best-match lookups
 * throw instead.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import java.io.IOException;
import java.io.InputStream;

public class FontCompatApi29Impl extends TypefaceCompatBase {
    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        // Every font that can be opened is added to the family
        FontFamily.Builder familyBuilder = null;
        ContentResolver resolver = context.getContentResolver();
        for (FontsContractCompat.FontInfo info : fonts) {
            // Try-with-resources closes the descriptor once the font is built; a null descriptor,
            // which openFileDescriptor can return, skips that entry.
            try (ParcelFileDescriptor pfd =
                         resolver.openFileDescriptor(info.getUri(), "r", cancellationSignal)) {
                if (pfd == null) {
                    continue;
                }

                Font.Builder fontBuilder = new Font.Builder(pfd)
                            .setWeight(info.getWeight())
                            .setSlant(info.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(info.getTtcIndex());
                Font font = fontBuilder.build();
                // FontFamily.Builder has no empty constructor, so the first font that loads
                // creates it and later ones are added to it.
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (IOException e) {
                // ignore and continue
            }
        }
        // Null here means no entry could be opened, which also covers an empty fonts array.
        if (familyBuilder == null) {
            return null;
        }
        FontFamily family = familyBuilder.build();
        // Style bits map independently: Typeface.BOLD_ITALIC (3) gives weight 700 with italic
        // slant, NORMAL (0) gives 400 upright.
        return new Typeface.CustomFallbackBuilder(family)
                .setStyle(new FontStyle(
                        (style & Typeface.BOLD) != 0
                                ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                        (style & Typeface.ITALIC) != 0
                                ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT))
                .build();
    }

    /**
     * Both unsupported lookups throw RuntimeException rather than returning null, so a caller gets
     * an error instead of a missing typeface.
     */
    @Override
    public FontsContractCompat.FontInfo findBestFontInfo(FontsContractCompat.FontInfo entries[], int styleValue) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromInputStream(Context context, InputStream is) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * path is not used; the font is read by resource id alone, and a load failure returns null
     * instead of throwing.
     */
    @Override
    public Typeface createFromResourceFile(Context context, Resources resources, int id,
            String path, int style) {
        Font font;
        FontFamily family;
        try {
            font = new Font.Builder(resources, id).build();
            family = new FontFamily.Builder(font).build();
        } catch (IOException e) {
            return null;
        }
        return new Typeface.CustomFallbackBuilder(family)
                .setStyle(new FontStyle(
                        (style & Typeface.BOLD) != 0
                                ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                        (style & Typeface.ITALIC) != 0
                                ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT))
                .build();
    }

    @Override
    public Typeface createFromFamilyEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry familyEntry,
            Resources resources, int style) {
        // Every font entry that can be loaded is added to the family
        Font font = null;
        FontFamily.Builder familyBuilder = null;
        // Unlike the provider path, each entry also carries its font variation settings; an empty
        // entry list returns null.
        for (FontResourcesParserCompat.FontFileResourceEntry info : familyEntry.getEntries()) {
            try {
                Font.Builder fontBuilder = new Font.Builder(resources, info.getResourceId())
                        .setWeight(info.getWeight())
                        .setSlant(info.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(info.getTtcIndex())
                        .setFontVariationSettings(info.getVariationSettings());
                font = fontBuilder.build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (IOException e) {
                // ignore and continue
            }
        }
        if (familyBuilder == null) {
            return null;
        }
        FontFamily family = familyBuilder.build();
        return new Typeface.CustomFallbackBuilder(family)
                .setStyle(new FontStyle(
                        (style & Typeface.BOLD) != 0
                                ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                        (style & Typeface.ITALIC) != 0
                                ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT))
                .build();
    }
}
