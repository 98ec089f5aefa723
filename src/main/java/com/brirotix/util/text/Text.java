/*
 * Describes display text that is built later against a Context: a literal or format string, a
 * string or plurals resource, a formatted date or decimal, a remote config value, or an HTML
 * wrapper around another Text. The static factories pick the subclass. Each subclass writes its
 * type tag first in writeToParcel, and CREATOR reads that tag to choose the matching Parcel
 * constructor. TextString, TextResource and TextPlural share resolveArgs, which turns nested Text
 * arguments into strings and escapes them for HTML when asked.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.brirotix.BriroTixApplication;

import java.util.Date;

import unnamed.HtmlTagHandler;
import unnamed.OnboardingStringKey;

public abstract class Text implements Parcelable {

    @NonNull
    public static Text ofString(final String value, final Object... args) {
        return new TextString(value, args);
    }

    @NonNull
    public static Text ofResource(@StringRes final int resId, final Object... args) {
        return new TextResource(resId, args);
    }

    @NonNull
    public static Text ofRemoteConfig(@NonNull final OnboardingStringKey config) {
        return new TextRemoteConfig(config);
    }

    @NonNull
    public static Text ofPlural(@PluralsRes final int resId, int quantity, final Object... args) {
        return new TextPlural(resId, quantity, args);
    }

    @NonNull
    public static Text ofDecimal(@StringRes final int resId, final double amount) {
        return new TextDecimal(resId, amount);
    }

    @NonNull
    public static Text ofDate(@StringRes final int resId, @NonNull final Date date) {
        return new TextDate(resId, date);
    }

    /**
     * Parcel type tags; each one must stay unique and match between a subclass's writeToParcel and
     * the switch in CREATOR.
     */
    static final int TYPE_STRING = 1;
    static final int TYPE_RESOURCE = 2;
    static final int TYPE_PLURAL = 3;
    static final int TYPE_HTML = 4;
    static final int TYPE_DECIMAL = 5;
    static final int TYPE_DATE = 6;
    static final int TYPE_CONFIG = 7;

    public static final TextCreator CREATOR = new TextCreator();

    public static class TextCreator implements Parcelable.Creator<Text> {
        @Override
        public Text createFromParcel(Parcel parcel) {
            final int type = parcel.readInt();
            switch (type) {
                case TYPE_STRING:
                    return new TextString(parcel);

                case TYPE_RESOURCE:
                    return new TextResource(parcel);

                case TYPE_PLURAL:
                    return new TextPlural(parcel);

                case TYPE_HTML:
                    return new HtmlText(parcel);

                case TYPE_DECIMAL:
                    return new TextDecimal(parcel);

                case TYPE_DATE:
                    return new TextDate(parcel);

                case TYPE_CONFIG:
                    return new TextRemoteConfig(parcel);

                default:
                    // An unknown tag fails here instead of the rest of the parcel being read as
                    // the wrong type.
                    throw new IllegalStateException("type=" + type);
            }
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * TextString, TextResource and TextPlural pass nbsp on to resolveArgs as cleanHtml, so true
     * escapes their format arguments.
     */
    public abstract CharSequence resolve(Context context, boolean nbsp, HtmlTagHandler linkHandler);

    public final CharSequence resolve(final Context context) {
        return resolve(context, false, null);
    }

    public final CharSequence resolve(final Context context, HtmlTagHandler linkHandler) {
        return resolve(context, false, linkHandler);
    }

    /**
     * Copy-on-write: returns the same array if no element changes, otherwise a clone holding the
     * changed slots, so the stored args are left as they are. Nested Text values resolve without
     * escaping. With cleanHtml, every value except null, numbers and booleans is escaped, so
     * ["a<b", 3] gives a new array ["a&lt;b", 3].
     */
    public final Object[] resolveArgs(
            final Context context,
            Object[] args,
            final boolean cleanHtml,
            final HtmlTagHandler linkHandler
    ) {
        Object[] newArgs = null;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];

            if (arg instanceof Text) {
                arg = ((Text) args[i]).resolve(context, false, linkHandler);
            }

            if (cleanHtml && arg != null && !(arg instanceof Number) && !(arg instanceof Boolean)) {
                arg = Html.escapeHtml(arg.toString());
            }

            // Compares references, so any value that was replaced by a new object goes into the
            // clone.
            if (args[i] != arg) {
                if (newArgs == null) {
                    newArgs = args.clone();
                }
                newArgs[i] = arg;
            }
        }
        return newArgs != null ? newArgs : args;
    }


    @NonNull
    public final String formatArgs(Object[] args) {
        if (args == null || args.length == 0) return "";
        final StringBuilder sb = new StringBuilder(", args=[");
        boolean first = false;
        for (Object arg : args) {
            if (first) sb.append(", ");
            else first = true;

            if (arg == null || arg instanceof Number || arg instanceof Boolean)
                sb.append(arg);
            else
                sb.append("'").append(arg.toString()).append("'");
        }
        return sb.append(']').toString();
    }

    @NonNull
    public final String describeResource(@NonNull final String prefix, final int resId) {
        try {
            final Context context = BriroTixApplication.getInstance();
            final String resName = context.getResources().getResourceEntryName(resId);
            return "@" + prefix + "/" + resName;
        } catch (Exception exception) {
            return prefix + "=0x" + Integer.toHexString(resId);
        }
    }

    public final Text asHtml() {
        return new HtmlText(this);
    }
}
