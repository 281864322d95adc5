/*
 * Writer that sends text to the Android debug log one line at a time: characters collect in a
 * buffer until a newline logs and clears it, and flush or close logs any partial line.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {

	private final String tag;
	/**
	 * Holds the current unfinished line between write calls.
	 */
	private StringBuilder buffer = new StringBuilder(128);

	public LogWriter(final String tag) {
		this.tag = tag;
	}

	private void flushLine() {
		if (buffer.length() > 0) {
			Log.d(tag, buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}

	@Override
	public void close() {
		flushLine();
	}

	@Override
	public void flush() {
		flushLine();
	}

	@Override
	public void write(final char[] cbuf, final int offset, final int count) {
		for (int i = 0; i < count; i++) {
			char c = cbuf[offset + i];
			// The newline is never logged, and consecutive newlines log nothing extra because
			// flushLine skips an empty buffer.
			if ('\n' == c) {
				flushLine();
			} else {
				buffer.append(c);
			}
		}
	}

}
