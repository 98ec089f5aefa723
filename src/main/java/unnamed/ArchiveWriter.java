package unnamed;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive one entry at a time. Opening an entry ends the one before it, so a writer
 * or stream handed out stays valid only until the next entry is opened. The file is created when
 * the first entry is opened.
 */
public final class ArchiveWriter implements Closeable, Flushable {

    public final File file;
    public ZipOutputStream zip;
    public Writer currentWriter;
    public OutputStream currentEntry;

    public ArchiveWriter(File file) {
        this.file = file;
    }

    /**
     * Opens an entry for bytes.
     */
    public OutputStream openEntry(String name) throws IOException {
        endEntry();
        if (zip == null) {
            // The archive's folder (the support bundles' cache folder) is made with the archive.
            file.getParentFile().mkdirs();
            zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        }
        zip.putNextEntry(new ZipEntry(name));
        final ZipOutputStream entryZip = zip;
        // Closing the entry's stream ends the entry but leaves the archive open.
        currentEntry = new FilterOutputStream(entryZip) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                entryZip.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                if (currentEntry == this) {
                    currentEntry = null;
                    currentWriter = null;
                    entryZip.closeEntry();
                }
            }
        };
        return currentEntry;
    }

    /**
     * Opens an entry for UTF-8 text.
     */
    public Writer openTextEntry(String name) throws IOException {
        OutputStream entry = openEntry(name);
        currentWriter = new OutputStreamWriter(entry, StandardCharsets.UTF_8);
        return currentWriter;
    }

    /**
     * Copies a file into the archive under the given entry name.
     */
    public void addFile(File source, String name) throws IOException {
        OutputStream entry = openEntry(name);
        try (InputStream in = new FileInputStream(source)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                entry.write(buffer, 0, read);
            }
        }
        endEntry();
    }

    /**
     * Writes out what the open entry still buffers, and ends it.
     */
    private void endEntry() throws IOException {
        if (currentWriter != null) {
            currentWriter.flush();
        }
        if (currentEntry != null) {
            currentEntry.close();
        }
    }

    @Override
    public void flush() throws IOException {
        endEntry();
        if (zip != null) {
            zip.flush();
        }
    }

    @Override
    public void close() throws IOException {
        if (zip == null) {
            return;
        }
        try {
            endEntry();
            zip.finish();
        } finally {
            zip.close();
            zip = null;
        }
    }
}
