/*
 * Content with a reported length that opens as an input stream.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface ContentSource
{
    long length();

    InputStream open() throws FileNotFoundException;
}
