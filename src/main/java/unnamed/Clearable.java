package unnamed;

import java.util.Observer;

/**
 * Empties itself in the background, then calls the observer back
 */
public interface Clearable
{
 /**
  * Only the signature is fixed here; the timing and thread of the callback belong to
  * implementations.
  */
 public void clearAsync(Observer observer);
}
