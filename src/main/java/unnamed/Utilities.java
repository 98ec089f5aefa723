/*
 * Static helpers used across the app: converting Java values and collections to Gson trees,
 * reading device, display and network state, decoding and sampling bitmaps, checking signing
 * certificates, formatting time and hex, and closing resources without throwing. Some helpers
 * chain together. decodeSampledBitmap gets the rotation from getImageOrientation and
 * exifToDegrees, then sizes the decode with createSampleOptions or createSampleOptionsForBounds,
 * and both of those call adjustDensity. Signature checks run from isSignatureValid through
 * hasValidSignatures and getSha1Fingerprints to getSha1Fingerprint and bytesToHexString. The
 * drawable from getPlaceholderDrawable has levels 0 to 2, which setImageLevel and setMediaLevel
 * select. The only fields are a log tag and two hex digit tables.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.brirotix.BriroTixApplication;
import com.brirotix.app.App;
import com.brirotix.R;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.ZipFile;

public class Utilities {
    private static final String LOGTAG = "Utilities";

    /**
     * Tables indexed by a 4-bit nibble value from 0 to 15; bytesToHexString reads one of them to
     * choose upper or lower case digits.
     */
    public static final char[] HEX_UPPER_CHARS = "0123456789ABCDEF".toCharArray();
    public static final char[] HEX_LOWER_CHARS = "0123456789abcdef".toCharArray();

    /**
     * Walks the cause chain, starting with ex itself, and returns the first throwable whose class
     * is type or a subclass of it. Returns null when the chain ends without a match. The unchecked
     * cast holds because the loop stops only on a match or on null.
     */
    public static <T extends Throwable> T findCauseOfType(Throwable ex, Class<T> type) {
        while ((ex != null) && !type.isAssignableFrom(ex.getClass())) {
            ex = ex.getCause();
        }
        return (T) ex;
    }

    /**
     * Converts each element in iteration order through toJsonElement, so nested collections, maps
     * and arrays become nested JSON.
     */
    public static JsonArray toJsonArray(Collection<?> collection) {
        JsonArray result = new JsonArray();
        for (Object value : collection) {
            result.add(toJsonElement(value));
        }
        return result;
    }

    /**
     * Dispatches on the runtime type in a fixed order. Null and existing Gson arrays, objects and
     * nulls pass through. Collections, arrays of any component type, Map and PropertyMap become
     * containers. Booleans, characters, numbers and strings become primitives. Any other object
     * falls back to a string primitive of its toString, so an enum constant becomes its name.
     */
    public static JsonElement toJsonElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonArray || value instanceof JsonObject) {
            return (JsonElement) value;
        } else if (value.equals(JsonNull.INSTANCE)) {
            return (JsonNull) value;
        } else if (value instanceof Collection<?>) {
            return toJsonArray((Collection<?>) value);
        } else if (value.getClass().isArray()) {
            // Primitive arrays such as int[] are not Collections, so they are handled here through
            // reflection in toJsonArray(Object).
            return toJsonArray(value);
        } else if (value instanceof Map<?, ?>) {
            return toJsonObject((Map<?, ?>) value);
        } else if (value instanceof PropertyMap<?, ?>) {
            return toJsonObject((PropertyMap<?, ?>) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        return new JsonPrimitive(value.toString());
    }

    /**
     * Reads the array through java.lang.reflect.Array so that primitive and object arrays both
     * work; new int[]{1, 2} becomes [1,2]. A non-array argument throws IllegalArgumentException.
     */
    public static JsonArray toJsonArray(Object array) {
        JsonArray result = new JsonArray();
        int l = Array.getLength(array);
        for (int i = 0; i < l; ++i) {
            result.add(toJsonElement(Array.get(array, i)));
        }
        return result;
    }

    /**
     * Reads the map by position with keyAt and valueAt, so entries are written in the map's index
     * order, with each key turned into its toString text.
     */
    public static JsonObject toJsonObject(PropertyMap<?, ?> map) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < map.size(); ++i) {
            result.add(map.keyAt(i).toString(),
                    toJsonElement(map.valueAt(i)));
        }
        return result;
    }

    /**
     * Keys become text through toString, so a null key throws NullPointerException; values are
     * converted recursively.
     */
    public static JsonObject toJsonObject(Map<?, ?> map) {
        JsonObject result = new JsonObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.add(entry.getKey().toString(),
                    toJsonElement(entry.getValue()));
        }
        return result;
    }

    /**
     * Prefers the secure Android ID, then the build serial, then the telephony device ID (only
     * when phone-state permission is granted and the device has telephony). If all of these are
     * empty it returns a fresh random UUID, which differs on each call, so a caller needing a
     * stable ID must store the result.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // Fall back when the Android ID is missing or a known placeholder value.
        if (NullSafeStrings.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)
                || "unknown".equals(deviceId) || "000000000000000".equals(deviceId)) {
            // Reached when the Android ID is empty or equals one of the listed values.
            String serial = Build.SERIAL;
            if (!NullSafeStrings.isEmpty(serial)) {
                deviceId = serial;
            } else if (PermissionUtils.isGranted(context, "android.permission.READ_PHONE_STATE")
                    && context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
                // The permission and feature checks above guard this call, because reading the
                // device ID needs READ_PHONE_STATE and a telephony service.
                deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            }
        }
        // Covers both the case where every fallback was empty and the case where the telephony
        // call returned null.
        return NullSafeStrings.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId;
    }

    /**
     * Case-sensitive prefix test, and a null type throws NullPointerException; isVideoMimeType and
     * isImageMimeType follow the same rule.
     */
    public static boolean isAudioMimeType(String mimeType) {
        return mimeType.startsWith("audio/");
    }

    public static DisplayMetrics getDisplayMetrics(Window window) {
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * A null collection gives an empty array; a null element throws NullPointerException when
     * unboxed.
     */
    public static long[] toLongArray(Collection<Long> collection) {
        int index = 0;
        long[] result = new long[(collection != null) ? collection.size() : 0];
        if (result.length > 0) {
            for (Long item : collection) {
                result[index++] = item;
            }
        }
        return result;
    }

    /**
     * Returns the lowercased text after the last dot. "Photo.Tar.GZ" gives "gz" and "name." gives
     * an empty string; a null name, or one without a dot, gives null.
     */
    public static String getFileExtension(String fileName) {
        int indexLastDot = fileName != null ? fileName.lastIndexOf('.') : -1;
        return (indexLastDot < 0) ? null : fileName.substring(indexLastDot + 1).toLowerCase(Locale.ROOT);
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * Returns the clockwise degrees needed to show the image upright, or 0 when they cannot be
     * found. File URIs are read from EXIF and mapped through exifToDegrees; other URIs query the
     * provider's MediaStore orientation column, which already holds degrees.
     */
    public static int getImageOrientation(Context context, Uri uriToImage) {
        if ("file".equals(uriToImage.getScheme())) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(uriToImage.getPath());
            } catch (IOException ioe) {
                AppLog.warn(LOGTAG, "Failed to get EXIF from the file.", ioe);
            }
            if (exif != null) {
                // Defaults to 1, the normal EXIF orientation. A missing tag makes parseInt receive
                // null and throw NumberFormatException, as does text that is not a number; both
                // paths end at 0 degrees.
                int orientation = 1;
                try {
                    orientation = Integer.parseInt(
                            exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                } catch (NumberFormatException nfe) {
                    AppLog.error(LOGTAG, "Failed to get orientation from EXIF data", nfe);
                }
                return exifToDegrees(orientation);
            }
            // Reached only when the EXIF reader could not be created.
            return 0;
        } else {
            int result = 0;
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor cursor = null;
            try {
                cursor = PermissionUtils.query(context, uriToImage,
                        projection, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // A NULL column leaves the result at 0 instead of being read as an int.
                    if (!cursor.isNull(0)) {
                        result = cursor.getInt(0);
                    }
                }
            } catch (Exception ex) {
                AppLog.error(LOGTAG, "Cannot determine image orientation. Content provider" +
                        " data is inaccessible.", ex);
            }
            // Runs after success and after a caught exception alike; closeQuietly ignores a null
            // cursor.
            closeQuietly(cursor);
            return result;
        }
    }

    /**
     * Takes the first letter of the first and last whitespace-separated words, so "ada king
     * lovelace" gives "AL" and "ada" gives "A". Null, empty or whitespace-only text gives a single
     * space, so callers always get a non-empty string. Uppercasing uses the default locale.
     */
    public static String getInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return " ";
        }
        Deque<String> words = splitWords(text);
        if (words.isEmpty()) {
            return " ";
        }
        StringBuilder initials = new StringBuilder();
        initials.append(words.getFirst().charAt(0));
        if (words.size() > 1) {
            initials.append(words.getLast().charAt(0));
        }
        return initials.toString().toUpperCase();
    }

    /**
     * Combines getFileExtension with the platform MimeTypeMap; an unknown or missing extension
     * yields null.
     */
    public static String getMimeTypeFromPath(String path) {
        String extension = getFileExtension(path);
        return (extension == null) ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension);
    }

    /**
     * Parses the signature bytes as an X.509 certificate, hashes its DER encoding with SHA-1, and
     * writes the 20-byte digest as uppercase hex pairs joined by colons.
     */
    public static String getSha1Fingerprint(Signature signature)
            throws GeneralSecurityException {
        InputStream in = new ByteArrayInputStream(signature.toByteArray());
        CertificateFactory factory = CertificateFactory.getInstance("X509");
        X509Certificate cert = (X509Certificate) factory.generateCertificate(in);
        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] digest = md.digest(cert.getEncoded());
        return bytesToHexString(digest, true, ':');
    }

    /**
     * Returns one fingerprint per signing certificate. Returns null when the package is not found,
     * when any certificate fails to parse or hash, or when there are no signatures, so callers
     * must treat null as unverifiable.
     */
    public static String[] getSha1Fingerprints(PackageManager pm, String packageName) {
        PackageInfo info;
        String[] result = null;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {
            AppLog.error("getSha1Fingerprints", "", ex);
            return null;
        }
        result = new String[info.signatures.length];
        for (int i = 0; i < info.signatures.length; ++i) {
            try {
                result[i] = getSha1Fingerprint(info.signatures[i]);
            } catch (GeneralSecurityException ex) {
                AppLog.error("getSha1Fingerprints", "", ex);
                return null;
            }
        }
        return result.length > 0 ? result : null;
    }

    /**
     * Fixing the locale to US stops digits and month names from following the device locale. A new
     * instance is returned on each call because SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getUtcDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Takes the top edge of the window's visible frame, meaning the height of whatever sits above
     * it, as the status bar height.
     */
    public static int getStatusBarHeight(Window window) {
        Rect visibleDisplayFrame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
        return visibleDisplayFrame.top;
    }

    public static Drawable getThumbnailBackground(Context context) {
        return ContextColors.getDrawable(context, R.drawable.thumbnail_background);
    }

    /**
     * Maps the three EXIF rotation constants to clockwise degrees; every other value, including
     * the flipped and transposed orientations, gives 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static void assertTrue(boolean val) throws AssertionError {
        // Intentionally does nothing.
    }

    /**
     * Builds a level list in which level 0 shows only the thumbnail background, level 1 adds the
     * photo placeholder icon and level 2 the video icon, each inset over its own background.
     * setImageLevel and setMediaLevel choose among these levels. A new drawable tree is built on
     * each call.
     */
    public static Drawable getPlaceholderDrawable(Context context) {
        LevelListDrawable d = new LevelListDrawable();

        d.addLevel(0, 0, getThumbnailBackground(context));

        Bitmap bitmap = TintedDrawables.getBitmap(context,
                R.drawable.i_120_placeholder_photo);
        d.addLevel(1, 1, new InsetLayerDrawable(
                getThumbnailBackground(context),
                new ScaledBitmapDrawable(bitmap, ScaledBitmapDrawable.ScaleMode.None)));

        bitmap = TintedDrawables.getBitmap(context,
                R.drawable.i_120_placeholder_video);
        d.addLevel(2, 2, new InsetLayerDrawable(getThumbnailBackground(context),
                new ScaledBitmapDrawable(bitmap, ScaledBitmapDrawable.ScaleMode.None)));

        return d;
    }

    /**
     * Builds the drawable from the application instance's context.
     */
    public static Drawable getDefaultPlaceholderDrawable(Resources resources) {
        return getPlaceholderDrawable(BriroTixApplication.getInstance());
    }

    /**
     * Asks the content resolver first. If that throws or returns null, it falls back to the
     * extension of the URI's last path segment, which can also yield null.
     */
    public static String getMimeType(Context context, Uri uri) {
        String result = null;
        try {
            result = context.getContentResolver().getType(uri);
        } catch (Exception ex) {
            AppLog.error(LOGTAG, "Content provider data is not accessible.", ex);
        }
        return result != null ? result : getMimeTypeFromPath(uri.getLastPathSegment());
    }

    /**
     * The US locale fixes week rules such as the first day of the week, so they do not depend on
     * the device locale.
     */
    public static Calendar getUtcCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
    }

    /**
     * Linear search that compares with equals and matches a null entry when o is null; returns -1
     * when the value is absent.
     */
    public static int indexOf(Object[] array, Object o) {
        int i = 0;
        for (int count = array.length; i < count; ++i) {
            if (o == null) {
                if (array[i] == null) {
                    return i;
                }
            } else if (o.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the child's bounds in the parent's content coordinates, where getX and getY include
     * translation, and shifts the point by the parent's scroll. x and y are therefore taken in the
     * parent's visible coordinates.
     */
    public static boolean isPointInView(float x, float y, ViewGroup parent, View child) {
        RectF rect = new RectF();
        rect.set(0, 0, child.getWidth(), child.getHeight());
        rect.offset(child.getX(), child.getY());
        return rect.contains(parent.getScrollX() + x, parent.getScrollY() + y);
    }

    /**
     * Returns the first hit in child index order, so where children overlap the lower index wins;
     * returns null when no child contains the point.
     */
    public static View findChildAt(ViewGroup parent, float x, float y) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isPointInView(x, y, parent, child)) {
                return child;
            }
        }
        return null;
    }

    public static boolean isVideoMimeType(String mimeType) {
        return mimeType.startsWith("video/");
    }

    public static boolean isImageMimeType(String mimeType) {
        return mimeType.startsWith("image/");
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Permissions are asked for at run time from Android 6.0 (API 23) on.
     */
    /**
     * The social import screen brings media in from other services into the cloud, so a build
     * without the cloud leaves it out.
     */
    public static boolean isSocialIntegrationDisabled() {
        return App.isOfflineBuild();
    }

    /**
     * True from API 23, Android 6.0, on.
     */
    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Uses the context held by ContextHolder.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(ContextHolder.getAppContext());
    }

    /**
     * Reports only whether an active network is connected, not whether a given server can be
     * reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isTablet() {
        return isTablet(BriroTixApplication.getInstance().getApplicationContext());
    }

    public static boolean isTablet(Context context) {
        return isTablet(context.getResources());
    }

    /**
     * A smallest width of 600 dp or more counts as a tablet in either orientation.
     */
    public static boolean isTablet(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Every signing fingerprint of this package must appear in validSignatures; a single missing
     * one, or no fingerprints at all, returns false. Matching is exact, so the entries must be
     * uppercase, colon-separated hex as produced by getSha1Fingerprint.
     */
    public static boolean hasValidSignatures(Context context, String... validSignatures) {
        String[] signatures = getSha1Fingerprints(context.getPackageManager(),
                context.getPackageName());
        if (signatures == null) {
            return false;
        }
        for (String signature : signatures) {
            if (indexOf(validSignatures, signature) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bounds are exclusive, so a latitude of exactly 90.0 or a longitude of exactly -180.0 is
     * rejected, as are null and NaN. (45.0, 179.9) passes and (45.0, 180.0) fails.
     */
    public static boolean isValidCoordinate(Double latitude, Double longitude) {
        return (latitude != null && !Double.isNaN(latitude)
                && latitude > -90.0d && latitude < 90.0d)
                && (longitude != null && !Double.isNaN(longitude)
                && longitude > -180.0d && longitude < 180.0d);
    }

    /**
     * i is where the dot must be. For "photo.JPG" and "jpg", i = 9 - 3 - 1 = 5; the character
     * there is the dot, and the three characters from index 6 are compared with the flag true. The
     * length check makes any path too short to hold a dot plus the extension return false.
     */
    public static boolean endsWithExtension(CharSequence filePath, CharSequence fileExt) {
        if (filePath != null && fileExt != null
                && (filePath.length() - fileExt.length() - 1 >= 0)) {
            int i = filePath.length() - fileExt.length() - 1;
            return filePath.charAt(i) == '.'
                    && NullSafeStrings.regionMatches(filePath,
                    true, i + 1, fileExt,
                    0, fileExt.length());
        }
        return false;
    }

    /**
     * Passes the fixed set of accepted certificate fingerprints to hasValidSignatures.
     */
    public static boolean isSignatureValid(Context context) {
        return hasValidSignatures(context,
                "27:A1:D5:25:B2:B6:A6:9F:90:78:78:B9:AE:0B:EA:DE:8B:E8:CF:F9",
                "B9:76:B1:5F:E7:07:B9:1A:13:AC:2C:5F:84:63:CA:1C:CF:7D:9E:F5",
                "19:CF:6C:45:4A:D6:2A:3D:0F:3B:21:C8:34:67:D5:AA:D3:8F:C3:2F"
        );
    }

    /**
     * Decodes an image URI in two passes: a bounds-only pass reads the stored size, then a sampled
     * pass decodes at reduced size. The result is then rotated upright by the degrees from
     * getImageOrientation. Returns null when the stream cannot be opened or decoding fails.
     */
    public static Bitmap decodeSampledBitmap(
            Context context, Uri image, int desiredWidth, int desiredHeight,
            boolean reuseDimensions, Bitmap.Config config) {
        Bitmap result = null;
        InputStream is = null;
        int degrees = 0;
        try {
            degrees = getImageOrientation(context, image);

            // Use exact opposite dimensions if the image is rotated by 90 or 270 degrees.
            if (degrees / 90 % 2 == 1 || reuseDimensions) {
                int temp = desiredWidth;
                desiredWidth = desiredHeight;
                desiredHeight = temp;
            }

            is = context.getContentResolver().openInputStream(image);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // The bounds pass consumed the stream, so it is closed here and reopened below for the
            // real decode.
            if (is != null) {
                is.close();
            }

            if (reuseDimensions) {
                options = createSampleOptions(options, desiredHeight);
            } else {
                options = createSampleOptionsForBounds(options, desiredWidth, desiredHeight);
            }
            if (config != null) {
                options.inPreferredConfig = config;
                // Dithering reduces banding when the color depth drops to 16-bit RGB_565.
                if (config == Bitmap.Config.RGB_565) {
                    options.inDither = true;
                }
            }
            is = context.getContentResolver().openInputStream(image);
            result = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception ex) {
            AppLog.error(LOGTAG, "Content provider data is inaccessible.", ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    AppLog.error(LOGTAG, ex.getMessage());
                }
            }
        }
        // Filtering smooths the rotated pixels; the rotated bitmap is a new object.
        if (result != null && degrees > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(result, 0, 0, result.getWidth(),
                    result.getHeight(), matrix, true);
        }
        return result;
    }

    /**
     * Routes outDimen through the reuseDimensions path, where createSampleOptions stops halving
     * once the smaller side reaches that size.
     */
    public static Bitmap decodeThumbnail(
            Context context, Uri image, int outDimen, Bitmap.Config config) {
        return decodeSampledBitmap(context, image, outDimen, 0,
                true, config);
    }

    /**
     * Both differences are zero or negative, and the larger one marks the axis that shrank least
     * in sampling. That axis's original size goes into inDensity, and its desired size times
     * inSampleSize into inTargetDensity, so the decoder's density scaling pulls that axis toward
     * the desired size.
     */
    public static void adjustDensity(int normalizedWidth, int normalizedHeight,
                                     int originalWidth, int originalHeight,
                                     int desiredWidth, int desiredHeight,
                                     BitmapFactory.Options options) {
        if (normalizedWidth - originalWidth > normalizedHeight - originalHeight) {
            options.inDensity = originalWidth;
            options.inTargetDensity = desiredWidth * options.inSampleSize;
        } else {
            options.inDensity = originalHeight;
            options.inTargetDensity = desiredHeight * options.inSampleSize;
        }
    }

    /**
     * Halves both sides while both exceed desiredSize, so the smaller side decides when to stop.
     * For 4000x3000 and 500 the loop runs 2000x1500, 1000x750, then 500x375 and stops with scale
     * 4. That gives inSampleSize 3 and adjustDensity(1000, 750, 4000, 3000, 500, 500), which picks
     * height: inDensity 3000, inTargetDensity 1500. When no halving happens, inScaled is cleared
     * so the image decodes at full size.
     */
    public static BitmapFactory.Options createSampleOptions(
            BitmapFactory.Options options, int desiredSize) {
        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;
        while (width > desiredSize && height > desiredSize) {
            width /= 2;
            height /= 2;
            scale++;
        }
        BitmapFactory.Options result = new BitmapFactory.Options();
        // The original image is larger than required.
        if (scale > 1) {
            result.inSampleSize = scale - 1;
            adjustDensity(width * 2, height * 2, options.outWidth, options.outHeight,
                    desiredSize, desiredSize, result);
        } else {
            // Do not resample unless necessary.
            result.inScaled = false;
        }

        return result;
    }

    /**
     * Halves while either side exceeds its bound, so the whole image ends up inside the box. For
     * 4000x3000 into 1080x1920 the loop runs 2000x1500, then 1000x750, with scale 3. That gives
     * inSampleSize 2 and adjustDensity(2000, 1500, 4000, 3000, 1080, 1920), which picks height:
     * inDensity 3000, inTargetDensity 3840.
     */
    public static BitmapFactory.Options createSampleOptionsForBounds(
            BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;
        while (width > desiredWidth || height > desiredHeight) {
            width /= 2;
            height /= 2;
            scale++;
        }
        BitmapFactory.Options result = new BitmapFactory.Options();
        // The original image is larger than required.
        if (scale > 1) {
            result.inSampleSize = scale - 1;
            adjustDensity(width * 2, height * 2, options.outWidth, options.outHeight,
                    desiredWidth, desiredHeight, result);
        } else {
            // Do not resample unless necessary.
            result.inScaled = false;
        }

        return result;
    }

    /**
     * Center crop to the shorter side: 400x300 starts at x = 200 - 150 = 50 and keeps 300x300. An
     * already square bitmap is returned as the same object.
     */
    public static Bitmap cropToSquare(Bitmap source) {
        if (source.getWidth() == source.getHeight()) {
            return source;
        }

        return source.getWidth() >= source.getHeight()
                ? Bitmap.createBitmap(source, source.getWidth() / 2 - source.getHeight() / 2, 0,
                source.getHeight(), source.getHeight())
                : Bitmap.createBitmap(source, 0, source.getHeight() / 2 - source.getWidth() / 2,
                source.getWidth(), source.getWidth());
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static float spToPx(Context context, float sp) {
        return spToPx(context.getResources(), sp);
    }

    /**
     * Rounds to the nearest pixel; spToPx returns an unrounded value that also follows the user's
     * font scale.
     */
    public static int dpToPx(Resources resources, float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static float spToPx(Resources resources, float sp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    /**
     * Level 1 is the photo placeholder in getPlaceholderDrawable.
     */
    public static void setImageLevel(Drawable d) {
        d.setLevel(1);
    }

    /**
     * Media type 1 selects the photo level and type 2 the video level; any other type, a tag of
     * another class, or null shows only the background.
     */
    public static void setMediaLevel(Drawable d, Object tag) {
        if (tag instanceof MediaItem5 && ((MediaItem5) tag).getMediaType() == 1) {
            d.setLevel(1);
        } else if (tag instanceof MediaItem5 && ((MediaItem5) tag).getMediaType() == 2) {
            d.setLevel(2);
        } else {
            d.setLevel(0);
        }
    }

    /**
     * Drops the sub-second remainder, so 59999 ms shows as "0:59".
     */
    public static String formatMillis(long millis) {
        return formatSeconds(millis / 1000);
    }

    /**
     * 3725 seconds gives hh 1, mm 2, ss 5 and "1:02:05"; 65 gives "1:05". Minutes are not
     * zero-padded when there are no hours, and hours are taken modulo 24.
     */
    public static String formatSeconds(long seconds) {
        int ss = (int) (seconds % 60);
        int mm = (int) ((seconds / 60) % 60);
        int hh = (int) ((seconds / 3600) % 24);
        return hh > 0
                ? String.format("%d:%02d:%02d", hh, mm, ss)
                : String.format("%d:%02d", mm, ss);
    }

    /**
     * StringTokenizer splits on space, tab, newline, carriage return and form feed and never
     * yields empty tokens, so runs of whitespace count as one break.
     */
    public static Deque<String> splitWords(String words) {
        Deque<String> result = new ArrayDeque<>();
        StringTokenizer tokenizer = new StringTokenizer(words);
        while (tokenizer.hasMoreTokens()) {
            result.addLast(tokenizer.nextToken());
        }
        return result;
    }

    /**
     * Lowercase digits with no separator.
     */
    public static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, false);
    }

    public static String bytesToHex(byte[] bytes, boolean isUpper) {
        return bytesToHexString(bytes, isUpper, '\0');
    }

    /**
     * A separator of '\0' means none; otherwise it is placed only between bytes. Each byte writes
     * its high nibble, then its low nibble, so {0x0A, 0xFF}, uppercase with ':', gives "0A:FF".
     * The capacity is computed up front to fit that exact length.
     */
    public static String bytesToHexString(byte[] bytes, boolean isUpper, char separator) {
        char[] charSet = isUpper ? HEX_UPPER_CHARS : HEX_LOWER_CHARS;
        final int count = bytes.length;
        StringBuilder result = new StringBuilder(count * 2 + (separator != '\0' ? count - 1 : 0));
        for (int i = 0; i < count; ++i) {
            result.append(charSet[(bytes[i] & 0xF0) >>> 4]);
            result.append(charSet[(bytes[i] & 0x0F)]);
            if (separator != '\0' && i != count - 1) {
                result.append(separator);
            }
        }
        return result.toString();
    }

    /**
     * Changes the configuration object held by these resources in place and pushes it back, so
     * only this Resources instance is affected and views already inflated keep their text.
     */
    public static void setLocale(Resources resources, Locale newLocale) {
        Configuration config = resources.getConfiguration();
        config.locale = newLocale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * URLEncoder does form encoding and writes spaces as '+'. A literal '+' in the input is
     * already escaped as %2B, so the replace affects only spaces: "a b+c" gives "a%20b%2Bc". Every
     * Java platform supports UTF-8; the wrap into RuntimeException only satisfies the checked
     * signature.
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    // Fills the given array with the values of the sparse array, in index order.
    public static <T> T[] valuesToArray(LongSparseArray<T> array, T[] result) {
        // Writes result.length values from index 0, so result must be no longer than array.size().
        // LongSparseArray keeps its keys sorted, so values come out in ascending key order.
        for (int i = 0; i < result.length; i++) {
            result[i] = array.valueAt(i);
        }
        return result;
    }

    /**
     * NEW_TASK lets a non-activity context start the screen. NO_HISTORY and EXCLUDE_FROM_RECENTS
     * keep the settings screen out of the back stack and the recents list once the user leaves.
     * The package URI selects this app's details page.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Same rules as toLongArray: null gives an empty array, and a null element throws on unboxing.
     */
    public static int[] toIntArray(Collection<Integer> collection) {
        int index = 0;
        int[] result = new int[(collection != null) ? collection.size() : 0];
        if (result.length > 0) {
            for (Integer item : collection) {
                result[index++] = item;
            }
        }
        return result;
    }

    /**
     * Null or empty input gives a new, mutable empty list rather than a shared immutable one, so
     * callers may add to it; toLongList and toLongSet follow the same rule.
     */
    public static ArrayList<Integer> toIntegerList(int[] array) {
        if (array == null || array.length == 0) {
            return new ArrayList<>();
        }
        ArrayList<Integer> result = new ArrayList<>(array.length);
        for (int v : array) {
            result.add(v);
        }
        return result;
    }

    public static ArrayList<Long> toLongList(long... array) {
        if (array == null || array.length == 0) {
            return new ArrayList<>();
        }
        ArrayList<Long> result = new ArrayList<>(array.length);
        for (long v : array) {
            result.add(v);
        }
        return result;
    }

    public static HashSet<Long> toLongSet(long[] array) {
        if (array == null || array.length == 0) {
            return new HashSet<>();
        }
        HashSet<Long> result = new HashSet<>(array.length);
        for (long v : array) {
            result.add(v);
        }
        return result;
    }

    /**
     * Needs an accessible no-argument constructor; the checked reflection failures are rethrown
     * unchecked.
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The result lies in [0, maxValue). From API 21, ThreadLocalRandom's bounded nextLong is used,
     * and it throws IllegalArgumentException unless maxValue is positive; earlier devices scale
     * Math.random instead.
     */
    public static long randomLong(long maxValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextLong(maxValue);
        }
        return (long) (Math.random() * maxValue);
    }

    /**
     * Arrays.copyOf keeps a's runtime component type, so each element of b must be storable in it,
     * or ArrayStoreException is thrown.
     */
    public static <T> T[] concatArrays(T a[], T b[]) {
        T c[] = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Sums the lengths first to allocate once, then copies each chunk at a running offset: {1,2}
     * and {3} give {1,2,3}.
     */
    public static byte[] concat(byte[]... bytes) {
        int length = 0;
        for (byte[] chunk : bytes) {
            length += chunk.length;
        }
        byte[] combined = new byte[length];
        int currentOffset = 0;
        for (byte[] chunk : bytes) {
            System.arraycopy(chunk, 0, combined, currentOffset, chunk.length);
            currentOffset += chunk.length;
        }
        return combined;
    }

    /**
     * Copies in 512-byte chunks until read returns -1, then closes both streams in every case,
     * failure included, so callers must not use either stream afterward.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[512];
        try {
            while (true) {
                int count = is.read(buf);
                if (count == -1) {
                    break;
                }
                os.write(buf, 0, count);
            }
        } finally {
            Utilities.closeQuietly(is);
            Utilities.closeQuietly(os);
        }
    }

    /**
     * A canceled Animator also calls onAnimationEnd after onAnimationCancel, so the runnable runs
     * on cancel as well as on normal end. The listener is added alongside any that are already
     * attached.
     */
    public static void addEndListener(Animator animator, final Runnable endListener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Do nothing.
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                endListener.run();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Do nothing.
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Do nothing.
            }
        });
    }

    /**
     * An Animation holds a single listener, so this replaces any listener set earlier.
     */
    public static void setAnimationEndListener(Animation animation, final Runnable endListener) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endListener.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing.
            }
        });
    }

    /**
     * Ignores null and closes only the response body.
     */
    public static void closeQuietly(HttpResponse headers) {
        if (headers == null) {
            return;
        }
        closeQuietly(headers.body());
    }

    /**
     * Two identical references, both null included, are equal. A single null gives size -1 against
     * a real size and fails the size check, so the loop can read both bundles. A null value
     * matches only if b2 has the same key, since get also returns null for absent keys. Nested
     * bundles compare recursively; other values use equals, so arrays compare by identity.
     */
    public static boolean bundlesEqual(Bundle b1, Bundle b2) {
        if (b1 == b2) {
            return true;
        }

        int size1 = (b1 != null) ? b1.size() : -1;
        int size2 = (b2 != null) ? b2.size() : -1;
        if (size1 != size2) {
            return false;
        }

        for (String key : b1.keySet()) {
            Object first = b1.get(key);
            Object second = b2.get(key);
            if (first == null) {
                if (second != null || !b2.containsKey(key)) {
                    return false;
                }
            } else if (first instanceof Bundle && second instanceof Bundle) {
                if (!bundlesEqual((Bundle) first, (Bundle) second)) {
                    return false;
                }
            } else if (!first.equals(second)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Ignores null and drops every exception thrown on close.
     */
    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Turns the SecurityException from a provider that has not granted access into
     * FileNotFoundException, so callers handle a denied URI and a missing one in the same catch.
     */
    public static InputStream openInputStream2(Context context, Uri uri)
            throws FileNotFoundException {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (SecurityException ex) {
            throw new FileNotFoundException();
        }
    }

    /**
     * Catches Exception, not only IOException, so runtime failures during close are dropped too;
     * null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same as the Closeable overload, for asset file descriptors.
     */
    public static void closeQuietly(AssetFileDescriptor afd) {
        if (afd != null) {
            try {
                afd.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Ignores null and drops any exception thrown by release.
     */
    public static void releaseQuietly(MediaMetadataRetriever mmr) {
        if (mmr != null) {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Ignores null and drops any exception thrown by recycle.
     */
    public static void recycleQuietly(BitmapRegionDecoder decoder){
        if (decoder != null) {
            try {
                decoder.recycle();
            } catch (Exception ignored) {
            }
        }
    }
}
