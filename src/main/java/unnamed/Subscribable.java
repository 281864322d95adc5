package unnamed;

import java.util.Observer;

/**
 * Accepts observers
 */
public interface Subscribable
{
 public void addObserver(Observer observer);
}
