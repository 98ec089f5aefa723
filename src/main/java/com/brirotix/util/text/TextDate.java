/*
 * Formats a fixed Date with the locale date format that AppLocaleFormats returns for a string
 * resource; the escape flag and the tag handler are not used.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.Date;

import unnamed.AppLocaleFormats;
import unnamed.HtmlTagHandler;
import unnamed.NullSafe;

public final class TextDate extends Text {

    @StringRes
    public final int resId;

    @NonNull
    public final Date date;


    public TextDate(@StringRes int resId, @NonNull Date date) {
        this.resId = resId;
        this.date = date;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextDate) {
            TextDate that = (TextDate) obj;
            // Equal when both the format resource and the date are equal.
            return resId == that.resId && NullSafe.equalsSafe(date, that.date);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = date.hashCode();
        result = 31 * result + resId;
        return result;
    }

    @Override
    public CharSequence resolve(Context context, boolean nbsp, HtmlTagHandler linkHandler) {
        return AppLocaleFormats.getDateFormat(context, resId).format(date);
    }

    @Override
    public String toString() {
        return "TextDate{" +
                describeResource("string", resId) +
                ", value=" + date +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_DATE);
        dest.writeInt(resId);
        // Stores the date as epoch milliseconds; the reading constructor must read resId and then
        // the long, in the same order.
        dest.writeLong(date.getTime());
    }

    /**
     * Called by Text.CREATOR once it has read the type tag.
     */
    public TextDate(Parcel in) {
        resId = in.readInt();
        date = new Date(in.readLong());
    }
}
