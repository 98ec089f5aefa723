/*
 * Formats a double with the locale decimal format that AppLocaleFormats returns for a string
 * resource; the escape flag and the tag handler are not used.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.StringRes;

import unnamed.AppLocaleFormats;
import unnamed.HtmlTagHandler;

public final class TextDecimal extends Text {

    @StringRes
    public final int resId;

    public final double value;

    public TextDecimal(@StringRes int resId, double value) {
        this.resId = resId;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextDecimal) {
            TextDecimal that = (TextDecimal) obj;
            // Compares bit patterns like Double.equals, so NaN equals NaN, while 0.0 differs from -0.0.
            return resId == that.resId && Double.compare(value, that.value) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors Double.hashCode, which agrees with the Double.compare equality above: values
        // that compare equal have the same bits and so the same hash.
        long temp = Double.doubleToLongBits(value);
        int result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + resId;
        return result;
    }

    @Override
    public CharSequence resolve(Context context, boolean nbsp, HtmlTagHandler linkHandler) {
        return AppLocaleFormats.getDecimalFormat(context, resId).format(value);
    }

    @Override
    public String toString() {
        return "TextDecimal{" +
                describeResource("string", resId) +
                ", value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_DECIMAL);
        dest.writeInt(resId);
        // Written in the order resId then value, which the Parcel constructor reads back in the
        // same order.
        dest.writeDouble(value);
    }

    public TextDecimal(Parcel in) {
        resId = in.readInt();
        value = in.readDouble();
    }
}
