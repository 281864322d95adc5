package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * file bloquante LIFO : les insertions se font en tête, la dernière requête est servie en premier.
 */
public class TaskQueue<E> extends LinkedBlockingDeque<E>{

  /**
   * ThreadPoolExecutor queues through offer; every insert goes to the head, so the newest waiting
   * task runs first.
   */
  @Override
  public boolean add(E e) {
    return super.offerFirst(e);
  }

  @Override
  public boolean offer(E e) {
    return super.offerFirst(e);
  }

  @Override
  public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
    return super.offerFirst(e,timeout,unit);
  }

  @Override
  public void put(E e) throws InterruptedException {
    super.putFirst(e);
  }
}
