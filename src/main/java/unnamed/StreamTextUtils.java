/*
 * Reads a stream into one string and joins character sequences with a separator, sizing each
 * builder from a length estimate.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class StreamTextUtils {
    
    public static String readStream(InputStream is) throws IOException {
        // The reader uses the platform default charset, and readLine drops line endings, so lines
        // are joined with nothing between them: "a\nb" yields "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     *
     * @param items 原始的输入数据
     * @param separator 分隔符
     * @return 用分隔符连接后的字符串
     */
    public static String joinIterable(Iterable<? extends CharSequence> items, String separator) {

        int separatorLen = separator.length();
        int totalLen = 0;
        // iterator for calculate length
        Iterator<? extends CharSequence> itemIt = items.iterator();
        // Only the first item and one separator are counted, so the capacity is just a starting
        // size that the builder grows past.
        if (itemIt.hasNext()) {
            totalLen += itemIt.next().length() + separatorLen;
        }

        StringBuilder sb = new StringBuilder(totalLen);
        // new a iterator and skip last separator
        itemIt = items.iterator();
        if (itemIt.hasNext()) {
            sb.append(itemIt.next());
            // A separator goes before each item after the first: a, b, c with "," gives "a,b,c",
            // and empty input gives "".
            while (itemIt.hasNext()) {
                sb.append(separator).append(itemIt.next());
            }
        }
        return sb.toString();
    }

    public static <T extends CharSequence> String joinArray(T[] array, String separator) {
        int totalLen = 0;
        int separatorLen = separator.length();
        for (T item : array) {
            // Every item must be non-null, as length() is called on each one.
            totalLen += item.length() + separatorLen;
        }
        StringBuilder sb = new StringBuilder(totalLen);
        // no separator before the first item
        boolean isFirst = true;
        for (T item : array) {
            if (!isFirst) {
                sb.append(separator);
            } else {
                isFirst = false;
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
