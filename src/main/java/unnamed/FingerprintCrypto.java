/*
 * Contract for fingerprint-backed encryption: create, look up and delete named keys, build or
 * initialise a Cipher from a key and IV, and run fingerprint authentication on a cipher, returning
 * a Disposable.
 */
package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public interface FingerprintCrypto {
    byte[] getIv();

    Key createKey(String keyName) throws Exception;

    Key getKey(String keyName, boolean userAuth) throws Exception;

    Cipher initCipher(Key key, IvParameterSpec iv) throws Exception;

    Cipher createCipher(Key key) throws Exception;

    void deleteKey(String keyName) throws Exception;

    Disposable authenticate(Context context, Cipher cipher,
                            FingerprintManager.AuthenticationCallback callback);
}
