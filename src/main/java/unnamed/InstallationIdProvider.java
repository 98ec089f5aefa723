/*
 * Gives each installation a stable id string, kept in a file in the app's files directory. The
 * first call in a process creates the file if it is missing, then reads it and caches the result
 * in a static field, so later calls return the cached value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

public class InstallationIdProvider {
    public static String installationId;

    /**
     * Synchronized so concurrent first calls cannot both create the file. Any I/O or package
     * lookup failure is rethrown as an unchecked RuntimeException.
     */
    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File installationFile = new File(context.getFilesDir(), "AF_INSTALLATION");

            try {
                if (!installationFile.exists()) {
                    writeInstallationFile(installationFile, context);
                }

                installationId = readInstallationFile(installationFile);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return installationId;
    }

    public static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile file = new RandomAccessFile(installation, "r");
        // Reads the whole file and decodes it with the platform default charset.
        byte[] bytes = new byte[(int) file.length()];
        file.readFully(bytes);
        file.close();
        return new String(bytes);
    }

    public static void writeInstallationFile(File installation, Context context) throws IOException, PackageManager.NameNotFoundException {
        FileOutputStream out = new FileOutputStream(installation);
        boolean written = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String id;

            if (Build.VERSION.SDK_INT >= 9) {
                // The id is the first-install time, a dash, and the absolute value of a random
                // long; the random UUID branch is used only below API 9.
                id = String.valueOf(packageInfo.firstInstallTime) + "-" + Math.abs(new Random().nextLong());
            } else {
                id = UUID.randomUUID().toString();
            }

            out.write(id.getBytes());
            written = true;
        } finally {
            out.close();
            // A file that was not fully written is deleted, so the next call creates the id again
            // instead of reading a partial value.
            if (!written) {
                installation.delete();
            }
        }
    }
}
