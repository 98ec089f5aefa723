package unnamed;

import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * A file filter that can be asked about a File or about a name inside a directory.
 */
public interface NameAwareFileFilter extends FileFilter, FilenameFilter {
}
