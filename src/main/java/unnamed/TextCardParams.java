package unnamed;

import android.os.Bundle;

/**
 * The arguments of a text card's edit: the drive item that holds the card, its caption, text and
 * style. build gives the bundle that the editor and the update task read back.
 */
public class TextCardParams {

    public final Bundle args;

    public TextCardParams() {
        this(null);
    }

    public TextCardParams(Bundle args) {
        this.args = args != null ? args : new Bundle();
    }

    public String getCaption() {
        return args.getString("caption");
    }

    public TextCardParams setCaption(String caption) {
        args.putString("caption", caption);
        return this;
    }

    public long getEntryId() {
        // The drive's selection bar names its card as the action's drive item id (ActionBuilder).
        return args.getLong("entryId", new ActionBuilder(args).getStackId());
    }

    public TextCardParams setEntryId(long entryId) {
        args.putLong("entryId", entryId);
        return this;
    }

    public String getText() {
        return args.getString("text");
    }

    public TextCardParams setText(String text) {
        args.putString("text", text);
        return this;
    }

    /**
     * Null when no style is stored.
     */
    public Long getStyle() {
        return args.containsKey("style") ? args.getLong("style") : null;
    }

    public TextCardParams setStyle(Long style) {
        if (style != null) {
            args.putLong("style", style);
        } else {
            args.remove("style");
        }
        return this;
    }

    public Bundle build() {
        return args;
    }
}
