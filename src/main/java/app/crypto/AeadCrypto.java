/*
 * Encrypts and decrypts UTF-8 strings with AES-GCM under a single 256-bit key. getInstance makes
 * the key on first use, stores it Base64-encoded in private preferences and reuses it on later
 * launches. getInstance must be called first; it returns one shared instance whose key both
 * encrypt and decrypt use. encrypt outputs Base64 of a random 12-byte IV followed by the
 * ciphertext and 16-byte tag, and decrypt splits that layout apart. The associated data given to
 * decrypt must match what encrypt was given, or the tag check fails.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of strings with a key made once and kept in the app's private preferences.
 */
public class AeadCrypto {
    private static final String PREFS = "cknife_crypto";
    private static final String KEY_NAME = "aead_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static AeadCrypto instance;

    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    private AeadCrypto(SecretKey key) {
        this.key = key;
    }

    /**
     * Synchronized so two first callers can't each make and store a different key. Once the
     * instance is set, later contexts are ignored. If the stored string decodes to bytes of a
     * length AES doesn't accept, the later Cipher.init throws.
     */
    public static synchronized AeadCrypto getInstance(Context context) throws Exception {
        if (instance == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_NAME, null);
            byte[] raw;
            if (stored == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                raw = generator.generateKey().getEncoded();
                // apply writes in the background, but the instance is built from raw right here,
                // so this process doesn't wait on the write.
                prefs.edit().putString(KEY_NAME, Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            instance = new AeadCrypto(new SecretKeySpec(raw, "AES"));
        }
        return instance;
    }

    public String encrypt(String plainText, byte[] associatedData) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // GCM needs a fresh IV for each message under the same key. The random IV also makes two
        // encryptions of the same text differ.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // The layout is 12 IV bytes, then doFinal's output, whose last 16 bytes are the tag. For
        // example, 9 plaintext bytes give 12 + 9 + 16 = 37 bytes before Base64.
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, byte[] associatedData) throws Exception {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is taken from the first 12 decoded bytes, so input shorter than that throws. A
        // changed byte or different associated data makes doFinal throw AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
