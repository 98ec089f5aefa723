/*
 * Splits a File into directory, base name and extension, and lets callers change those parts or
 * add a suffix through setters that mutate this object and return it for chaining. toFile rebuilds
 * a File from the current parts.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class FileName {

    public String directory;

    public String baseName;

    public String suffix;

    public String extension;

    public FileName(File file) {
        this.directory = file.getParent();
        final String fileName = file.getName();
        final String fileExt = NullSafeStrings.nullToEmpty(Utilities.getFileExtension(fileName));
        // Cuts the extension plus one character for the dot, so "photo.jpg" with extension "jpg"
        // gives "photo"; with no extension the whole name is kept as the base name.
        this.baseName = TextUtils.isEmpty(fileExt) ? fileName : fileName.substring(0, fileName.length() - fileExt.length() - 1);
        this.extension = fileExt;
    }

    public static FileName of(File file) {
        return new FileName(file);
    }

    public final String buildName() {
        // The suffix goes before the dot, e.g. "photo", "_1", "jpg" give "photo_1.jpg". The dot is
        // written only with an extension, so an empty extension gives "photo".
        if (TextUtils.isEmpty(extension)) {
            return String.format("%s%s", baseName, NullSafeStrings.nullToEmpty(suffix));
        }
        return String.format("%s%s.%s", baseName, NullSafeStrings.nullToEmpty(suffix), extension);
    }

    public String getExtension() {
        return extension;
    }

    public String getBaseName() {
        return baseName;
    }

    public File toFile() {
        // A null directory, as for a file with no parent, gives a File of the bare built name.
        return new File(directory, buildName());
    }

    public FileName setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public FileName setBaseName(String baseName) {
        this.baseName = baseName;
        return this;
    }

    public FileName setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public FileName setDirectory(String directory) {
        this.directory = directory;
        return this;
    }
}
