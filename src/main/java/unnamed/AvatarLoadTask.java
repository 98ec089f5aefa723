/*
 * Runs as an ApiTask: the avatar URL is read from the account manager when the task is built, and
 * doWork fetches it over a plain HttpURLConnection and decodes the body into a Bitmap, passing
 * either the bitmap to setResult or a failure to deliverError.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the logged-in user's avatar. The result is null when the account has no avatar, so
 * the default image is used.
 */
public class AvatarLoadTask extends ApiTask<Bitmap> {

    public final String avatarUrl;

    public AvatarLoadTask(Context context, AccountManager accountManager) {
        super(context, accountManager);
        this.avatarUrl = accountManager.getAvatarUrl();
    }

    @Override
    public void doWork() {
        // With no URL, neither setResult nor deliverError is called.
        if (NullSafeStrings.isEmpty(avatarUrl)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(avatarUrl).openConnection();
            int code = connection.getResponseCode();
            // Any status but 200, such as 404, is delivered as an IOException naming the code.
            if (code != HttpURLConnection.HTTP_OK) {
                deliverError(new IOException("avatar download failed: " + code));
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // BitmapFactory returns null when the bytes cannot be decoded.
                if (bitmap == null) {
                    deliverError(new IOException("avatar is not an image"));
                    return;
                }
                setResult(bitmap);
            }
        } catch (IOException e) {
            deliverError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
