package unnamed;

import java.util.concurrent.TimeUnit;

public class TaskQueue<E> extends BaseBlockingQueue<E>{

  @Override
  public boolean add(E e) {
    return super.insert(e);
  }

  @Override
  public boolean offer(E e) {
    return super.insert(e);
  }

  @Override
  public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
    return super.insertWithTimeout(e,timeout,unit);
  }

  @Override
  public void put(E e) throws InterruptedException {
    super.insertWaiting(e);
  }
}
