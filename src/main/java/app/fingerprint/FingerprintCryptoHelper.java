package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Builds the crypto object a fingerprint authentication is bound to: an AES cipher whose key in
 * the Android key store can only be used after the user authenticated.
 */
public class FingerprintCryptoHelper {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "app_lock_fingerprint_key";

    /**
     * Returns null when the key store or cipher cannot be set up; authenticate then runs without
     * a crypto object.
     */
    public FingerprintManager.CryptoObject createCryptoObject() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
                generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                key = generator.generateKey();
            }
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new FingerprintManager.CryptoObject(cipher);
        } catch (Exception e) {
            return null;
        }
    }
}
