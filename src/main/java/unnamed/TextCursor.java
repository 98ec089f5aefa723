package unnamed;

public class TextCursor {
    public String text;
    public int position = 0;

    public TextCursor(String text) {
        this.text = text;
    }

    public char currentChar() {
        if (position < text.length()) {
            return text.charAt(position);
        } else {
            // Reading past the end yields '\0', which ends digit loops without separate bounds
            // checks.
            return '\0';
        }
    }

    public char charAt(int index) {
        // Only the upper bound is checked; the index must be non-negative.
        if (index < text.length()) {
            return text.charAt(index);
        } else {
            return '\0';
        }
    }

    // Reads a number at the current position. A value above max is set to max,
    // a negative value is set to zero.
    // If no leading digit is found, an exception is thrown.
    public int parseNumber(final String uri, int max) throws XMPCodedException {
        int result = 0;

        int c = charAt(position);
        boolean ok = false;

        // Stops on the first non-digit and leaves position there; "12a" from 0 gives 12 with
        // position 2.
        while ('0' <= c && c <= '9') {
            result *= 10;
            result += c - '0';
            c = charAt(++position);
            ok = true;
        }

        if (!ok) {
            throw new XMPCodedException(uri, 5);
        } else if (result > max) {
            result = max;
        } else if (result < 0) {
            // Only int overflow from long digit runs can make the result negative.
            result = 0;
        }
        return result;
    }

    public boolean hasMore() {
        return position < text.length();
    }

    public int getPosition() {
        return position;
    }

    public void advance() {
        position++;
    }
}
