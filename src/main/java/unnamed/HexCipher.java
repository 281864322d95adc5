package unnamed;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * <p>Classe qui propose des methodes pour dechiffrer un texte en hexadecimale.
 *
 */
public class HexCipher {
	
	/**
	 * <p>Decrypt un texte en hexadecimal
	 * 
	 * @param passphrase : clef de dechiffrage
	 * @param text
	 * @return le texte sous forme d'une chaine de caractere
	 */
	public static String decrypt(String passphrase, String text) {
		
		// Passphrase bytes and the result string both use the platform default charset.
		byte[] key = deriveKey(passphrase.getBytes());
		byte[] content = hexToBytes(text);
		content = applyCipher(key, content);
		
		return new String(content);
	}
	
	/**
	 * <p>Transforme une chaine de caractere hexadecimal en un tableau de bytes
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] hexToBytes(String str) {
		// Two hex digits per byte, for example "0aff" gives {0x0a, (byte) 0xff}. With an odd
		// length the last digit is ignored. A non-hex digit throws NumberFormatException.
		byte[] buffer = new byte[str.length() / 2];
		
		for (int i = 0; i < buffer.length; i++) {
			String temp = str.substring(i * 2, i * 2 + 2);
			buffer[i] =  Integer.valueOf(temp, 16).byteValue();
		}
		
		return buffer;
	}
	
	/**
	 * <p>Recupere la cle de decryptage
	 * 
	 * @param passphrase
	 * @return
	 */
	private static byte[] deriveKey(byte[] passphrase) {
		
		PBEParametersGenerator derivator = new PKCS5S2ParametersGenerator();
		// The passphrase is also used as the salt, with 10 iterations. Any encrypter must use the
		// same values.
		derivator.init(passphrase, passphrase, 10);
		
		// 128 bits, so a 16-byte AES key.
		KeyParameter kp = (KeyParameter)derivator.generateDerivedParameters(128);
		
		return kp.getKey();
	}
	
	/**
	 * <p>Dechiffre le message avec ce qu'il faut
	 * 
	 * @param key
	 * @param content
	 * @return le message dechiffre
	 */
	private static byte[] applyCipher(byte[] key, byte[] content) {
		
		AESEngine encryptionEngine = new AESEngine();
		BufferedBlockCipher engine = new PaddedBufferedBlockCipher(new CBCBlockCipher(encryptionEngine));
		
		// false selects decryption. No IV is passed, so the data must have been encrypted with the
		// same default CBC IV.
		engine.init(false, new KeyParameter(key));
		
		// getOutputSize is an upper bound. The exact length is known only after doFinal removes
		// the padding.
		byte[] output = new byte[engine.getOutputSize(content.length)];
		int outputLen = engine.processBytes(content, 0, content.length, output, 0);
		
		try {
			outputLen += engine.doFinal(output, outputLen);
			byte[] res = new byte[outputLen];
			System.arraycopy(output, 0, res, 0, res.length);
			return res;
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
		}
		
		// A wrong key or bad padding ends here with null.
		return null;
	}
}
