/*
 * Holds a literal string, or a format string that is filled from args when it is resolved.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import unnamed.HtmlTagHandler;
import unnamed.NullSafe;

public final class TextString extends Text {

    @Nullable
    public final String text;

    @NonNull
    public final Object[] args;

    public TextString(@Nullable final String text, @NonNull final Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextString) {
            TextString that = (TextString) obj;
            return NullSafe.equalsSafe(this.text, that.text) && Arrays.equals(args, that.args);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(args);
        result = 31 * result + NullSafe.hashAll(text);
        return result;
    }

    @Override
    public CharSequence resolve(Context context, boolean nbsp, HtmlTagHandler linkHandler) {
        // A null text resolves to an empty string.
        if (text == null) return "";
        // Without args the text is returned unformatted, so a literal % needs no escaping. With
        // args, "%1$s left" and ["3"] give "3 left".
        if (args == null || args.length == 0) return text;

        // String.format formats with the default locale.
        return String.format(text, resolveArgs(context, args, nbsp, linkHandler));
    }

    @Override
    public String toString() {
        return "Text{value=" + (text == null ? "null" : ("'" + text + "'")) + formatArgs(args) + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_STRING);
        dest.writeString(text);
        // writeString also accepts a null text, which readString gives back as null.
        dest.writeArray(args);
    }

    public TextString(Parcel in) {
        text = in.readString();
        args = in.readArray(TextString.class.getClassLoader());
    }
}
