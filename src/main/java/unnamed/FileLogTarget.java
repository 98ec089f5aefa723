package unnamed;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** A log target storing encrypted log files. */
public final class FileLogTarget implements Observer<LogRecord> {
    /** The maximum log file size before trimming. */
    private static final int MAX_FILE_SIZE = 2 * 1024 * 1024;
    /** The RSA public key used to encrypt the symmetric key of each log file. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCLCsS3JDnWs70p5Eb74squKjtt+kiDdz1La2HR1haHMQpbH77vt72Gb0oFPx5TSlxxZEX74ffwd1okLe5WZlo6CpMBzBgXfE4T/sSKEkK2UBAJ9ztaw5ubL1fODlRAbK4AOGKSI5X/gZ26Y+CVsEAfuinDq0U98ROYCBbnfyDUhwIDAQAB";
    /** The directory where the log files are kept. */
    public final File logDir;
    /** The output writer over the file. */
    public Writer writer;
    /** A flag indicating a pending flush. */
    public final AtomicBoolean scheduled = new AtomicBoolean();

    /**
     * Constructor.
     * @param logDir the directory for the logs
     */
    public FileLogTarget(File logDir) {
        this.logDir = logDir;
    }

    /**
     * Subscription, errors and completion from the source are ignored; the writer stays open and
     * later appends go to the same file.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * The log file pattern.
     */
    public static final FilenameFilter logFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // Matches the current "log", the rotated "log.N" files and any other entry whose name
            // starts with "log".
            return name.startsWith("log");
        }
    };

    /** @return the log files. */
    public Observable<File> listLogFiles() {
        // Flushing first puts buffered text on disk, and closes the current file if it has grown
        // past the limit, so the next append rotates.
        flush();
        File[] files = logDir.listFiles(logFileFilter);
                
        if (files != null) {
            return Observable.fromArray(files);
        } else {
            return Observable.empty();
        }
    }

    /** Flush the file. */
    public synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ex) {
                // A failed flush drops the writer; the next append creates a new one, which first
                // rotates the partly written file.
                closeQuietly(writer);
                writer = null;
            }
        }
        // Until this close, writes continue into the oversized file; after it, ensureWriter calls
        // createWriter, which rotates it away.
        if (writer != null && isCurrentFileFull()) {
            closeQuietly(writer);
            writer = null;
        }
    }

    /** @return Is the current log file full. */
    public final boolean isCurrentFileFull() {
        // Counts bytes on disk, i.e. flushed compressed and encrypted output, not text still
        // buffered. The limit is exclusive: exactly 2,097,152 bytes is not full.
        return currentLogFile().length() > MAX_FILE_SIZE;
    }
    /** @return The current log file. */
    public final File currentLogFile() {
        return new File(logDir, "log");
    }
    /**
     * Returns the rotated log filename.
     * @param index the rotation level
     * @return the file
     */
    public final File rotatedLogFile(int index) {
        return new File(logDir, "log." + index); 
    }
    /**
     * Ensure the writer object exists.
     * @return the writer
     * @throws IOException if the file couldn't be created
     * @throws GeneralSecurityException if the security setup failed
     */
    public final Writer ensureWriter() throws IOException, GeneralSecurityException {
        // Not synchronized itself; callers must hold the instance lock, as appendRaw does, because
        // flush also replaces this field.
        if (writer == null) {
            writer = createWriter();
        }
        return writer;
    }
    /**
     * Creates a new writer over a freshly rotated log file.
     * @return the writer
     * @throws IOException when the file creation failed
     * @throws GeneralSecurityException the security setup failed 
     */
    public final Writer createWriter() throws IOException, GeneralSecurityException {
                // check the available log files
                File currentLog = rotateLogs();
                // rotateLogs has already moved or deleted "log", so the FileOutputStream below
                // starts an empty file.
                ensureDirectory(currentLog.getParentFile());
                OutputStream os = new BufferedOutputStream(new FileOutputStream(currentLog));
                boolean succeed = false;
                try {
                    // 32 fresh random bytes per file: bytes 0-15 are the AES-128 key and bytes
                    // 16-31 the IV.
                    byte[] symKey = new byte[32];
                    
                    new SecureRandom().nextBytes(symKey);
                    
                    // encrypt the random symmetric key with the public key and store it first
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(PUBLIC_KEY));
                    
                    // The RSA block goes out ahead of the AES stream, not through it; a reader
                    // must read this one block before decrypting the rest.
                    os.write(cipher.doFinal(symKey));
                    
                    // create CFB8 cipher
                    cipher = Cipher.getInstance("AES/CFB8/NoPadding");
                    // the first 128 bits is the key, the rest is IV
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(symKey, 0, 16, "AES"), new IvParameterSpec(symKey, 16, 16));
                
                    // Layering from the writer down is UTF-8 text, deflate, AES/CFB8, buffer,
                    // file; compression has to precede encryption to shrink anything.
                    os = new CipherOutputStream(os, cipher);
                    // The sync-flush constructor exists only from API 19. Below that the file is
                    // uncompressed, and nothing in the file records which form was used.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        os = new DeflaterOutputStream(os, true);
                    }
                    Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    succeed = true;
                    return w;
                } finally {
                    // Any exception before returning closes the stream; the file may then hold
                    // only part of the header.
                    if (!succeed) {
                        closeQuietly(os);
                    }
                }
    }
    /**
     * Close the closeable and ignore any IOExceptions.
     * @param c the closeable, may be null
     */
    public final void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ex) {
                
            }
        }
    }
    
    /**
     * Rotates the log files and returns the current log file.
     * <ul>
     * <li>Files of at most 128 bytes are deleted.</li>
     * <li>The log files are rotated into the following order if necessary:
     *  log.0 (newest), log.1 (a bit older), and so on. Once the kept files
     *  exceed MAX_FILE_SIZE in total, the older ones are deleted.</li>
     * </ul>
     * Log rotating happens lazily, just before the log file is to be created.
     * @return The current log target file
     * @throws IOException when the rotation failed
     */
    public final File rotateLogs() throws IOException {
        File currentLog = currentLogFile();
        long currentSize = currentLog.length();
        // step 1: locate log files which are over 128 bytes long
        if (currentSize <= 128L) {
            // A current log of at most 128 bytes, a missing one included, is discarded instead of
            // rotated; deleteFile accepts a file that does not exist.
            deleteFile(currentLog);
            
            return currentLog; 
        }

        String[] logFiles = logDir.list();
        // Only log.0 to log.(n-1) are examined, n counting every entry in the directory; a null
        // listing gives n = 0.
        int n = logFiles != null ? logFiles.length : 0;
        // this array holds the destination of each i-th log file
        int[] newpos = new int[n];
        // newpos[i] is the new 1-based index of log.i, or 0 when it is deleted; index 0 is left
        // for the current log.
        int index = 0;
        for (int i = 0; i < n; i++) {
            File f = rotatedLogFile(i);
            long length = f.length();
            // currentSize is the running total of the current log and the files kept so far,
            // tested before adding log.i, so the file crossing the limit is kept. Example: log 1.5
            // MiB, log.0 1 MiB kept (2.5 MiB), log.1 and older deleted.
            if (length <= 128 || currentSize > MAX_FILE_SIZE) {
                deleteFile(f);
            } else {
                currentSize += length;
                index++;
                newpos[i] = index;
            }
        }
        
        // Descending order: a file moving up by one goes into log.(i+1), which this loop has
        // already moved up or deleted.
        for (int i = n - 1; i >= 0; i--) {
            int j = newpos[i];
            if (j != 0 && j != i) {
                File f = rotatedLogFile(i);
                File t = rotatedLogFile(j);

                renameFile(f, t);
            }
        }
        // log.0 is never a target above, so the current log takes it; the returned path then names
        // a file that no longer exists.
        renameFile(currentLog, rotatedLogFile(0));
        
        return currentLog;
    }
    /**
     * Creates the directory recursively.
     * @param dir the directory to create
     * @throws IOException the exception if a component of the pathname is not a directory
     */
    public static void ensureDirectory(File dir) throws IOException {
        // mkdirs returns false when the directory already exists, so isDirectory decides.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("unable to mkdirs: " + dir.getAbsolutePath());
        }
    }
    /** 
     * Deletes the given file.
     * @param toDelete the file to delete
     * @throws IOException in case the file cannot be deleted
     */
    public static void deleteFile(File toDelete) throws IOException {
        if (!toDelete.delete() && toDelete.exists()) {
            throw new IOException("unable to delete file: " + toDelete.getAbsolutePath());
        }
    }
    /**
     * Renames the given file.
     * @param from the from file
     * @param to the to file
     * @throws IOException in case the file couldn't be rename
     */
    public static void renameFile(File from, File to) throws IOException {
        if (!from.renameTo(to)) {
            throw new IOException("unable to rename from="
                + from.getAbsolutePath() + " to=" + to.getAbsolutePath());
        }
    }
    
    /**
     * Loads a public key for encryption.
     * @param base64 the Base64-encoded form of the key in X509 format
     * @return the public key
     * @throws GeneralSecurityException on security error
     */
    public static PublicKey loadPublicKey(String base64) throws GeneralSecurityException {
        byte[] data = Base64.decode(base64.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory fact = KeyFactory.getInstance("RSA");
      
        return fact.generatePublic(spec);
    }
    /**
     * Append the formatted message, creating the writer if needed.
     * @param message the message, always formatted
     * @throws IOException if the file could not be created
     * @throws GeneralSecurityException if the security configuration failed
     */
    public final synchronized void appendRaw(String message) throws IOException, GeneralSecurityException {
        // Shares the lock with flush, which may close and null the writer.
        ensureWriter().write(message);
    }
    @Override
    public void onNext(LogRecord item) {
        try {
            // Each record is one CRLF-terminated line, e.g. "<timestamp>  E/Net: failed\r\n": %2s
            // right-aligns the one-letter level in two columns. A stack trace adds further lines.
            appendRaw(String.format(Locale.ROOT, "%s %2s/%s: %s\r\n"
                    , formatTimestamp(item)
                    , levelName(item.getLevel())
                    , item.getTag()
                    , formatMessage(item)
                    ));
            scheduleFlush();
        } catch (IOException | GeneralSecurityException ex) {
            // A failed write is reported to logcat only and the record is lost.
            logError("unable to append message", ex);
        }
    }
    /**
     * Schedules a 100ms-delayed flush of the file.
     */
    public final void scheduleFlush() {
        // At most one timer is pending; all appends in its 100 ms window share its flush.
        if (scheduled.compareAndSet(false, true)) {
            Observable.timer(100L, TimeUnit.MILLISECONDS)
            .subscribe(v -> onScheduledFlush(v));
        }
    }
    /** The scheduled flush task. */
    private void onScheduledFlush(Long v) throws Exception {
        // Cleared before flushing so an append arriving during the flush schedules another.
        scheduled.set(false);
        flush();
    }
    
    /**
     * Log an error.
     * @param message the message
     * @param t the throwable
     */
    public final void logError(String message, Throwable t) {
        Log.e("FileLogTarget", message, t);
    }
    /**
     * Returns a short name of the log message.
     * @param level the level
     * @return the name
     */
    public static String levelName(int level) {
        switch (level) {
        case Log.DEBUG: return "D";
        case Log.ERROR: return "E";
        case Log.INFO: return "I";
        case Log.VERBOSE: return "V";
        case Log.WARN: return "W";
        }
        return "N";
    }
    /**
     * Formats the message and the attached throwable if there is any.
     * @param item the message
     * @return the message
     */
    public static String formatMessage(LogRecord item) {
        Object[] itemArgs = item.getArgs();
        String m = item.getMessage();
        // Formatting runs only when arguments exist, so a '%' in a message without arguments is
        // kept verbatim.
        if (itemArgs != null && itemArgs.length != 0) {
            try {
                // A pattern that does not fit its arguments leaves the raw message instead of
                // dropping the record.
                m = String.format(Locale.US, item.getMessage(), 
                        item.getArgs());
            } catch (java.util.IllegalFormatException ex) {
                
            }
        }
        if (item.getThrowable() != null) {
            m += "\n" + Log.getStackTraceString(item.getThrowable());
        }
        return m;
    }
    /**
     * Formats a timestamp (UTC).
     * @param item the message
     * @return the formatted timestamp
     */
    public static String formatTimestamp(LogRecord item) {
        // A new formatter per call because SimpleDateFormat is not thread-safe; epoch milliseconds
        // are printed in UTC with milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        return sdf.format(new Date(item.getTimestamp()));
    }
}
