/*
 * Base for binding title views; abbreviateName turns underscore-separated names into words with
 * the last one shortened to its initial.
 */
package unnamed;

import android.app.Activity;

import com.brirotix.ui.components.TextView;

public abstract class NameFormatter {

    public abstract void bindTitles(Activity activity, BackEvent navigationSubject, TextView left, TextView right);

    public String abbreviateName(String name) {
        String[] split = name.split("_+");
        // "ab_cd" gives "ab c.", while "ab_" stays as is because split drops the trailing empty
        // part.
        if (split.length == 1) {
            return name;
        }

        split[split.length - 1] = split[split.length - 1].charAt(0) + ".";
        StringBuilder builder = new StringBuilder();
        for (String s : split) {
            builder.append(s);
            builder.append(" ");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }
}
