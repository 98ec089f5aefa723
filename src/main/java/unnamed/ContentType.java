package unnamed;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A MIME type as written in a Content-Type header, such as "application/json; charset=utf-8".
 */
public final class ContentType {

    public final String value;
    public final String charsetName;

    public ContentType(String value, String charsetName) {
        this.value = value;
        this.charsetName = charsetName;
    }

    public static ContentType parse(String value) {
        String charsetName = null;
        String[] parts = value.split(";");
        for (int i = 1; i < parts.length; i++) {
            String parameter = parts[i].trim();
            if (parameter.toLowerCase(Locale.US).startsWith("charset=")) {
                charsetName = parameter.substring("charset=".length()).replace("\"", "").trim();
            }
        }
        return new ContentType(value, charsetName);
    }

    /** The charset parameter, or null when the header names none. */
    public Charset charset() {
        return charsetName == null ? null : Charset.forName(charsetName);
    }

    @Override
    public String toString() {
        return value;
    }
}
