/*
 * Either built from a finished string or assembled by FormBuilder, the form is encoded to UTF-8
 * bytes once in the constructor. contentLength and writeTo therefore use the same array and agree.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;

/**
 * A request body of form fields in application/x-www-form-urlencoded encoding, in the order they
 * were added.
 */
public final class UrlEncodedForm extends RequestBody {

    public static final ContentType CONTENT_TYPE = ContentType.parse("application/x-www-form-urlencoded");

    public final byte[] encoded;

    public UrlEncodedForm(String encoded) {
        this.encoded = encoded.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public ContentType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        return encoded.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(encoded);
    }

    public static final class FormBuilder {

        public final StringBuilder fields = new StringBuilder();

        public FormBuilder add(String name, String value) {
            try {
                // The separator goes only between pairs, so a single field gives name=value with
                // no ampersand.
                if (fields.length() > 0) {
                    fields.append('&');
                }
                // URLEncoder turns spaces into plus signs, and a null value is sent as an empty
                // one: add("a b", null) appends a+b=.
                fields.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value != null ? value : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch cannot run.
                throw new AssertionError(e);
            }
            return this;
        }

        public UrlEncodedForm build() {
            return new UrlEncodedForm(fields.toString());
        }
    }
}
