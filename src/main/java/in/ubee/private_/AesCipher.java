/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and carries the ciphertext as
 * single-line Base64. Every path ends in crypt, which builds a fresh Cipher from the shared static
 * key and IV, so no state carries over between calls.
 */
package in.ubee.private_;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {


	private final static byte[] IV = "AAAAAAAAAAAAAAAA".getBytes();
	/**
	 * Both arrays use the default charset. AES needs a key of 16, 24 or 32 bytes and CBC needs a
	 * 16-byte IV, or init throws.
	 */
	private final static byte[] KEY = "YOUR_16_BYTE_KEY".getBytes();


	public static String encrypt(String plain) throws GeneralSecurityException {
		return encrypt(plain.getBytes());
	}

	public static String encrypt(byte[] data) throws GeneralSecurityException {
		byte[] result = crypt(Cipher.ENCRYPT_MODE, data);
		byte[] resultEncoded = Base64.encode(result, Base64.NO_WRAP);
		return new String(resultEncoded).trim();
	}

	public static String decrypt(String encoded) throws GeneralSecurityException {
		return decrypt(encoded.getBytes());
	}

	public static String decrypt(byte[] encoded) throws GeneralSecurityException {
		byte[] encrypted = Base64.decode(encoded, Base64.NO_WRAP);
		byte[] result = crypt(Cipher.DECRYPT_MODE, encrypted);
		// trim also drops leading and trailing whitespace from the plaintext.
		return new String(result).trim();
	}

	private static byte[] crypt(int mode, byte[] src) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec key = new SecretKeySpec(KEY, "AES");
		IvParameterSpec ips = new IvParameterSpec(IV);
		cipher.init(mode, key, ips);
		return cipher.doFinal(src);
	}

	public static <T extends Collection<String>> void encryptAll(T plains, T encrypts) throws GeneralSecurityException {
		// Because the target is cleared first, passing one collection as both arguments empties
		// it.
		encrypts.clear();
		for (String plain : plains) {
			encrypts.add(encrypt(plain));
		}
	}

	public static <T extends Collection<String>> void decryptAll(T encrypts, T plains) throws GeneralSecurityException {
		plains.clear();
		for (String encrypt : encrypts) {
			plains.add(decrypt(encrypt));
		}
	}

}
