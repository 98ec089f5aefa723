/*
 * Formats a plurals resource: quantity chooses the plural form, and the args fill its placeholders
 * once resolveArgs has resolved nested Text and, when nbsp is set, escaped them.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;

import java.util.Arrays;

import unnamed.HtmlTagHandler;

public final class TextPlural extends Text {

    @PluralsRes
    public final int resId;
    public final int quantity;
    @NonNull public final Object[] args;

    public TextPlural(@PluralsRes int resId, int quantity, final Object[] args) {
        this.resId = resId;
        this.quantity = quantity;
        // args is kept by reference, so later changes to the caller's array show up in equals,
        // hashCode and resolve.
        this.args = args;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextPlural) {
            TextPlural that = (TextPlural) obj;
            // Arrays.equals compares args element by element with equals, so nested Text args
            // compare by value.
            return resId == that.resId && quantity == that.quantity
                    && Arrays.equals(args, that.args);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(args);
        result = 31 * result + quantity;
        result = 31 * result + resId;
        return result;
    }

    @Override
    public CharSequence resolve(Context context, boolean nbsp, HtmlTagHandler linkHandler) {
        // quantity only chooses the form; to show the number it must also be passed in args, as in
        // quantity 3 with args [3] for a "%d items" form.
        return context.getResources().getQuantityString(
                resId, quantity, resolveArgs(context, args, nbsp, linkHandler));
    }

    @Override
    public String toString() {
        return "Text{" +
                describeResource("plurals", resId) +
                ", q=" + quantity + formatArgs(args) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_PLURAL);
        dest.writeInt(resId);
        dest.writeInt(quantity);
        // Every arg must be a type the Parcel can write; readArray gives them back in the same
        // order.
        dest.writeArray(args);
    }

    public TextPlural(Parcel in) {
        resId = in.readInt();
        quantity = in.readInt();
        args = in.readArray(TextPlural.class.getClassLoader());
    }
}
