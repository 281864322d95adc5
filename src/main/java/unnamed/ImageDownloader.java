/*
 * Loads bitmaps for Android views through a memory cache, a disk cache and the network, and shows
 * each one in the view that asked for it. A request first checks the memory cache, then joins a
 * running task for the same url or creates a new one. New tasks are sent as delayed messages to a
 * private handler thread, which submits them to a fixed-size pool whose queue runs the newest task
 * first. Display callbacks are posted back to the handler made on the constructing thread. Two
 * maps link views and urls to their tasks, and an optional low-priority thread shared by all
 * instances can finish detached tasks into the disk cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDownloader extends CachedBitmapLoader {
  /**
   * Extra delay added to each delayed send; it cycles 0, 10, 20, 30 and only advances while
   * sendDelay is above zero.
   */
  private int delayStep = 0;

  private ExecutorService executor;

  /**
   * Hash codes of views whose tasks are queued but not yet running; the list size drives
   * sendDelay, and it is locked on itself when changed.
   */
  private ArrayList<Integer> benchmarkIds = new ArrayList<Integer>();

  /**
   * Told through onLoadStarted when a request finds an existing task for its url.
   */
  private ViewReuseListener reuseListener = null;

  private CompletionListener completionListener = null;

  /**
   * Bound to the Looper of the thread that runs the constructor, so every listener callback and
   * bitmap display posted here runs on that thread.
   */
  private Handler mainHandler;
  /**
   * task per view
   */
  private ConcurrentHashMap<View, DownloadTask> viewTasks;

  private int threadCount;
  /**
   * Milliseconds before a new task reaches the pool: the builder value at first, 800 while many
   * tasks wait, and 200 once none wait, unless benchmarking is disabled.
   */
  private int sendDelay;
  private HandlerThread executionThread;
  /**
   * Handler on executionThread; its message codes are view hash codes or TYPE_TASK, and TYPE_STOP
   * detaches a view.
   */
  private Handler threadHandler;

  private boolean benchmarkDisabled;
  private boolean useBackgroundThread;

  private static final String logTag = ImageDownloader.class.getSimpleName();
  /**
   * Shared by all instances and created only by the first instance that uses the background
   * thread; finish on the last instance resets it.
   */
  private static Handler backgroundHandler;

  /**
   * count of instance. the last one will end the thread.
   */
  private static Integer instanceCount = 0;
  /**
   * Started once and reused by every later instance until the last one finishes.
   */
  private static HandlerThread backgroundThread;

  private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
  private boolean scaleToView;
  private boolean reuseTasks;
  /**
   * Set by finish so that finalize does not run it twice.
   */
  private boolean finished = false;

  /**
   * task per url
   */
  private ConcurrentHashMap<String, DownloadTask> urlTasks;

  /**
   * Message code for the next background message; it wraps at maxSlots, so at most ten background
   * messages are pending at once.
   */
  private int messageSlot = 0;

  private int maxSlots = 10;

  public static class Builder extends LoaderBuilder {
    private int threadCount;
    private int initialDelay;
    private boolean benchmarkDisabled;
    private boolean scaleToView;
    private boolean useBackgroundThread;
    private boolean reuseTasks;

    /**
     * Defaults: 200 ms send delay, scaling to the view size, task reuse on, background thread off,
     * and two pool threads per processor.
     */
    public Builder(Context context,int resourceId) {
      super(context,resourceId);
      benchmarkDisabled = false;
      initialDelay = 200;
      scaleToView = true;
      useBackgroundThread = false;
      reuseTasks = true;
      threadCount = Runtime.getRuntime().availableProcessors()*2;
    }

    @Override
    public LoaderBuilder setCacheMode(int cacheMode) {
      // Goes through the Builder-typed variant, which calls the superclass setter directly, so
      // there is no recursion and chained calls keep the Builder type.
      return setCachePriority(cacheMode);
    }

    @Override
    public LoaderBuilder setUseMemoryCache(boolean cache) {
      return setMemoryCacheEnabled(cache);
    }

    @Override
    public LoaderBuilder setUseDiskCache(boolean cache) {
      return setDiskCacheEnabled(cache);
    }

    /**
     * set the thread count. default is cpu count * 2.
     */
    public Builder setThreadCount(int threadCount) {
      this.threadCount = threadCount;
      return this;
    }

    /**
     * do not use the benchmark of loaded bitmaps and send tasks without delay.
     */
    public Builder disableDelay() {
      // With a delay of zero, startNewTask never advances delayStep, so tasks are sent to the pool
      // with no delay.
      this.benchmarkDisabled = true;
      initialDelay = 0;
      return this;
    }

    public Builder setDiskCacheEnabled(boolean cache) {
      super.setUseDiskCache(cache);
      return this;
    }

    public Builder setMemoryCacheEnabled(boolean cache) {
      super.setUseMemoryCache(cache);
      return this;
    }

    public Builder setCachePriority(int cacheMode) {
      super.setCacheMode(cacheMode);
      return this;
    }

    public ImageDownloader build() {
      return new ImageDownloader(this);
    }
  }

  private ImageDownloader(Builder builder) {
    super(builder);
    // Copied from the builder here as well as in the superclass constructor, so debug logging in
    // this class follows the builder setting.
    debugEnabled = builder.debugEnabled;
    if (debugEnabled || DebugFlags.trace) Log.v(logTag, "ImageDownloader");
    this.threadCount = builder.threadCount;
    this.sendDelay = builder.initialDelay;
    this.benchmarkDisabled = builder.benchmarkDisabled;
    this.useBackgroundThread = builder.useBackgroundThread;
    this.scaleToView = builder.scaleToView;
    this.reuseTasks = builder.reuseTasks;

    if (viewTasks == null) {
      viewTasks = new ConcurrentHashMap<View, DownloadTask>();
    }

    if (urlTasks == null) {
      urlTasks = new ConcurrentHashMap<String, DownloadTask>();
    }

    // Uses the calling thread's Looper, so the downloader has to be built on a thread that has
    // one, normally the UI thread.
    mainHandler = new Handler();

    executionThread = new HandlerThread("mainExecutionThread imagedownloader_" + this,
        Process.THREAD_PRIORITY_BACKGROUND);
    executionThread.start();
    threadHandler = new ExecutionHandler(executionThread.getLooper());
    // The background thread only ends tasks by loading into the disk cache, so it is switched off
    // when there is no disk cache.
    if (!useDiskCache) {
      useBackgroundThread = false;
    }
    if (useBackgroundThread) {
      if (backgroundThread == null)
        backgroundThread = new HandlerThread("backgroundExecutionThread imagedownloader", Process.THREAD_PRIORITY_LOWEST);
      // A thread quit by an earlier last instance is replaced with null in finish, so the check
      // here only starts a thread that is new.
      if (!backgroundThread.isAlive()) backgroundThread.start();
      if (backgroundHandler == null) backgroundHandler = new BackgroundHandler(backgroundThread.getLooper());
    }

    // Core and maximum sizes are equal, so every submission beyond the running threads goes into
    // the queue. TaskQueue inserts at the head, so the most recently submitted task runs first.
    executor=new ThreadPoolExecutor(threadCount,threadCount,10,keepAliveUnit,new TaskQueue());

    synchronized (ImageDownloader.class) {
      // Counted under the class lock so that finish can tell when the last instance ends and stop
      // the shared thread.
      instanceCount++;
    }
  }

  /**
   * Picks the view with the largest width times height. With one view it is returned whatever its
   * size. With several, a view must have area above zero, so if every view is still unmeasured the
   * result is null and runTask gets no bitmap.
   */
  private View findLargestView(LinkedHashSet<View> views) {
    View largestView = null;
    if (views != null) {
      if (views.size() > 1) {
        int largestArea = 0;
        for (View v : views) {
          int area = v.getWidth() * v.getHeight();
          if (area > largestArea) {
            largestView = v;
            largestArea = area;
          }
        }
      } else if (views.size() == 1) {
        largestView = views.iterator().next();
      }
    }
    return largestView;
  }

  private ViewResolver viewResolver = null;

  /**
   * Uses the view itself if it is an ImageView, otherwise the resolver if one is set, otherwise
   * the first ImageView found by a depth-first search.
   */
  private static ImageView getImageViewFromView(View view, ViewResolver viewResolver) {
    if (DebugFlags.trace) Log.v(logTag, "getImageViewFromView");
    ImageView iv;
    if (view instanceof ImageView) {
      iv = (ImageView) view;
    } else {
      if (viewResolver != null) {
        iv = viewResolver.getImageView(view);
      } else {
        iv = findImageView(view);
      }
    }
    if (DebugFlags.verbose) Log.d(logTag, "getImageViewFromView imageView=" + iv);
    return iv;
  }

  /**
   * Searches depth first through the children. A match found inside a nested group ends the loop,
   * unless the child itself matches, in which case the child wins. A view that is not a ViewGroup
   * is not searched and gives null.
   */
  private static <T> T findChildOfType(View view, Class<T> clazz) {
    if (view instanceof ViewGroup) {
      T vf = null;
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0; i < vg.getChildCount(); i++) {
        View child = vg.getChildAt(i);
        if (child instanceof ViewGroup) {
          vf = findChildOfType(child, clazz);
        }
        if (clazz.isInstance(child)) {
          vf = (T) child;
        }
        if (vf != null) break;
      }
      return vf;
    } else
      return null;
  }

  /**
   * Returns either the task the view joined, a new task that replaces an ended one, or null when
   * no task exists for the url. Only joining a pending future sets attachResult, and the caller
   * starts any returned task that is not attached.
   */
  private DownloadTask attachToRunningTask(String url, View view, AttachResult attachResult) {
    /**
     * reuse the existing task if any
     */
    DownloadTask task = urlTasks.get(url);
    if (debugEnabled || DebugFlags.verbose)
      Log.d(logTag, "isTaskAlreadyRunning url : " + url + " task present : " + (task != null ? task : "no"));
    if (view != null) {
      if (task != null) {
        if (reuseListener != null) {
          reuseListener.onLoadStarted(url, view);
        }
        /**
         * if the task is not running anymore, replace it with a new one
         */
        if (task.isLaunched() || task.isCancelled() || task.getFuture() == null || task.getFuture().isDone()) {
          if (debugEnabled || DebugFlags.trace)
            Log.v(logTag, "isTaskAlreadyRunning task not running anymore");
          // The replacement keeps the old task's cache priority, and the old task is dropped from
          // both maps first so the new one can take its url key.
          DownloadTask newTask = new DownloadTask(view, url, null, task.getCachePriority());
          removeTaskWhenFinished(task);
          task = newTask;
        } else if (task.getFuture() != null && !task.getFuture().isDone()) {
          if (debugEnabled || DebugFlags.trace)
            Log.v(logTag, "isTaskAlreadyRunning view added to current task");
          task.addView(view);
          attachResult.attached = true;
        }
      }
      // Runs for every non-null view, whether it joined a task or not.
      startProgress(view);
    }

    return task;
  }

  private void recordBenchmark(int hashCode) {
    if (!benchmarkDisabled) {
      synchronized (benchmarkIds) {
        benchmarkIds.add(hashCode);
        if (debugEnabled || DebugFlags.trace)
          Log.v(logTag, "benchmark " + hashCode + " added " + benchmarkIds.size() + " in "
              + benchmarkIds);
        // Example: with 8 pool threads, the 16th waiting view raises the send delay to 800 ms,
        // which holds back further submissions while the pool is busy.
        if (benchmarkIds.size() >= threadCount * 2) {
          sendDelay = 800;
        }
      }
    }
  }

  /**
   * A plain ImageView is left as it is; a container shows its progress bar and hides its image
   * until showBitmapInView reverses both.
   */
  private void startProgress(View view) {
    if (debugEnabled || DebugFlags.trace) Log.v(logTag, "startProgress");
    if (viewResolver != null) {
      viewResolver.onViewReset(view);
    } else {
      if (!(view instanceof ImageView)) {
        ProgressBar pb = getProgressBarFromView(view, viewResolver);
        if (pb != null) {
          pb.setVisibility(View.VISIBLE);
        }
        ImageView iv = getImageViewFromView(view, viewResolver);
        if (iv != null) {
          iv.setVisibility(View.GONE);
        }
      }
    }
  }

  private void setBitmapInView(View view, Bitmap bitmap) {
    if (view != null && bitmap != null) {
      ImageView iv = getImageViewFromView(view, viewResolver);
      if (iv != null) {
        iv.setImageBitmap(bitmap);
      }
    }
  }

  /**
   * A view recycled for another url is detached from its old task, which is cancelled once it has
   * no views left. A repeated request for the same url leaves the binding alone.
   */
  private void cancelPotentialDownload(View view, String url) {
    if (view != null) {
      if (debugEnabled || DebugFlags.trace)
        Log.v(logTag, "cancelPotentialDownload view " + view + " url " + url);
      DownloadTask task = viewTasks.get(view);
      if (task != null && !task.getUrl().equals(url)) {
        deleteReferenceToView(view);
      } else {
        if (DebugFlags.trace)
          Log.v(logTag, "cancelPotentialDownload did nothing to task " + task + " and url " + url);
      }
    }
  }

  private static void showBitmapInView(View view, String url, Bitmap bitmap,
      ViewResolver viewResolver) {
    if (DebugFlags.trace)
      Log.v(logTag, "showBitmapInView view " + view + " url " + url + " bitmap " + bitmap);
    ImageView iv = getImageViewFromView(view, viewResolver);

    // With a resolver, onImageReady replaces the progress and visibility handling, but the bitmap
    // is still set on the found ImageView afterwards.
    if (viewResolver != null) {
      viewResolver.onImageReady(view, url, bitmap);
    } else {
      ProgressBar pb = getProgressBarFromView(view, viewResolver);
      if (pb != null) {
        pb.setVisibility(View.GONE);
      }
      if (iv != null) iv.setVisibility(View.VISIBLE);
    }

    if (iv != null) {
      iv.setImageBitmap(bitmap);
    }
  }

  private static void showBitmapInImageView(ImageView iv, String url, Bitmap bitmap,
      ImageViewListener listener) {
    if (DebugFlags.trace)
      Log.v(logTag, "showBitmapInImageView iv " + iv + " url " + url + " bitmap " + bitmap);
    if (iv != null) {
      if (listener != null) listener.displayStarted(url, iv);
      iv.setImageBitmap(bitmap);
      if (listener != null) listener.displayFinished(url, iv);
      if (DebugFlags.trace)
        Log.v(logTag, "showBitmapInView url " + url + " shown width " + bitmap.getWidth()
            + " height " + bitmap.getHeight());
    }
  }

  /**
   * Displays directly on the calling thread, while the completion callback is posted to the main
   * handler.
   */
  private void showCachedBitmap(final String url, View view, BitmapInfo bid) {
    if (debugEnabled || DebugFlags.trace)
      Log.v(logTag, "download bitmap was in cache : " + url);
    final Bitmap bitmap = bid.getBitmap();
    if (listener != null) {
      mainHandler.post(new Runnable() {

        @Override
        public void run() {
          listener.onLoadingComplete(url, bitmap);
        }
      });
    }

    showBitmap(view, url, bitmap, displayer, viewResolver);
  }

  /**
   * Uses the loader's default cache mode and placeholder.
   */
  public Bitmap download(String url, View view) {
    return downloadWithPriority(url, view, cacheMode, placeholder);
  }

  /**
   * Always returns null; the bitmap reaches the view either at once from the memory cache or later
   * through a posted display. A null url only sets the placeholder.
   */
  public Bitmap downloadWithPriority(final String url, View view, int priority, Bitmap placeholder) {
    DownloadTask task;
    if (debugEnabled || DebugFlags.verbose)
      Log.d(logTag, "download url " + url + " priority " + priority + " on view " + view);
    if (url == null) {
      setBitmapInView(view, placeholder);
    } else {
      AttachResult attachResult = new AttachResult(false);
      // Has to run before the lookup so a recycled view stops listening to its previous url before
      // it is bound to this one.
      cancelPotentialDownload(view, url);

      // Memory cache keys are the url plus getKeySuffix(), the same key getCachedScaledBitmap
      // uses.
      BitmapInfo bid = useMemoryCache ? memoryCache.getBitmapInfo(url + getKeySuffix()) : null;

      if (bid == null) {
        if (debugEnabled || DebugFlags.trace)
          Log.v(logTag, "download bitmap not in cache : " + url);
        setBitmapInView(view, placeholder);
        task = null;
        if (reuseTasks) {
          task = attachToRunningTask(url, view, attachResult);
        }
        /**
         * if not already attached to a task, start a new one
         */
        if (!attachResult.attached) {
          if (task == null) {
            task = new DownloadTask(view, url, null, priority);
          }
          // The view's hash is recorded only for new tasks, so joined views do not count towards
          // the send-delay threshold.
          if (view != null) recordBenchmark(view.hashCode());
          startNewTask(task);
        }
      } else {
        showCachedBitmap(url, view, bid);
      }
      // A memory cache hit with no other task pending reports completion at once, on the calling
      // thread.
      if (urlTasks.size() == 0 && completionListener != null) {
        completionListener.onFinished();
      }
    }

    return null;
  }

  private void startNewTask(DownloadTask task) {
    if (debugEnabled || DebugFlags.trace) Log.v(logTag, "startNewTask " + task);
    if (task.getViewCount() > 0) {
      // The message code is the first view's hash code, so deleteReferenceToView can remove this
      // delayed message by that hash before it reaches the pool.
      int id = task.getViews().iterator().next().hashCode();
      Message msg = threadHandler.obtainMessage(id, task);
      // Example: with sendDelay at 200 and delayStep at 10, this task is sent after 210 ms and the
      // next after 220 ms.
      threadHandler.sendMessageDelayed(msg, sendDelay + delayStep);
      for (View taskView : task.getViews()) {
        viewTasks.put(taskView, task);
      }
    }
    else {
      // A task with no views is only prefetching; it goes to the background thread when enabled,
      // otherwise it is sent as a TYPE_TASK message.
      if (useBackgroundThread)
        sendMessageToBackgroundHandler(task);
      else {
        Message msg = threadHandler.obtainMessage(TYPE_TASK, task);
        threadHandler.sendMessageDelayed(msg,sendDelay+delayStep);
      }
    }
    if (sendDelay > 0) delayStep = (delayStep + 10) % 40;

    // Registered last so that a later request for the same url can join this task.
    urlTasks.put(task.getUrl(), task);
  }

  @Override
  protected void notifyDownloadFailed(final String url, final LoadError loadError) {
    if (listener != null) {
      final DownloadTask task = urlTasks.get(url);
      if (task != null) {
        for (final View view : task.getViews()) {
          mainHandler.post(new Runnable() {

            @Override
            public void run() {
              listener.onLoadingFailed(url, view, loadError);
            }
          });
        }
        return;
      }
      super.notifyDownloadFailed(url,loadError);
    }
  }

  private static final int TYPE_STOP = 0;
  private static final int TYPE_TASK = 1;

  final class ExecutionHandler extends Handler {

    public ExecutionHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // The message object is the view for a stop and the task otherwise.
      if (msg.what == TYPE_STOP) {
        View view = (View) msg.obj;
        deleteReferenceToView(view);
        if (debugEnabled && DebugFlags.trace)
          Log.v(logTag, "handleMessage task cancelled on " + view);
      } else {
        DownloadTask task = (DownloadTask) msg.obj;
        if (task != null && !task.isCancelled()) {
          // Locked on the handler so the shutdown check and the submit are not split.
          synchronized (this) {
            if (!executor.isShutdown()) {
              Future future = executor.submit(new TaskRunnable(task));
              task.setFuture(future);
              if (debugEnabled || DebugFlags.trace)
                Log.v(logTag, "handleMessage task " + task + " submitted");
            }
          }
        } else {
          if (debugEnabled || DebugFlags.verbose) Log.d(logTag, "handleMessage task cancelled");
        }
      }
    }
  }

  /**
   * Runs runTask on a pool thread.
   */
  class TaskRunnable implements Runnable {

    public TaskRunnable(DownloadTask task) {
      this.task = task;
    }

    private DownloadTask task;

    @Override
    public void run() {
      runTask(task);
    }
  }

  private static ProgressBar getProgressBarFromView(View view, ViewResolver viewFinder) {
    if (DebugFlags.trace) Log.v(logTag, "getProgressBarFromView");
    ProgressBar pb;
    if (viewFinder != null) {
      pb = viewFinder.getProgressBar(view);
    } else {
      pb = findProgressBar(view);
    }
    if (DebugFlags.verbose) Log.d(logTag, "getProgressBarFromView progressBar=" + pb);
    return pb;
  }

  /**
   * Removes every copy of the id, since the same view can be recorded more than once. An empty
   * list restores the 200 ms delay.
   */
  private void removeBenchmark(Integer id) {
    if (!benchmarkDisabled) {
      synchronized (benchmarkIds) {
        while (benchmarkIds.remove(id)) {

        }
        if (benchmarkIds.size() == 0) {
          sendDelay = 200;
        }
        if (debugEnabled || DebugFlags.trace)
          Log.v(logTag, "benchmark " + id + " removed " + benchmarkIds.size() + " in "
              + benchmarkIds);
      }
    }
  }

  /**
   * Detaches one view. Its task is cancelled only when no other view still uses it, and then its
   * pending delayed message and its url entry are dropped as well.
   */
  private void deleteReferenceToView(View view) {
    if (view != null) {
      if (debugEnabled || DebugFlags.trace) Log.v(logTag, "deleteReferenceToView " + view);

      removeBenchmark(view.hashCode());

      DownloadTask task = viewTasks.get(view);
      if (task != null) {
        task.removeView(view);
        viewTasks.remove(view);
        if (task.getViewCount() == 0) { // we stop only if no other view uses it
          if (debugEnabled || DebugFlags.verbose)
            Log.d(logTag, "deleteReferenceToImageView view " + view + " url " + task.getUrl()
                + " cancelled");
          threadHandler.removeMessages(view.hashCode());
          task.markCancelled();
          if (task.getFuture() != null && !task.getFuture().isDone()) {
            if (debugEnabled || DebugFlags.verbose)
              Log.d(logTag, "deleteReferenceToImageView " + view + " task cancelled");
            // The future is cancelled without interrupting, and the task is handed to the
            // background thread, which loads and caches the bitmap there when that thread is
            // enabled.
            task.getFuture().cancel(false);
            sendMessageToBackgroundHandler(task);
          }
          urlTasks.remove(task.getUrl());
        }
      }
    }
  }

  /**
   * first try to find ImageView<br/>
   * else try to find a ViewGroup, with first a ProgressBar and a ImageView
   */
  private static void showBitmap(View iv, String url, Bitmap bitmap, ImageViewListener listener,
      ViewResolver viewFinder) {
    if (DebugFlags.trace) Log.v(logTag, "showBitmap");
    if (iv instanceof ImageView) {
      showBitmapInImageView((ImageView) iv, url, bitmap, listener);
    } else {
      // A view that is neither an ImageView nor a ViewGroup gets no bitmap.
      if (iv instanceof ViewGroup) {
        showBitmapInView(iv, url, bitmap, viewFinder);
      }
    }
  }

  final class BackgroundHandler extends Handler {

    public BackgroundHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      DownloadTask task = (DownloadTask) msg.obj;
      loadAndShowBitmap(task);
    }

  }

  /**
   * Drops the task's url entry, and each view entry only while it still points to this task, so a
   * view already moved to a newer task keeps that binding.
   */
  private void removeTaskWhenFinished(DownloadTask taskIdentifier) {
    if (taskIdentifier != null) {

      urlTasks.remove(taskIdentifier.getUrl());
      if (debugEnabled || DebugFlags.verbose)
        Log.d(logTag, "removeTaskWhenFinished task " + taskIdentifier + " removed");
      for (View view : taskIdentifier.getViews()) {
        if (viewTasks.get(view) == taskIdentifier) {
          viewTasks.remove(view);
        }
      }
    } else {
      if (debugEnabled || DebugFlags.errors) Log.e(logTag, "removeTaskWhenFinished taskIdentifier null");
    }
  }

  private static ImageView findImageView(View view) {
    return findChildOfType(view, ImageView.class);
  }

  public void setOnFinishedListener(CompletionListener listener) {
    this.completionListener = listener;
  }

  /**
   * Stops this instance; tasks already running can still finish against the cleared maps. The last
   * live instance also quits the shared background thread.
   */
  public void finish() {
    if (debugEnabled || DebugFlags.trace)
      Log.v(logTag, "finish");
    // maps and executor stay set: tasks still running end on them
    if (urlTasks != null) {
      urlTasks.clear();
    }
    if (viewTasks != null) {
      viewTasks.clear();
    }
    if (executor != null && !executor.isShutdown()) {
      executor.shutdownNow();
    }

    if (executionThread != null && executionThread.isAlive()) {
      // Posted at the front so the thread quits before any delayed task message can submit work.
      threadHandler.postAtFrontOfQueue(new Runnable() {

        @Override
        public void run() {
          boolean stopped = executionThread.quit();
          if (debugEnabled || DebugFlags.verbose)
            Log.d(logTag, "exit main thread stopped " + stopped);
        }
      });
    }

    synchronized (ImageDownloader.class) {
      // The count is checked before it is decremented, so a value of 1 means this is the last
      // instance.
      if (instanceCount == 1 && useBackgroundThread
          && backgroundThread != null && backgroundThread.isAlive()) {
        final HandlerThread endedThread = backgroundThread;
        backgroundHandler.postAtFrontOfQueue(new Runnable() {

          @Override
          public void run() {
            boolean stopped = endedThread.quit();
            if (debugEnabled || DebugFlags.verbose)
              Log.d(logTag, "exit background thread stopped " + stopped);
          }
        });
        // the next instance starts a new thread
        backgroundThread = null;
        backgroundHandler = null;
      }
      instanceCount--;
    }

    finished  =true;
  }

  /**
   * Each message takes the next of ten codes and removes any message still pending with that code.
   * Example: the eleventh call reuses code 0 and drops the first task if it has not run yet.
   * Messages go to the front, so the newest runs first.
   */
  private void sendMessageToBackgroundHandler(DownloadTask task) {
    if (debugEnabled || DebugFlags.verbose)
      Log.d(logTag, "sendMessageToBackgroundHandler current " + messageSlot);
    if (useBackgroundThread) {
      backgroundHandler.removeMessages(messageSlot);
      Message msg = backgroundHandler.obtainMessage(messageSlot, task);
      backgroundHandler.sendMessageAtFrontOfQueue(msg);
      messageSlot++;
      messageSlot %= maxSlots;
    }
  }

  private static ProgressBar findProgressBar(View view) {
    return findChildOfType(view, ProgressBar.class);
  }

  /**
   * loads the bitmap on the background thread and shows it.
   */
  private void loadAndShowBitmap(DownloadTask task) {
    Bitmap bitmap = getCachedBitmap(task.getUrl());
    if (bitmap == null) {
      /**
       * we load it and put it in the cache
       */
      bitmap = loadBitmap(task.getUrl());
      if (processor != null) bitmap = processor.process(bitmap);
      if (useDiskCache) diskCache.addBitmapToCache(task.getUrl(), bitmap, task.getCachePriority());
    }
    if (bitmap != null) {
      showBitmapFromTask(task, bitmap);
    } else {
      if (debugEnabled || DebugFlags.errors) Log.e(logTag, "run bitmapInfo null " + bitmap);
    }
    removeTaskWhenFinished(task);
  }

  /**
   * Runs on a pool thread. The task's views stop counting as waiting, the delay is adjusted to the
   * number still waiting, the bitmap is fetched and shown unless the task was cancelled meanwhile,
   * and the task is always removed afterwards.
   */
  private void runTask(final DownloadTask task) {
    if (debugEnabled || DebugFlags.verbose) Log.d(logTag, "runTask " + task.getUrl());
    for (View view : task.getViews()) {
      removeBenchmark(view.hashCode());
    }
    if (!task.isCancelled()) {
      task.markLaunched();
      // Example: with 8 threads, 8 or more views still waiting keeps the 800 ms delay; fewer drops
      // it back to 200 ms.
      if (benchmarkIds.size() >= threadCount) {
        sendDelay = 800;
      } else if (!benchmarkDisabled) {
        sendDelay = 200;
      }
      Bitmap bitmap;
      // The bitmap is scaled to the largest attached view, so one bitmap serves every view that
      // joined the task.
      if (scaleToView && task.getViewCount() > 0) {
        View view = findLargestView(task.getViews());
        if (view != null) {
          bitmap = getCachedScaledBitmap(task.getUrl(), view.getWidth(), view.getHeight());
          if (bitmap == null) {
            if (debugEnabled || DebugFlags.verbose)
              Log.d(logTag, "runTask " + task.getUrl() + " not found in cache");
            bitmap = getBitmap(task.getUrl(), task.getCachePriority(), view.getWidth(),
                view.getHeight());
          }
        } else {
          bitmap = null;
        }
      } else {
        bitmap = getCachedBitmap(task.getUrl());
        if (bitmap == null) {
          if (debugEnabled || DebugFlags.verbose)
            Log.d(logTag, "runTask " + task.getUrl() + " not found in cache");
          bitmap = getBitmap(task.getUrl(), task.getCachePriority());
        }
      }
      // The task is checked again because a view may have been detached while the bitmap was
      // loading.
      if (!task.isCancelled()) {
        if (bitmap != null) {
          if (listener != null) {
            final Bitmap loadedBitmap = bitmap;
            mainHandler.post(new Runnable() {

              @Override
              public void run() {
                listener.onLoadingComplete(task.getUrl(), loadedBitmap);
              }
            });
          }
          showBitmapFromTask(task, bitmap);
        } else {
          if (debugEnabled || DebugFlags.errors)
            Log.e(logTag, "runTask " + task.getUrl() + " couldn't be download nor get from cache");
        }
      } else {
        if (debugEnabled || DebugFlags.verbose) Log.d(logTag, "runTask " + task.getUrl() + " cancelled");
      }
      removeTaskWhenFinished(task);
      if (completionListener != null) {
        // A null bitmap, including one left null by unmeasured views, is reported as an error on
        // the main handler.
        if (bitmap == null) {
          mainHandler.post(new Runnable() {

            @Override
            public void run() {
              completionListener.onError(task.getUrl());
            }
          });
        }
        // all tasks done and no view waiting anymore
        if (urlTasks.size() == 0 && (benchmarkIds == null || benchmarkIds.size() == 0)) {
          mainHandler.post(new Runnable() {

            @Override
            public void run() {
              completionListener.onFinished();
            }
          });
        }
      }
    }
  }

  private void showBitmapFromTask(DownloadTask task, Bitmap bitmap) {
    if (debugEnabled || DebugFlags.trace) Log.v(logTag, "showBitmap " + task.getViews().size() + " imageviews");
    if (task.getViewCount() == 0) if (debugEnabled || DebugFlags.verbose) Log.d(logTag, "showBitmapFromTask error no image view");
    for (View view : task.getViews()) {
      // Each display goes to the front of the main queue, ahead of other pending work on that
      // thread.
      mainHandler.postAtFrontOfQueue(new ShowBitmapRunnable(view, task, bitmap, displayer, viewResolver));
    }
  }

  /**
   * Displays one bitmap in one view on the main thread, checking that the view still belongs to
   * the task at the moment it runs.
   */
  static final class ShowBitmapRunnable implements Runnable {

    private View view;
    private DownloadTask task;
    private Bitmap bitmap;
    private ImageViewListener listener;
    private ViewResolver viewFinder;

    public ShowBitmapRunnable(View view, DownloadTask task, Bitmap bitmap,
        ImageViewListener listener, ViewResolver viewFinder) {
      this.view = view;
      this.task = task;
      this.bitmap = bitmap;
      this.listener = listener;
      this.viewFinder = viewFinder;
    }

    @Override
    public void run() {
      // The view may have been detached or moved to another url between posting and running; in
      // that case nothing is shown.
      if (task.containsView(view)) {
        ImageDownloader.showBitmap(view, task.getUrl(), bitmap, listener, viewFinder);
      } else {
        if (DebugFlags.errors) Log.e(logTag, "run imageview not in list");
      }
      // References are cleared after the run so the posted runnable does not keep the view and
      // bitmap alive.
      view = null;
      task = null;
      bitmap = null;
      listener = null;
      viewFinder = null;
    }
  }

  /**
   * Looks in three places in order: the memory cache by suffixed key, the disk cache at the
   * requested size, and then the superclass cached lookup by bare url. Null means all three
   * missed.
   */
  protected Bitmap getCachedScaledBitmap(String url, int width, int height) {
    Bitmap bitmap = null;
    BitmapInfo bi = useMemoryCache ? memoryCache.getBitmapInfo(url+getKeySuffix()) : null;
    if (bi == null) {
      if (useDiskCache) {
        bi = diskCache.getBitmapInfo(url+getKeySuffix(), width, height);
      }
    }
    if(bi==null){
      bitmap = super.getCachedBitmap(url);
    }
    if(bi!=null){
      bitmap = bi.getBitmap();
    }
    return bitmap;
  }

  @Override
  protected void finalize(){
    if (debugEnabled || DebugFlags.trace) Log.v(logTag, "finalize");
    // Ends the instance if finish was never called, so the thread, the pool and the instance count
    // are still released.
    if(!finished){
      finish();
    }
  }

  /**
   * Lets attachToRunningTask report back to downloadWithPriority whether the view joined a task.
   */
  class AttachResult {
    public boolean attached;

    public AttachResult(boolean attached) {
      this.attached = attached;
    }

  }

}
