/*
 * Uncaught-exception handler that reacts to an OutOfMemoryError found after unwrapping the
 * throwable. In that case it writes an hprof heap dump to external storage, zips it, deletes the
 * raw file and prunes older dumps. It then passes every throwable on to the default handler.
 * dumpHeap and deleteOldDumps share getDumpDirectory and the file-name prefix that DumpFileFilter
 * matches, which links the files written to the ones pruned.
 */
package unnamed;

import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MemoryDumpHandler implements UncaughtExceptionHandler {

	public static void dumpHeap() {
		File dumpDir = getDumpDirectory();

		// This timestamp pattern sorts alphabetically in time order, and deleteOldDumps relies on
		// that when it sorts file paths; Locale.US keeps the digits ASCII.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss", Locale.US);
		String dumpTimestamp = dateFormat.format(new Date());

		File rawDumpFile = new File(dumpDir, "brirotix-dump-" + dumpTimestamp + ".hprof");
		File zippedDumpFile = new File(dumpDir, "brirotix-dump-" + dumpTimestamp + ".zip");
		// If the dump fails, nothing exists to zip, so the method returns before creating the zip
		// file.
		try {
			Debug.dumpHprofData(rawDumpFile.getAbsolutePath());
		} catch (IOException e) {
			AppLog.error("MemoryDumpExceptionHandler", "unable to dump hprof", e);
			return;
		}

		ZipOutputStream out = null;
		try {
			// The raw dump is copied into a single zip entry named after the hprof file; the
			// finally block closes the zip stream even when copying throws.
			out = new ZipOutputStream(new FileOutputStream(zippedDumpFile));
			out.putNextEntry(new ZipEntry(rawDumpFile.getName()));
			InputStream zipIn = new FileInputStream(rawDumpFile);
			Utilities.copyStream(zipIn, out);
		} catch (IOException e) {
			AppLog.error("MemoryDumpExceptionHandler", "unable to zip %s", e, rawDumpFile.getAbsolutePath());
		} finally {
			Utilities.closeQuietly(out);
		}

		// The raw file is deleted even after a zip failure.
		if (!rawDumpFile.delete()) {
			AppLog.error("MemoryDumpExceptionHandler", "unable to remove raw dump: %s", rawDumpFile.getAbsolutePath());
		}
	}

	public static File getDumpDirectory() {
		File dumpDir = new File(Environment.getExternalStorageDirectory(), "mimediadump");
		// A failed mkdirs is only logged, and the path is still returned to the caller.
		if (!dumpDir.exists() && !dumpDir.mkdirs()) {
			AppLog.error("MemoryDumpExceptionHandler", "unable to create dump directory: %s", dumpDir.getAbsolutePath());
		}
		return dumpDir;
	}

	public static void deleteOldDumps() {
		File dumpDir = getDumpDirectory();
		// listFiles returns null when the directory cannot be listed; then there is nothing to
		// prune.
		File[] dumps = dumpDir.listFiles(new DumpFileFilter());
		if (dumps == null) {
			return;
		}

		Arrays.sort(dumps);

		int maxDumps = 3;
		// Deletes from the oldest so that only the last 3 sorted entries remain; with 5 files,
		// indices 0 and 1 are deleted, and with 3 or fewer the loop never runs.
		for (int i = 0; i < dumps.length - maxDumps; i++) {
			File dump = dumps[i];
			if (!dump.delete()) {
				AppLog.error("MemoryDumpExceptionHandler", "unable to delete old dump: %s", dump.getAbsolutePath());
			}
		}
	}

	@Override
	public void handle(Thread thread, Throwable t, UncaughtExceptionHandler.Callback defaultHandler) {
		// Pruning runs after the new dump is written, so the new dump counts among the three kept.
		if (ThrowableUtils.unwrap(t) instanceof OutOfMemoryError) {
			dumpHeap();
			deleteOldDumps();
		}
		// The default handler runs for every throwable, dump or not.
		defaultHandler.proceed(thread, t);
	}

	public static class DumpFileFilter implements FilenameFilter {

		@Override
		public boolean accept(File file, String s) {
			return s.startsWith("brirotix-dump-");
		}
	}
}
