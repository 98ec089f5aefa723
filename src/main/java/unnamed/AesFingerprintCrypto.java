package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES in CBC mode with a key that the Android keystore keeps under the name CipherHelper gives.
 * Every value is encrypted with this crypto's one IV, which also heads the stored value, so that
 * CipherList can tell which crypto wrote it.
 */
public final class AesFingerprintCrypto implements FingerprintCrypto {

    public static final String KEY_STORE = "AndroidKeyStore";
    public static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
    /** One AES block that names the scheme. */
    public static final byte[] IV = "AES/CBC/PKCS7 v1".getBytes(StandardCharsets.US_ASCII);

    @Override
    public byte[] getIv() {
        return IV.clone();
    }

    /**
     * The key needs no fingerprint of its own: the sync reads the stored code in the background,
     * and a screen asks for the fingerprint before it reads.
     */
    @Override
    public Key createKey(String keyName) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setRandomizedEncryptionRequired(false)
                .build());
        return generator.generateKey();
    }

    /**
     * With userAuth the key is wanted to read back what the user stored, so a missing key is an
     * InvalidKeyException; a key for writing is created when it is missing.
     */
    @Override
    public Key getKey(String keyName, boolean userAuth) throws Exception {
        Key key = loadKeyStore().getKey(keyName, null);
        if (key != null) {
            return key;
        }
        if (userAuth) {
            throw new InvalidKeyException("no key " + keyName);
        }
        return createKey(keyName);
    }

    @Override
    public Cipher initCipher(Key key, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher;
    }

    @Override
    public Cipher createCipher(Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
        return cipher;
    }

    @Override
    public void deleteKey(String keyName) throws Exception {
        loadKeyStore().deleteEntry(keyName);
    }

    /**
     * Starts a fingerprint scan that unlocks the cipher; disposing the result cancels the scan.
     */
    @SuppressLint("MissingPermission")
    @Override
    public Disposable authenticate(Context context, Cipher cipher,
                                   FingerprintManager.AuthenticationCallback callback) {
        CancellationSignal signal = new CancellationSignal();
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        manager.authenticate(new FingerprintManager.CryptoObject(cipher), signal, 0, callback, null);
        return Disposables.fromRunnable(signal::cancel);
    }

    public static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }
}
