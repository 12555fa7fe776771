package app.stats;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Decrypts data a server encrypted with its RSA private key, using the public key (Base64 X.509):
 * raw bytes, or Base64 text holding UTF-8 text. Long data is taken in key-size blocks.
 */
public class RsaCodec {

    public static byte[] decryptBytesWithPublicKey(byte[] data, String base64PublicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, RsaUtil.publicKey(base64PublicKey));
        int block = blockSize(base64PublicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            int len = Math.min(block, data.length - offset);
            out.write(cipher.doFinal(data, offset, len));
        }
        return out.toByteArray();
    }

    public static String decryptByPublicKey(String base64Content, String base64PublicKey) throws Exception {
        byte[] data = Base64.decode(base64Content, Base64.DEFAULT);
        return new String(decryptBytesWithPublicKey(data, base64PublicKey), StandardCharsets.UTF_8);
    }

    private static int blockSize(String base64PublicKey) throws Exception {
        java.security.interfaces.RSAPublicKey key =
                (java.security.interfaces.RSAPublicKey) RsaUtil.publicKey(base64PublicKey);
        return (key.getModulus().bitLength() + 7) / 8;
    }
}
