// Stand-in for the native library libzywd (JNISecurity.hash) under Robolectric; not the real signer.
package stubs.shadows;

import com.torbedor.security.JNISecurity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;

@Implements(value = JNISecurity.class, isInAndroidSdk = false)
public class ShadowJNISecurity {

	@Implementation
	protected static void __staticInitializer__() {
	}

	// SHA-256 over edition, key and rand: the same inputs give the same digest
	@Implementation
	protected static byte[] hash(int edition, byte[] key, Signature signature, KeyFactory keyFactory, byte[] rand) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(ByteBuffer.allocate(4).putInt(edition).array());
			if (key != null) {
				md.update(key);
			}
			if (rand != null) {
				md.update(rand);
			}
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
