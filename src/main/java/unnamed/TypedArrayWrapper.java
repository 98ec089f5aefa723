/*
 * Wraps a TypedArray of styled attributes together with the Context it came from. Colours,
 * drawables and fonts given as resource ids are resolved through ColorResourceCache, the drawable
 * manager or ResourcesCompat rather than by the array alone. The three static obtain methods match
 * the three obtainStyledAttributes forms, and the plain getters pass straight through to the
 * array. The caller must call recycle when done, and must not read the wrapper after that.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

public class TypedArrayWrapper {

    public final Context context;
    public final TypedArray attributes;
    /**
     * Created on the first getFont call and reused by later calls.
     */
    public TypedValue typedValue;

    public static TypedArrayWrapper obtain(final Context context, final int resid, final int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(resid, attrs));
    }

    public static TypedArrayWrapper obtain(final Context context, final AttributeSet attributeSet, final int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs));
    }

    public static TypedArrayWrapper obtain(final Context context, final AttributeSet set, final int[] attrs, final int defStyleAttr, final int defStyleRes) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public TypedArrayWrapper(final Context context, final TypedArray attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public boolean getBoolean(final int index, final boolean defValue) {
        return this.attributes.getBoolean(index, defValue);
    }

    public int getColor(final int index, final int defValue) {
        return this.attributes.getColor(index, defValue);
    }

    /**
     * Retrieve a color state list.
     */
    public ColorStateList getColorStateList(int index) {
        // A resource reference is looked up in ColorResourceCache first. An inline colour, a zero
        // id or a null from the cache falls back to the array's own parsing.
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList csl = ColorResourceCache.getColorStateList(context, resourceId);
                if (csl != null) {
                    return csl;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    public float getDimension(final int index, final float defValue) {
        return this.attributes.getDimension(index, defValue);
    }

    public int getDimensionPixelOffset(final int index, final int defValue) {
        return this.attributes.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(final int index, final int defValue) {
        return this.attributes.getDimensionPixelSize(index, defValue);
    }

    public Drawable getDrawable(final int index) {
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                // Unlike getColorStateList, this returns the cache result even when it is null,
                // with no fallback to the array.
                return ColorResourceCache.getDrawable(context, resourceId);
            }
        }
        return this.attributes.getDrawable(index);
    }

    /**
     * Retrieve a drawable attribute through the drawable manager. Returns null if the attribute has no resource value.
     */
    public Drawable getDrawableFromResource(int index) {
        // An inline value such as a raw colour has no resource id, so it also gives null.
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatDrawableManager.getInstance().getDrawableWithTint(context, resourceId, true);
            }
        }
        return null;
    }

    public float getFloat(final int index, final float defValue) {
        return this.attributes.getFloat(index, defValue);
    }

    /**
     * Retrieve the font referenced by the attribute, or null if it has no resource id.
     */
    public Typeface getFont(int index, int style, ResourcesCompat.FontCallback fontCallback) {
        // Unlike getDrawable, this does not check hasValue; a missing attribute also reads as id 0
        // and gives null.
        final int id = attributes.getResourceId(index, 0);
        if (id == 0) {
            return null;
        }

        if (typedValue == null) {
            typedValue = new TypedValue();
        }

        return ResourcesCompat.getFont(context, id, typedValue, style, fontCallback);
    }

    public int getInt(final int index, final int defValue) {
        return this.attributes.getInt(index, defValue);
    }

    public int getInteger(final int index, final int defValue) {
        return this.attributes.getInteger(index, defValue);
    }

    public int getLayoutDimension(final int index, final int defValue) {
        return this.attributes.getLayoutDimension(index, defValue);
    }

    public int getResourceId(final int index, final int defValue) {
        return this.attributes.getResourceId(index, defValue);
    }

    public String getString(final int index) {
        return this.attributes.getString(index);
    }

    public CharSequence getText(final int index) {
        return this.attributes.getText(index);
    }

    public CharSequence[] getTextArray(final int index) {
        return this.attributes.getTextArray(index);
    }

    public boolean hasValue(final int index) {
        return this.attributes.hasValue(index);
    }

    /**
     * Returns the array to the system's pool; neither the wrapper nor the array may be read
     * afterwards.
     */
    public void recycle() {
        this.attributes.recycle();
    }
}
