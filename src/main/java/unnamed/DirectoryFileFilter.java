/*
 * File filter that accepts only directories, with one shared instance exposed under two constant
 * names.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

public class DirectoryFileFilter extends AbstractFileFilter implements Serializable {
    private static final long serialVersionUID = -5148237843784525732L;
    public static final NameAwareFileFilter DIRECTORIES = new DirectoryFileFilter();
    /**
     * This is the same object as DIRECTORIES, so the two names are equal by identity.
     */
    public static final NameAwareFileFilter DIRECTORY_ALIAS = DIRECTORIES;

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
