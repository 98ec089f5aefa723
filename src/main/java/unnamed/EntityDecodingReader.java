package unnamed;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Numeric references that name characters invalid in XML, such as "&#x1;", come out as a single
 * space. All other text passes through unchanged.
 */
public class EntityDecodingReader
        extends
        PushbackReader {

    public int state = 0;
    public int codePoint = 0;
    public int digitCount = 0;

    public EntityDecodingReader(
            Reader in
    ) {
        // Capacity 8 covers the longest rejected entity: "&#x" plus five hex digits, or "&#" plus
        // six decimal digits.
        super(in, 8);
    }

    // returns a completed entity as its character, otherwise the character itself
    public final char decode(
            char ch
    ) {
        // States: 0 plain text, 1 after '&', 2 after "&#", 3 hex digits, 4 decimal digits, 5
        // rejected. In state 5 the pushed-back '&' is read again as text rather than starting a
        // new entity, which avoids an endless loop.
        switch (state) {
            case 0:
                break;
            case 1:
                if (ch == '#') state = 2;
                else state = 5;
                return ch;
            case 2:
                if (ch == 'x') {
                    codePoint = 0;
                    digitCount = 0;
                    state = 3;
                } else if ('0' <= ch && ch <= '9') {
                    codePoint = Character.digit(ch, 10);
                    digitCount = 1;
                    state = 4;
                } else state = 5;
                return ch;
            case 3:
                if (!('0' <= ch && ch <= '9') &&
                        !('a' <= ch && ch <= 'f') &&
                        !('A' <= ch && ch <= 'F')) {
                    // At most 4 hex digits keep the value within a char. Only invalid characters
                    // are decoded; valid references stay as text.
                    if (ch == ';' && XmlCharUtils.isInvalidXmlChar((char) codePoint)) {
                        state = 0;
                        return (char) codePoint;
                    } else {
                        state = 5;
                        return ch;
                    }
                } else {
                    codePoint = codePoint * 16 + Character.digit(ch, 16);
                    // A fifth hex digit rejects the entity.
                    if (++digitCount <= 4) state = 3;
                    else state = 5;
                    return ch;
                }
            case 4:
                if (!('0' <= ch && ch <= '9')) {
                    if (ch == ';' && codePoint <= 0xFFFF && XmlCharUtils.isInvalidXmlChar((char) codePoint)) {
                        state = 0;
                        return (char) codePoint;
                    } else {
                        state = 5;
                        return ch;
                    }
                } else {
                    codePoint = codePoint * 10 + Character.digit(ch, 10);
                    // A sixth decimal digit rejects the entity.
                    if (++digitCount <= 5) state = 4;
                    else state = 5;
                    return ch;
                }
            case 5:
                state = 0;
                return ch;
            default:
                return ch;
        }

        // The '&' is returned but read() holds it until the entity completes or is rejected.
        if (ch == '&') state = 1;
        return ch;
    }

    @Override
    public int read(
            char[] buf, int offset,
            int len
    ) throws IOException {
        int total = 0;
        boolean shouldRead = true;
        char[] inBuf = new char[8];
        // number of characters of a pending entity held in inBuf
        int j = 0;
        // shouldRead stays true until the end of input and is set again after a pending entity is pushed back
        while (shouldRead && total < len) {
            shouldRead = super.read(inBuf, j, 1) == 1;
            if (shouldRead) {
                char ch = decode(inBuf[j]);
                if (state == 0) {
                    // replace characters that are invalid in XML with a space
                    if (XmlCharUtils.isInvalidXmlChar(ch)) ch = ' ';
                    buf[offset++] = ch;
                    ++total;
                    j = 0;
                } else if (state == 5) {
                    // unread entity if it's not valid entity
                    ++j;
                    super.unread(inBuf, 0, j);
                    j = 0;
                } else ++j;
            } else if (j > 0) {
                super.unread(inBuf, 0, j);
                state = 5;
                shouldRead = true;
                j = 0;
            }
        }
        // Returns -1 only when nothing was copied and the input has ended.
        return total <= 0 && !shouldRead ? -1 : total;
    }
}
