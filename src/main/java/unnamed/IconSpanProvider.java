package unnamed;

import java.util.function.Function;

/**
 * Turns the custom tags of a text into icon spans: a tag names the icon, and the lookup gives
 * the span for it, or null for a name it doesn't know.
 */
public class IconSpanProvider implements CustomTagHandler.CustomTagConverter {
    public final Function<String, Object> lookup;

    public IconSpanProvider(Function<String, Object> lookup) {
        this.lookup = lookup;
    }

    @Override
    public Object getCustomSpan(String tag) {
        return lookup.apply(tag);
    }
}
