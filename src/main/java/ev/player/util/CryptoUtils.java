package ev.player.util;

import android.util.Base64;

import com.solvetia.ai.iplay.util.AppConfig;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of report bodies (AppConfig.CipherSpec). The AES key is the MD5 of the key text;
 * the result is Base64 of a random 16-byte IV followed by the cipher text.
 */
public class CryptoUtils {
    private static CryptoUtils instance;

    public static synchronized CryptoUtils getInstance() {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    public String encrypt(String text, String key) throws Exception {
        // MD5 gives 16 bytes, so the AES key is 128 bits whatever the length of the key text.
        byte[] keyBytes = MessageDigest.getInstance(AppConfig.CryptoAlgorithms.md5Algorithm)
                .digest(key.getBytes(AppConfig.CharsetNames.utf8));
        // A fresh IV per call makes equal texts encrypt differently. The reader takes the first 16
        // bytes as the IV.
        byte[] iv = new byte[16];
        SecureRandom.getInstance(AppConfig.CryptoAlgorithms.sha1PrngAlgorithm).nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AppConfig.CipherSpec.cipherTransform);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, AppConfig.CryptoAlgorithms.aesAlgorithm),
                new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(AppConfig.CharsetNames.utf8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // NO_WRAP keeps the result on a single line.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
