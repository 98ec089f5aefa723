package unnamed;

import java.text.Normalizer;

/**
 * Fuzzy matcher for char sequences that scores a match and marks the matched ranges.
 */
public final class FuzzyMatcher {

	public final CharSequence pattern;
	public final Highlighter.Factory highlighter;

	/**
	 * The pattern is normalized once here, so match() compares NFD text on both sides.
	 */
	public FuzzyMatcher(CharSequence pattern, Highlighter.Factory highlighter) {
		this.pattern = normalize(pattern);
		this.highlighter = highlighter;
	}

	/**
	 * Checks both upper-case and lower-case forms, because some characters only compare equal in
	 * one direction.
	 */
	public static boolean charsEqualIgnoreCase(int a, int b) {
		return a == b ||
				Character.toUpperCase(a) == Character.toUpperCase(b) ||
				Character.toLowerCase(a) == Character.toLowerCase(b);
	}

	/**
	 * prev == 0 marks the start of the sequence. A lower-case letter followed by an upper-case one
	 * counts as a camel-case boundary.
	 */
	public static boolean isWordBoundary(int prev, int ch) {
		return prev == 0 ||
				prev == ' ' ||
				prev == '_' ||
				prev == '-' ||
				Character.isSpaceChar(prev) ||
				Character.isUpperCase(ch) && Character.isLowerCase(prev);
	}

	public static CharSequence normalize(CharSequence str) {
		// decomposes accented characters
		return Normalizer.normalize(str, Normalizer.Form.NFD);
	}

	public CharSequence getPattern() {
		return pattern;
	}

	/**
	 * highlights[i] != 0 marks a range from i up to highlights[i], exclusive. Returns null when no
	 * factory is set.
	 */
	public final CharSequence highlight(CharSequence ss, int[] highlights) {
		if (highlighter == null) {
			return null;
		}

		Highlighter result = highlighter.create(ss);
		for (int i = 0, len = highlights.length; i < len; i++) {
			if (highlights[i] != 0) {
				result.highlight(i, highlights[i]);
			}
		}
		return result.get();
	}

	public FuzzyMatchResult match(final CharSequence ss) {
		final int patternLength = pattern.length();
		// An empty pattern never matches.
		if (patternLength == 0) {
			return FuzzyMatchResult.NO_MATCH;
		}

		final CharSequence sequence = normalize(ss);
		final int sequenceLength = sequence.length();

		int score = 0;
		int patternTotalUniCharCount = 0;
		int patternUniChar = Character.codePointAt(pattern, patternTotalUniCharCount);
		int lastMatch = -1;
		int adjacency = 0;
		int prevChar = 0;
		// Indexed by UTF-16 offsets into the normalized sequence, not by code points.
		int[] highlights = new int[sequenceLength];
		for (int i = 0; i < sequenceLength; ) {
			int ch = Character.codePointAt(sequence, i);
			if (charsEqualIgnoreCase(ch, patternUniChar)) {
				// `i` - current index in sequence
				// compute score
				{
					// + 10 points if match starts after word boundary
					if (isWordBoundary(prevChar, ch)) {
						score += 10;
					}
					// +5 points for every adjacent char matching
					if (lastMatch >= 0) {
						// Consecutive matches grow the bonus: a run of three adjacent matches adds
						// 0 + 5 + 10 = 15.
						adjacency += 5;
					} else {
						lastMatch = i;
					}
					score += adjacency;
				}

				// sequence matching
				{
					// Wind forward until no more characters are found or once
					// the match count == pattern length. Store the match location
					// as the right character index.
					patternTotalUniCharCount += Character.charCount(patternUniChar);
					if (patternTotalUniCharCount >= patternLength) {
						// Closes the last range just after the final matched code point.
						highlights[lastMatch] = i + Character.charCount(ch);
						// Found a full match
						return FuzzyMatchResult.of(score, highlight(sequence, highlights));
					}
					patternUniChar = Character.codePointAt(pattern, patternTotalUniCharCount);
				}
			} else {
				// No match for char
				adjacency = 0;

				if (Character.isLetter(ch)) {
					// -1 point for each unmatched letter
					--score;
				} else {
					// NOOP for unmatched chars other than letters (e.g. spaces, punctuation)
				}

				// Close off the current highlighted range
				if (lastMatch >= 0) {
					highlights[lastMatch] = i;
					lastMatch = -1;
				}
			}
			i += Character.charCount(ch);
			prevChar = ch; // must be flipped in both branches of if above
		}
		return FuzzyMatchResult.NO_MATCH;
	}
}
