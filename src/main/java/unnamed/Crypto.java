/*
 * Turns a string into a lowercase hexadecimal MD5 fingerprint of its UTF-8 bytes.
 */
package unnamed;

import java.security.MessageDigest;

public class Crypto {

    /**
     * @return l'empreinte MD5 de la chaîne, en hexadécimal
     */
    public static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x prints a Byte as unsigned, so -1 becomes "ff" and 5 becomes "05". The 16-byte
            // digest always gives 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
