/*
 * Wraps another Text and turns its resolved string into styled text by parsing it as HTML with the
 * given tag handler.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;
import android.text.Spanned;

import androidx.annotation.NonNull;

import unnamed.HtmlTagHandler;
import unnamed.HtmlTextParser;
import unnamed.NullSafe;

public final class HtmlText extends Text {

    @NonNull
    public final Text inner;

    public HtmlText(@NonNull Text inner) {
        this.inner = inner;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HtmlText && NullSafe.equalsSafe(inner, ((HtmlText) obj).inner);
    }

    @Override
    public int hashCode() {
        return inner.hashCode() * 31 + 1;
    }

    @Override
    public CharSequence resolve(Context context, boolean appendNbsp, HtmlTagHandler htmlTagHandler) {
        // Resolves the wrapped text with the escape flag set, so its format arguments come out
        // HTML-escaped while the markup in its template is kept for the parser.
        String html = inner.resolve(context, true, htmlTagHandler).toString();
        Spanned spanned = new HtmlTextParser(html, htmlTagHandler).toSpanned();
        return spanned;
    }

    @Override
    public String toString() {
        return "Html" + inner.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_HTML);
        dest.writeParcelable(inner, flags);
    }

    /**
     * Reads only the wrapped text, because Text.CREATOR has already read the type tag.
     */
    public HtmlText(Parcel in) {
        inner = in.readParcelable(HtmlText.class.getClassLoader());
    }
}
