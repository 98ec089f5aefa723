/*
 * Formats a string resource with args through Context.getString, after resolveArgs has resolved
 * nested Text arguments and, when nbsp is set, escaped them for HTML.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.Arrays;

import unnamed.HtmlTagHandler;

public final class TextResource extends Text {

    @StringRes
    public final int resId;
    @NonNull public final Object[] args;

    public TextResource(@StringRes final int resId, final Object[] args) {
        this.resId = resId;
        // args is kept by reference, so equals, hashCode and resolve see later changes to the
        // caller's array.
        this.args = args;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextResource) {
            TextResource that = (TextResource) obj;
            // Equal when the resource ids match and the args match element by element.
            return resId == that.resId && Arrays.equals(args, that.args);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(args);
        result = 31 * result + resId;
        return result;
    }

    @Override
    public CharSequence resolve(Context context, boolean nbsp, HtmlTagHandler linkHandler) {
        return context.getString(resId, resolveArgs(context, args, nbsp, linkHandler));
    }

    @Override
    public String toString() {
        return "Text{" +
                describeResource("string", resId) + formatArgs(args) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_RESOURCE);
        dest.writeInt(resId);
        // Written in the order resId then args, which the Parcel constructor reads back in the
        // same order.
        dest.writeArray(args);
    }

    public TextResource(Parcel in) {
        resId = in.readInt();
        args = in.readArray(TextResource.class.getClassLoader());
    }
}
