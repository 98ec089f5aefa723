/*
 * Appends one element to an Appendable: through the transformer when one is given, otherwise as a
 * CharSequence, a char or its String.valueOf text.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public class TextAppendUtils {
    public static final <T> void appendElement(
            Appendable sb,
            T t,
            Transformer<? super T, ? extends CharSequence> transformer
    ) throws IOException
    {
        Intrinsics.checkNotNullParameter(sb, "$this$appendElement");
        if (transformer != null) {
            sb.append(transformer.transform(t));
        } else if (t != null ? t instanceof CharSequence : true) {
            sb.append((CharSequence) t);
        } else if (t instanceof Character) {
            sb.append(((Character) t).charValue());
        } else {
            sb.append(String.valueOf(t));
        }
    }
}
