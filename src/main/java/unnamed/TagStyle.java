/*
 * Names six text styles, each tied to an Android style resource; createSpan turns the chosen one
 * into a TextAppearanceSpan built with the application context.
 */
package unnamed;

import android.text.style.TextAppearanceSpan;

import com.brirotix.R;

public enum TagStyle implements TextSpanStyle {
    GENERAL_DEFAULT(R.style.DiscoverGeneralTagName),
    GENERAL_BASE(R.style.DiscoverSearchGeneralTagName),
    GENERAL_HIGHLIGHT(R.style.DiscoverSearchGeneralTagNameHighlight),
    PLACES_LIST_DEFAULT(R.style.DiscoverSearchPlacesListTagNameDefault),
    PLACES_LIST_BASE(R.style.DiscoverSearchPlacesListTagName),
    PLACES_LIST_HIGHLIGHT(R.style.DiscoverSearchPlacesListTagNameHighlight);

    public final int styleRes;

    TagStyle(final int styleRes) {
        this.styleRes = styleRes;
    }

    @Override
    public TextAppearanceSpan createSpan() {
        // A new span is built on every call, so each use of a style gets its own span object.
        return new TextAppearanceSpan(ContextHolder.getAppContext(), styleRes);
    }
}
