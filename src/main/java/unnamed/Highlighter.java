package unnamed;

/**
 * Marks ranges of one text; get gives the text with the marks.
 */
public interface Highlighter {

    interface Factory {
        Highlighter create(CharSequence text);
    }

    void highlight(int start, int end);

    CharSequence get();
}
