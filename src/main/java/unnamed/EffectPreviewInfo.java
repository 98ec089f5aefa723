package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The thumbnail of an effect in the effects menu: the image being edited, given by its URI, with
 * the effect applied after decoding.
 */
public class EffectPreviewInfo extends ImageOrigin {
    public final String sourceId;
    public final FilterType effect;
    public Context context;

    public EffectPreviewInfo(String sourceId, FilterType effect) {
        this.sourceId = sourceId;
        this.effect = effect;
        // The prefix matches getPrefix; each effect of the same image has its own entry.
        this.cacheKey = new SimpleCacheKey("effect-preview-", sourceId + "-" + effect.name());
    }

    @Override
    public void load(Context context) {
        this.context = context.getApplicationContext();
        SourceDescriptor descriptor = new SourceDescriptor();
        descriptor.setType(1);
        descriptor.setUri(Uri.parse(sourceId));
        holder = descriptor;
    }

    @Override
    public BitmapTransformation<Bitmap, Bitmap> getTransformation() {
        if (effect == FilterType.NONE || context == null) {
            return null;
        }
        return bitmap -> {
            BitmapEditor editor = new BitmapEditor(context);
            try {
                editor.setImage(bitmap);
                editor.setFilter(effect.createFilter());
                editor.commit();
                return editor.getBitmap();
            } finally {
                editor.release();
            }
        };
    }

    @Override
    public String getPrefix() {
        return "effect-preview-";
    }
}
