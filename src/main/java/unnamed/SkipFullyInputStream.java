/*
 * Wraps a stream so that skip keeps going until the requested count is skipped or the stream ends.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream repair for skip method
 *
 */
public class SkipFullyInputStream extends FilterInputStream{
    
    public SkipFullyInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long bytes) throws IOException {
      long totalBytesSkipped = 0L;
      while (totalBytesSkipped < bytes) {
          long currentBytesSkipped = in.skip(bytes - totalBytesSkipped);
          // When the inner skip makes no progress, reading one byte tells a stall from end of
          // stream; e.g. skip(10) with inner skips of 4 and then 0 reads a byte, reaching 5, and a
          // later inner skip of 5 reaches 10.
          if (currentBytesSkipped == 0L) {
            int b = read();
            if (b < 0) {
              break;  // we reached EOF
            } else {
                currentBytesSkipped = 1L; // we read one byte
            }
          }
            totalBytesSkipped += currentBytesSkipped;
      }
      return totalBytesSkipped;
  }
}
