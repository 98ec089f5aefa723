package unnamed;

import androidx.core.text.TextUtilsCompat;
import android.text.SpannableStringBuilder;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

import java.util.Locale;

/**
 * Utility class for formatting BiDi-compliant text. It helps in creating text
 * that is displayed coherently regardless of the directionality of the text
 * itself.
 *<p>
 * Due to the unicode
 * <a href='http://www.unicode.org/reports/tr9/#Bidirectional_Character_Types'>
 * Bidi Algorithm</a>, when several segments of text that flow in different
 * directions (e.g. left-to-right (LTR) languages such as English, or
 * right-to-left (RTL) languages such as Arabic) are present in a single
 * paragraph displayed on the screen or some other output device, they do not
 * necessarily appear in the logical order in which they are supplied to the
 * rendering engine, but may be reordered for display in the paragraph.
 * <p>
 * Under certain circumstances, such reordered paragraphs may be ambiguous or
 * may contain undesired character sequences. Most such problems can be resolved
 * by inserting Unicode directional formatting characters into the text, or
 * surrounding the text with such marks.
 * <p>
 * If the directionality of the text differs from the context directionality,
 * the text is surrounded with an RLE (U+202B) or LRE (U+202A) mark and a PDF
 * (U+202C) mark. Otherwise, the text is left as it is. LRM (U+200E) and
 * RLM (U+200F) marks may additionally be placed around the text.
 */
@SuppressWarnings("SameParameterValue")
public final class BidiFormatter {
    /**
     * Flag that enables the leading directional mark when wrapping text.
     *
     * @see #isStereoReset()
     */
    private static final int FLAG_STEREO_RESET = 2;

    public static final TextDirectionHeuristicCompat defaultHeuristic = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;

    public static final String lrm = Character.toString((char) 0x200E);

    public static final String rlm = Character.toString((char) 0x200F);

    /**
     * Shared instance for an LTR context with the stereo-reset flag and the default heuristic.
     * Builder.build returns it instead of allocating, which works because all fields are final.
     */
    public static final BidiFormatter ltr = new BidiFormatter(false, FLAG_STEREO_RESET, defaultHeuristic);

    /**
     * RTL counterpart of ltr, returned by Builder.build under the same conditions.
     */
    public static final BidiFormatter rtl = new BidiFormatter(true, FLAG_STEREO_RESET, defaultHeuristic);

    public final boolean isRtl;

    public final int flags;

    public final TextDirectionHeuristicCompat heuristic;

    public BidiFormatter(boolean isRtlCtx, int flags, TextDirectionHeuristicCompat heuristic) {
        this.isRtl = isRtlCtx;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    /**
     * Returns the directionality of the first character with strong directionality in the string
     * (-1 for LTR, 1 for RTL), if the string contains any such character, or 0 otherwise.
     * Characters appearing in medial subordinate bidi-embedding subsequences are ignored.
     */
    public static int detectStartDirection(CharSequence str) {
        // Scans as plain text, so '<' and '&' are ordinary characters here.
        return new CharScanner(str, false).getEntryDirection();
    }

    /**
     * Returns the directionality of the last character with strong directionality in the string
     * (-1 for LTR, 1 for RTL), if the string contains any such character, or 0 otherwise.
     * Characters appearing in medial subordinate bidi-embedding subsequences are ignored.
     */
    public static int detectEndDirection(CharSequence str) {
        return new CharScanner(str, false).getExitDirection();
    }

    /**
     * Returns an instance for the current default locale direction.
     * @return An instance where for the current default locale direction
     */
    public static BidiFormatter getInstance() {
        // Reads the default locale on every call, so a later locale change affects only instances
        // built after it.
        return new Builder().build();
    }

    public static boolean isRtlLocale(Locale locale) {
        // Treats layout direction 1 as right-to-left; any other value counts as left-to-right.
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1;
    }

    /**
     * Returns whether a leading directional mark is added when wrapping text.
     */
    public boolean isStereoReset() {
        // Tests one bit, so other bits in flags do not affect the result.
        return (flags & FLAG_STEREO_RESET) != 0;
    }

    /**
     * Returns a text direction indicating character to be used after the provided string in order
     * to reset directionality to match its own, or empty string if none.
     */
    public final String getTrailingMark(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        // The local isRtl is the text's own direction by the given heuristic, while this.isRtl is
        // the context. In an LTR context an LRM follows text that is RTL overall or ends in an RTL
        // character, e.g. "abc" followed by Arabic letters. Text that matches the context gets no
        // mark.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!this.isRtl && (isRtl || detectEndDirection(str) == 1)) {
            return lrm;
        } else if (this.isRtl && (!isRtl || detectEndDirection(str) == -1)) {
            return rlm;
        } else {
            return "";
        }
    }

    /**
     * Returns a text direction indicating character to be used before the provided string in
     * order to reset directionality to match its own, or empty string if none.
     */
    public final String getLeadingMark(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        // Mirror of getTrailingMark, checking the first strong character instead of the last.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!this.isRtl && (isRtl || detectStartDirection(str) == 1)) {
            return lrm;
        } else if (this.isRtl && (!isRtl || detectStartDirection(str) == -1)) {
            return rlm;
        } else {
            return "";
        }
    }

    /**
     * Returns input string wrapped in mark characters to cause its own directionality to be applied
     * over the enclosing or default directionality. Only wraps if the string's own directionality
     * differs from the enclosing or default directionality or directional mark characters are
     * otherwise needed to isolate it in an enclosing directionality run, otherwise returns the
     * string unchanged.
     */
    public CharSequence unicodeWrap(CharSequence input) {
        return unicodeWrapInternal(input, heuristic, true /* isolate */);
    }

    /**
     * @param isolate Whether to add directional marks around the wrapped text.
     */
    public CharSequence unicodeWrapInternal(CharSequence input, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        // Null input returns null rather than an empty sequence.
        if (input == null) {
            return null;
        }
        // Direction is decided once here. The marks below get a fixed LTR or RTL heuristic so they
        // agree with this decision instead of re-running the heuristic.
        boolean isRtl = heuristic.isRtl(input, 0, input.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The leading mark needs both the stereo-reset bit and isolate; the trailing mark below
        // needs only isolate.
        if (isStereoReset() && isolate) {
            result.append(getLeadingMark(input, isRtl ? TextDirectionHeuristicsCompat.RTL :
                    TextDirectionHeuristicsCompat.LTR));
        }
        // Example: RTL text in an LTR context with default flags yields LRM, RLE, text, PDF, LRM.
        // The marks stay outside the RLE/PDF pair.
        if (isRtl != this.isRtl) {
            result.append(isRtl ? '\u202B' : '\u202A' /* RLE : LRE */);
            result.append(input);
            result.append('\u202C' /* PDF */);
        } else {
            result.append(input);
        }
        if (isolate) {
            result.append(getTrailingMark(input, isRtl ? TextDirectionHeuristicsCompat.RTL :
                    TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    /**
     * Helper class to scan a string to skip over explicitly directed embedded text, by keeping
     * track of embeddings and overrides, by recognizing LRE, RLE, LRO, RLO and their matching PDFs.
     * When HTML is allowed, tags and entities are skipped as well.
     */
    public static class CharScanner {
        public final CharSequence text;

        public final boolean isHtml;

        public final int length;

        /**
         * Directionality of every char below 0x700 (1792), filled once in the static block; higher
         * chars are looked up on each call.
         */
        public static final byte[] DIR_TYPE_CACHE = new byte[0x700];

        public int pos;

        public char lastChar;

        static {
            for (int i = 0; i < 0x700 /* 1792 */; i++) DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
        }

        /**
         * Constructor.
         *
         * @param text The subsequence to be scanned.
         */
        public CharScanner(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }

        public static byte getCachedDirectionality(char c) {
            return c < DIR_TYPE_CACHE.length ? DIR_TYPE_CACHE[c] : Character.getDirectionality(c);
        }

        /**
         * Advances the position one code point to the left and returns the directionality of the
         * code point passed.  In case of an unpaired surrogate, returns the directionality of the
         * surrogate itself.
         */
        public byte previousDirectionality() {
            // Requires pos > 0. A low surrogate is combined with the preceding high surrogate when
            // there is one; a lone surrogate moves back one char and reports its own
            // directionality. Surrogates bypass the cache and the HTML checks.
            lastChar = text.charAt(pos - 1);
            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, pos);
                pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            pos--;
            byte dirType = getCachedDirectionality(lastChar);
            if (isHtml) {
                if (lastChar == '>') { // Found end of tag
                    dirType = skipTagBackward();
                } else if (lastChar == ';') { // Found end of HTML escaping
                    dirType = skipEntityBackward();
                }
            }
            return dirType;
        }

        /**
         * Advances the position one code point to the right and returns the directionality of the
         * code point passed.  In case of an unpaired surrogate, returns the directionality of the
         * surrogate itself.
         */
        public byte nextDirectionality() {
            // Requires pos < length. Mirror of previousDirectionality, starting from a high
            // surrogate.
            lastChar = text.charAt(pos);
            if (Character.isHighSurrogate(lastChar)) {
                int codePoint = Character.codePointAt(text, pos);
                pos += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            pos++;
            byte dirType = getCachedDirectionality(lastChar);
            if (isHtml) {
                if (lastChar == '<') { // Found start of tag.
                    dirType = skipTagForward();
                } else if (lastChar == '&') { // Found start of HTML escaping.
                    dirType = skipEntityForward();
                }
            }
            return dirType;
        }

        /**
         * Returns the directionality of the first character with strong directionality in the
         * string (-1 for LTR, 1 for RTL), or 0 if none is found.  Explicitly directed
         * (embedded/overridden) subsequences are skipped over.  When HTML is allowed, skips over
         * HTML escapes and tags.
         */
        public int getEntryDirection() {
            // The first phase scans forward. It stops at a strong character at level 0, which is
            // returned at once, or at any non-BN character inside an embedding, whose level is
            // recorded. Unmatched PDFs can drive the level below zero.
            pos = 0;
            int embeddingLevel = 0;
            int embeddingLevelDir = 0;
            int firstNonEmptyEmbeddingLevel = 0;
            byte dirType;  // Stores a character directionality
            // Iterates through HTML/text until the first character outside of an empty embedding
            while (pos < length && firstNonEmptyEmbeddingLevel == 0) {
                dirType = nextDirectionality();
                switch (dirType) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = -1;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = 1;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel--;
                        embeddingLevelDir = 0;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return -1;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }
            // Only empty embeddings or no characters at all, including empty input, so the
            // direction is unknown.
            if (firstNonEmptyEmbeddingLevel == 0) {
                return 0;
            }
            // No PDF followed the last opener, so the content sits in that embedding and takes its
            // direction.
            if (embeddingLevelDir != 0) {
                return embeddingLevelDir;
            }
            // Walk back to the embedding that contains the first character.
            while (pos > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                }
            }
            return 0;
        }

        /**
         * Returns the directionality of the last character with strong directionality in the
         * string (-1 for LTR, 1 for RTL), or 0 if none is found.  Explicitly directed
         * (embedded/overridden) subsequences are skipped over.
         */
        public int getExitDirection() {
            // Walks backward: a PDF enters an embedding (level up) and an opener leaves it (level
            // down). The level of the last content character is recorded, and its opener's
            // direction is returned. Example: "abc" RLE "xyz" PDF returns 1, because "xyz" sits
            // inside the RLE.
            pos = length;
            int embeddingLevel = 0, lastNonEmptyEmbeddingLevel = 0;
            byte dirType;
            // Iterates through HTML/text until we reach the beginning of HTML/text.
            while (pos > 0) {
                dirType = previousDirectionality();
                switch (dirType) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return -1;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {  // first non-empty embedding level
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                        if (embeddingLevel == 0) return 1;
                        if (lastNonEmptyEmbeddingLevel == 0) {  // first non-empty embedding level
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    default:
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                }
            }
            // No strong character at level 0 and no opener enclosing any content.
            return 0;
        }

        /**
         * Moves the position to just before an HTML entity, assuming {@code text[pos]} is the
         * {@code ';'} that ends the entity.
         *
         * @return whitespace directionality if the entity is complete, otherwise other-neutral
         *         directionality with the position left unchanged
         */
        public final byte skipEntityBackward() {
            // Runs after previousDirectionality has moved pos onto the ';'. Finding another ';'
            // before any '&', or reaching the start, means there is no entity. pos and lastChar
            // are then restored, so the ';' counts as a single neutral.
            int savePos = pos;
            while (pos > 0) {
                lastChar = text.charAt(--pos);
                if (lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;  // entity treated like whitespace
                }
                if (lastChar == ';') {
                    break;
                }
            }
            pos = savePos;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Advances the position to just after an HTML entity, assuming {@code text[pos-1]} is the
         * {@code '&'} that begins the entity.
         *
         * @return whitespace directionality
         */
        public final byte skipEntityForward() {
            while (pos < length && (lastChar = text.charAt(pos++)) != ';');
            // The loop above stops after a ';', or at the end when no ';' follows, so an '&' with
            // no ';' makes the rest of the text count as one whitespace.
            return Character.DIRECTIONALITY_WHITESPACE;  // entity treated like whitespace
        }

        /**
         * Moves the position to just before an HTML tag, assuming {@code text[pos]} is the
         * {@code '>'} that ends the tag.
         *
         * @return other-neutral directionality if the tag is unmatched, otherwise whitespace
         *         directionality
         */
        public final byte skipTagBackward() {
            // Quoted attribute values are skipped so that a '<' or '>' inside quotes does not end
            // the search. A second '>' before any '<' means the first one is no tag end, so it is
            // restored as a neutral.
            int savePos = pos;
            // Look backwards for an open-angle bracket, but quit early if we find a close-angle
            // bracket.
            while (pos > 0) {
                lastChar = text.charAt(--pos);
                if (lastChar == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '>') {
                    break;
                }
                if (lastChar == '"' || lastChar == '\'') {  // Found start of a quoted string.
                    // Skip over the string
                    char quote = lastChar;
                    while (pos > 0 && (lastChar = text.charAt(--pos)) != quote) {}
                }
            }
            // Didn't find matching open-angle bracket before close-angle bracket.
            pos = savePos;
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Advances the position to just after an HTML tag, assuming {@code text[pos-1]} is the
         * {@code '<'} that begins the tag.
         *
         * @return whitespace directionality for complete tags, other-neutral directionality
         *         otherwise
         */
        public final byte skipTagForward() {
            // A tag with no closing '>', including one whose quote never closes, restores pos to
            // just after the '<' and reports a neutral.
            int savePos = pos;
            // Look forward for a close-angle bracket.
            while (pos < length) {
                lastChar = text.charAt(pos++);
                if (lastChar == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;  // ignore the tag
                }
                // Found start of a quoted string.
                if (lastChar == '"' || lastChar == '\'') {
                    char quote = lastChar;
                    // Skip over the string.
                    while (pos < length && (lastChar = text.charAt(pos++)) != quote) {}
                }
            }
            pos = savePos;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }
    }

    /**
     * Builder used to create {@link BidiFormatter}.
     */
    public static final class Builder {
        public boolean isRtlDefault;

        public int flags;

        public TextDirectionHeuristicCompat heuristic;

        public Builder() {
            // The direction defaults from the locale at construction time; the heuristic and flags
            // get their defaults as well.
            this.init(isRtlLocale(Locale.getDefault()));
        }

        public static BidiFormatter getInstance(boolean rtlContext) {
            return rtlContext ? rtl : ltr;
        }

        public BidiFormatter build() {
            // Flags are compared by equality, so any extra bit, or another heuristic, yields a new
            // instance; otherwise a shared static one is returned.
            if (this.flags == FLAG_STEREO_RESET && this.heuristic == defaultHeuristic) {
                // Optimized case for common inexpensive static instances.
                return getInstance(this.isRtlDefault);
            }
            return new BidiFormatter(this.isRtlDefault, this.flags, this.heuristic);
        }

        /**
         * Initialize the builder with the base direction and default values for the
         * other parameters.
         */
        public final void init(boolean isRtlContext) {
            this.isRtlDefault = isRtlContext;
            this.heuristic = defaultHeuristic;
            this.flags = FLAG_STEREO_RESET;
        }
    }
}
