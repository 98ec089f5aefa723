package unnamed;

import android.content.ContentValues;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores changed credentials in the active user's app_users row, encrypted the way
 * {@link Credentials#decode} reads them back: Base64 of a 12-byte IV followed by the AES-GCM
 * ciphertext of their JSON, under the SHA-256 of this installation's key.
 */
public final class CredentialsUpdateRequest implements PaintFactory {

    public final Credentials credentials;

    public CredentialsUpdateRequest(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final String value;
        try {
            value = encrypt(JsonUtil.toJson(credentials), InstallTracker.getInstance(context.getContext()).getInstallId());
        } catch (Exception e) {
            AppLog.error("CredentialsUpdate", "unable to encrypt credentials", e);
            return SyncResult.Ok;
        }
        final ContentValues values = new ContentValues();
        values.put("app_user_credentials", value);
        // app_users is in the app's database, not in the user's one that the context's transactions use.
        new QueryBuilder().whereLongEquals("app_user_id", context.syncManager.getActiveUserId())
                .update(context.syncManager.getReadableDatabase(), "app_users", values);
        context.getContext().getContentResolver().notifyChange(CollectionSortColumns.APP_USERS.uri, null);
        return SyncResult.Ok;
    }

    private static String encrypt(String json, String key) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        byte[] data = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(sealed, 0, data, iv.length, sealed.length);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
