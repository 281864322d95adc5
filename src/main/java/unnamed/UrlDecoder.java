/*
 * Decodes a URL-encoded string: '+' becomes a space and %XX becomes a byte. Bytes are rebuilt into
 * characters as UTF-8 sequences, with a lead byte setting how many continuation bytes follow.
 */
package unnamed;

public class UrlDecoder {
    public static String decode(String p_encodedString) {
        StringBuffer result = new StringBuffer();
        int c;
        int d = -1;
        int k = 0;
        for (int i = 0, n = p_encodedString.length(); i < n; i++) {
            c = p_encodedString.charAt(i);
            switch (c) {
                case '+':
                    c = ' ';
                    break;
                case '%':
                    // Each hex digit maps to 0..15; letters are lowercased and masked. A '%'
                    // without two following characters makes charAt throw
                    // StringIndexOutOfBoundsException.
                    c = p_encodedString.charAt(++i);
                    int j = Character.isDigit((char) c) ? c - '0' :
                            (10 + Character.toLowerCase((char) c) - 'a') & 0x0f;
                    c = p_encodedString.charAt(++i);
                    c = (j << 4) | (Character.isDigit((char) c) ? c - '0' :
                            (10 + Character.toLowerCase((char) c) - 'a') & 0x0f);
                    break;
                default:
                    break;
            }
            // Example: for %C3%A9, C3 sets d = 1 and k = 3; A9 gives k = (3 << 6) | 0x29 = 0xE9,
            // which appends 'é'.
            if ((c & 0xc0) == 0x80) { // 10xxxxxx continuation byte
                k = (k << 6) | (c & 0x3f);
                if (--d == 0) {
                    if (Character.isSupplementaryCodePoint(k))
                        result.appendCodePoint(k);
                    else
                        result.append((char) k);
                }
            } else {
                if ((c & 0x80) == 0x00) { // 0xxxxxxx
                    result.append((char) c);
                    continue;
                }
                if ((c & 0xe0) == 0xc0) { // 110xxxxx
                    d = 1;
                    k = c & 0x1f;
                } else if ((c & 0xf0) == 0xe0) { // 1110xxxx
                    d = 2;
                    k = c & 0x0f;
                } else if ((c & 0xf8) == 0xf0) { // 0xf0 = 11110xxx
                    d = 3;
                    k = c & 0x07;
                } else if ((c & 0xfc) == 0xf8) { // 0xf8 = 111110xx
                    d = 4;
                    k = c & 0x03;
                } else { // 1111110x
                    d = 5;
                    k = c & 0x01;
                }
            }
        }
        return result.toString();
    }
}
