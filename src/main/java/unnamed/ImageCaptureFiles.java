/*
 * Builds destination files for camera captures inside a "camera" folder under the app's private
 * files directory. Each file is named from the current time in the default locale, plus ".jpg".
 * createCaptureTarget pairs that File with a content Uri from the "com.brirotix.image_provider"
 * FileProvider authority through CaptureOutput.create.
 */
package unnamed;

import androidx.core.content.FileProvider;

import com.brirotix.BriroTixApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageCaptureFiles {

    public static class FileNameFormatter {

        /**
         * The pattern has second resolution and uses the default locale captured when the class
         * initializes.
         */
        public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", getDefaultLocale());

        public static String formatTimestamp() {
            return formatter.format(new Date());
        }

        public static Locale getDefaultLocale() {
            return Locale.getDefault();
        }
    }

    public static File getCameraDirectory() {
        return new File(BriroTixApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath(), "camera");
    }

    public static CaptureOutput createCaptureTarget() {
        final File file = createCameraFile();

        // The same File instance backs both the stored path and the shareable content Uri.
        return CaptureOutput.create(
                file,
                FileProvider.getUriForFile(ContextHolder.getAppContext(), "com.brirotix.image_provider", file));
    }

    public static File createCameraFile() {
        return new File(getCameraDirectory(), createImageFileName());
    }

    public static String createImageFileName() {
        // Produces names of the form yyyyMMdd_HHmmss.jpg.
        return String.format(FileNameFormatter.getDefaultLocale(), "%s.jpg", FileNameFormatter.formatTimestamp());
    }
}
