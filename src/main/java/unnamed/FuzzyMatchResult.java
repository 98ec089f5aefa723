/*
 * Immutable result of a fuzzy match: a score plus the matched sequence, where a score of
 * Integer.MIN_VALUE means there was no match.
 */
package unnamed;

public final class FuzzyMatchResult {
    /**
     * This is the sentinel for a failed match. Any result built with score Integer.MIN_VALUE also
     * reports isMatch() as false, not only this instance.
     */
    public static final FuzzyMatchResult NO_MATCH = new FuzzyMatchResult(Integer.MIN_VALUE, null);
    public final int score;
    public final CharSequence sequence;

    public FuzzyMatchResult(int score, CharSequence sequence) {
        this.score = score;
        this.sequence = sequence;
    }

    public static FuzzyMatchResult of(int score, CharSequence sequence) {
        return new FuzzyMatchResult(score, sequence);
    }

    public CharSequence getSequence() {
        return this.sequence;
    }

    public boolean isMatch() {
        return this.score != Integer.MIN_VALUE;
    }

    public int getScore() {
        return this.score;
    }

    @Override
    public String toString() {
        // Prints only the match flag and the score; the sequence is left out.
        StringBuilder sb = new StringBuilder();
        sb.append("MatchResult{");
        sb.append("matches=");
        sb.append(isMatch());
        sb.append(" score=");
        sb.append(getScore());
        sb.append('}');
        return sb.toString();
    }
}
