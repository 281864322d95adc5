/*
 * Reads a whole byte stream as UTF-8 text and closes it; a null stream yields an empty string.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {
	public static String readStream(InputStream istream) throws IOException {
		String decoded;
		if(istream != null) {
			Writer s = new StringWriter();
			
			// Reads 512-char chunks through a reader with a 2048-char buffer, appending n chars
			// each time until read returns -1.
			char[] buffer = new char[512];
			try {
				Reader r = new BufferedReader(new InputStreamReader(istream,
						"UTF-8"), 2048);
				int n;
				while ((n = r.read(buffer)) != -1) {
					s.write(buffer, 0, n);
				}
				r.close();
			} finally {
				istream.close();
			}
		
			decoded = s.toString();
		} else {
			decoded = "";
		}
		
		return decoded;
	}
}
