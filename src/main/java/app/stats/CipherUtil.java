package app.stats;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of whole files, with a key made from a text.
 */
public class CipherUtil {

    /** A 128-bit AES key from the first bytes of the text's SHA-256. */
    public static SecretKeySpec createKey(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            byte[] key = new byte[16];
            System.arraycopy(digest, 0, key, 0, key.length);
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the encrypted content of srcPath to destPath; false when anything fails. */
    public static boolean encryptFile(SecretKeySpec key, String srcPath, String destPath) {
        if (key == null || !new File(srcPath).exists()) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = java.nio.file.Files.readAllBytes(new File(srcPath).toPath());
            FileOutputStream out = new FileOutputStream(destPath);
            try {
                out.write(cipher.doFinal(data));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
