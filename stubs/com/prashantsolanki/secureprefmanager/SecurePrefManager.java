// Stand-in for the SecurePrefManager library (com.prashantsolanki:secureprefmanager), which no
// registry serves: a key-value store over SharedPreferences whose values are AES-encrypted (a key
// made once and kept in the same preference file) once SecurePrefManagerInit turns encryption on.
package com.prashantsolanki.secureprefmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fluent set, get and remove calls act on one preference file, with values passing through encrypt
 * and decrypt, which read the static flag of SecurePrefManagerInit on each call, so that flag must
 * be the same when a value is written and when it is read.
 */
public class SecurePrefManager {

    private static final String PREFS_NAME = "secure_pref_manager";
    private static final String KEY_SECRET = "secure_pref_manager.secret_key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SharedPreferences prefs;

    private SecurePrefManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SecurePrefManager with(Context context) {
        return new SecurePrefManager(context);
    }

    public Setter set(String key) {
        return new Setter(key);
    }

    public Getter get(String key) {
        return new Getter(key);
    }

    public Remover remove(String key) {
        return new Remover(key);
    }

    public class Setter {
        private final String key;
        private String value;

        Setter(String key) {
            this.key = key;
        }

        public Setter value(String value) {
            this.value = value;
            return this;
        }

        public void go() {
            // A null value is written as null, which SharedPreferences treats as removing the key,
            // so a later get gives the default.
            prefs.edit().putString(key, value == null ? null : encrypt(value)).apply();
        }
    }

    public class Getter {
        private final String key;
        private String defaultValue;

        Getter(String key) {
            this.key = key;
        }

        public Getter defaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public String go() {
            String stored = prefs.getString(key, null);
            return stored == null ? defaultValue : decrypt(stored);
        }
    }

    public class Remover {
        private final String key;

        Remover(String key) {
            this.key = key;
        }

        public void confirm() {
            prefs.edit().remove(key).apply();
        }
    }

    /** The AES key of this preference file, made on first use. */
    SecretKey secretKey() {
        String encoded = prefs.getString(KEY_SECRET, null);
        if (encoded == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                encoded = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            prefs.edit().putString(KEY_SECRET, encoded).commit();
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }

    /** Base64 of a random IV followed by the cipher text; the plain text when encryption is off. */
    private String encrypt(String value) {
        if (!SecurePrefManagerInit.useEncryption)
            return value;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        if (!SecurePrefManagerInit.useEncryption)
            return stored;
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
