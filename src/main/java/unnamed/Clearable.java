package unnamed;

import java.util.Observer;

/**
 * Accepts observers
 */
public interface Clearable
{
 public void addObserver(Observer observer);
}
