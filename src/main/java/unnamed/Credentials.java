/*
 * Reads the stored log-in back from the encrypted string the app keeps and carries it as seven
 * nullable strings. decode turns that string into an instance. The with* methods then replace one
 * field at a time, so the changed credentials can be written back whole. EMPTY stands for no
 * log-in at all.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored log-in: user name, session key and the account's other ids. Immutable; each with*
 * method returns a changed copy. Kept encrypted with a key of this installation.
 */
public final class Credentials {

    /**
     * All seven fields are null. decode returns this same instance both for a missing value and
     * for JSON that parses to null, which is fine because every field is final.
     */
    public static final Credentials EMPTY = new Credentials(null, null, null, null, null, null, null);

    public final String username;
    public final String sessionKey;
    public final String email;
    public final String sessionId;
    public final String refreshToken;
    public final String accountKey;
    public final String phone;

    /**
     * Fields are positional. Each with* method passes the six unchanged fields back in this same
     * order, so reordering the parameters means editing every one of them.
     */
    public Credentials(String username, String sessionKey, String email, String sessionId,
            String refreshToken, String accountKey, String phone) {
        this.username = username;
        this.sessionKey = sessionKey;
        this.email = email;
        this.sessionId = sessionId;
        this.refreshToken = refreshToken;
        this.accountKey = accountKey;
        this.phone = phone;
    }

    /**
     * Decrypts credentials stored as Base64 of a 12-byte IV followed by AES-GCM ciphertext of
     * their JSON, under the SHA-256 of key. Nothing stored gives EMPTY.
     */
    public static Credentials decode(String value, String key) throws Exception {
        // Only a null or empty value counts as nothing stored. Any other value that fails Base64,
        // decryption or parsing throws to the caller instead of falling back to EMPTY.
        if (value == null || value.isEmpty()) {
            return EMPTY;
        }
        byte[] data = Base64.decode(value, Base64.NO_WRAP);
        // Hashing the key string always gives 32 bytes, so an installation key of any length
        // yields an AES-256 key.
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the GCM tag length in bits, carried at the end of the ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"),
                new GCMParameterSpec(128, Arrays.copyOfRange(data, 0, 12)));
        // doFinal checks the tag first, so a value sealed under another key or altered in storage
        // throws here. A value shorter than 12 bytes throws too, because the length passed becomes
        // negative.
        String json = new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        Credentials decoded = JsonUtil.parse(json, Credentials.class);
        // A JSON body of null parses to null, which is treated like nothing stored.
        return decoded != null ? decoded : EMPTY;
    }

    /**
     * This instance is left unchanged, so a caller must keep the returned copy for the change to
     * count.
     */
    public Credentials withUserId(String username) {
        return new Credentials(username, sessionKey, email, sessionId, refreshToken, accountKey, phone);
    }

    public Credentials withSessionKey(String sessionKey) {
        return new Credentials(username, sessionKey, email, sessionId, refreshToken, accountKey, phone);
    }

    public Credentials withEmail(String email) {
        return new Credentials(username, sessionKey, email, sessionId, refreshToken, accountKey, phone);
    }

    public Credentials withSessionToken(String sessionId) {
        return new Credentials(username, sessionKey, email, sessionId, refreshToken, accountKey, phone);
    }

    public Credentials withRefreshToken(String refreshToken) {
        return new Credentials(username, sessionKey, email, sessionId, refreshToken, accountKey, phone);
    }

    public Credentials withAccountKey(String accountKey) {
        return new Credentials(username, sessionKey, email, sessionId, refreshToken, accountKey, phone);
    }

    public Credentials withPhone(String phone) {
        return new Credentials(username, sessionKey, email, sessionId, refreshToken, accountKey, phone);
    }

    public String getUsername() {
        return username;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getEmail() {
        return email;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getPhone() {
        return phone;
    }
}
