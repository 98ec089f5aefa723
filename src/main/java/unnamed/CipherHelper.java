package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a value for CipherManager's store and reads it back, with or without a fingerprint
 * scan. A stored value is Base64 of the writing crypto's IV followed by the encrypted bytes; it is
 * written with the list's default crypto, under the keystore key named by the alias.
 */
public final class CipherHelper {

    /**
     * Fingerprint scans stay locked out until this time (elapsed realtime): for half a minute after
     * too many failed tries, and until a scan succeeds after the permanent lockout.
     */
    public static volatile long lockedUntil;

    public final Context context;
    public final String alias;
    public final CipherList ciphers;

    public CipherHelper(Context context, String alias, CipherList ciphers) {
        this.context = context;
        this.alias = alias;
        this.ciphers = ciphers;
    }

    public static CipherHelper create(Context context, String alias) {
        return new CipherHelper(context.getApplicationContext(), alias, new CipherList(new AesFingerprintCrypto()));
    }

    public static boolean isLocked() {
        return SystemClock.elapsedRealtime() < lockedUntil;
    }

    public static boolean isAvailable(Context context) {
        return DeviceCheck.isSupported(context);
    }

    /**
     * Encrypts value; the result is what CipherManager stores in its place.
     */
    public Single<String> remove(String value) {
        return Single.fromCallable(() -> {
            FingerprintCrypto crypto = ciphers.getDefault();
            Cipher cipher = crypto.createCipher(crypto.getKey(alias, false));
            byte[] header = crypto.getIv();
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = Arrays.copyOf(header, header.length + body.length);
            System.arraycopy(body, 0, stored, header.length, body.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        });
    }

    /**
     * Reads a stored value back without asking for a fingerprint.
     */
    public Single<String> fetch(String stored) {
        return Single.fromCallable(() -> {
            byte[] data = decode(stored);
            FingerprintCrypto crypto = findCrypto(data);
            return decrypt(crypto, initCipher(crypto), data);
        });
    }

    /**
     * Reads a stored value back once a fingerprint scan unlocks its cipher. The callbacks see the
     * scan start and end (onShow, onHide), each finger not recognized (onClick) and each hint
     * (showMessage with its code); a scan error ends it as a CodedException with the scan's code.
     * Disposing cancels the scan.
     */
    @SuppressWarnings("unchecked")
    public Single<String> fetchWithCallbacks(String stored, Context context, ViewCallbacks callbacks) {
        return Single.create(emitter -> {
            byte[] data = decode(stored);
            FingerprintCrypto crypto = findCrypto(data);
            Cipher cipher = initCipher(crypto);
            callbacks.onShow();
            Disposable scan = crypto.authenticate(context, cipher, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        lockedUntil = SystemClock.elapsedRealtime() + TimeUnit.SECONDS.toMillis(30);
                    } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                        lockedUntil = Long.MAX_VALUE;
                    }
                    callbacks.onHide();
                    emitter.onError(new CodedException(errorCode, errString));
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    callbacks.showMessage(helpCode, helpString);
                }

                @Override
                public void onAuthenticationFailed() {
                    callbacks.onClick();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    lockedUntil = 0;
                    callbacks.onHide();
                    try {
                        emitter.onSuccess(decrypt(crypto, result.getCryptoObject().getCipher(), data));
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            });
            // Single.create's emitter holds the disposable that its observer's dispose runs.
            DisposableHelper.set((AtomicReference<Disposable>) emitter, scan);
        });
    }

    /**
     * A key that the keystore dropped (after the user changed the screen lock or the fingerprints)
     * is deleted, so that the next write makes a new one.
     */
    public Cipher initCipher(FingerprintCrypto crypto) throws Exception {
        try {
            return crypto.initCipher(crypto.getKey(alias, true), new IvParameterSpec(crypto.getIv()));
        } catch (InvalidKeyException e) {
            crypto.deleteKey(alias);
            throw e;
        }
    }

    public String decrypt(FingerprintCrypto crypto, Cipher cipher, byte[] data) throws MalformedDataException {
        int headerLength = crypto.getIv().length;
        try {
            return new String(cipher.doFinal(data, headerLength, data.length - headerLength), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new MalformedDataException(e);
        }
    }

    public byte[] decode(String stored) throws MalformedCiphertextException {
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            if (data.length <= ciphers.getDefault().getIv().length) {
                throw new IllegalArgumentException("stored value too short");
            }
            return data;
        } catch (IllegalArgumentException e) {
            throw new MalformedCiphertextException(e);
        }
    }

    /**
     * The crypto that wrote data, told by the IV that heads it.
     */
    public FingerprintCrypto findCrypto(byte[] data) throws MalformedCiphertextException {
        try {
            return ciphers.findByHeader(Arrays.copyOf(data, ciphers.getDefault().getIv().length));
        } catch (NoSuchElementException e) {
            throw new MalformedCiphertextException(e);
        }
    }
}
