package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * file bloquante LIFO : les insertions se font en tête, la dernière requête est servie en premier.
 */
public class BaseBlockingQueue<E> extends LinkedBlockingDeque<E> {

  protected boolean insert(E e) {
    return offerFirst(e);
  }

  protected boolean insertWithTimeout(E e, long timeout, TimeUnit unit) throws InterruptedException {
    return offerFirst(e, timeout, unit);
  }

  protected void insertWaiting(E e) throws InterruptedException {
    putFirst(e);
  }
}
