package unnamed;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.concurrent.Future;

/**
 * 
 * This class represents a task running in thread pool. 
 * In case we have multiple view to be reached by one single task, we have used LinkedHashSet.
 * 
 */
class DownloadTask {

	/**
	 * Insertion-ordered set: one task can feed several views, each at most once, kept in the order
	 * they were added.
	 */
	private LinkedHashSet<View> viewSet;
	private String url;
	private Future<?> future;
	private boolean launched;
	private boolean cancelled;
	private int cachePriority;

	/**
	 * 
	 * Constructor of the task.
	 * 
	 * @param view
	 *            : View to be filled with image, may be null
	 * @param url
	 * @param future
	 * @param cachePriority
	 */
	public DownloadTask(View view, String url, Future<?> future,
			int cachePriority) {
		this.viewSet = new LinkedHashSet<View>();
		launched = false;
		cancelled = false;
		// A null view is allowed, and the task then starts with no views.
		if (view != null) {
			viewSet.add(view);
		}
		this.url = url;
		this.future = future;
		this.cachePriority = cachePriority;
	}

	/**
	 * Returns the live set, so changes made through it change the task.
	 */
	public LinkedHashSet<View> getViews() {
		return viewSet;
	}

	public void setFuture(Future<?> future) {
		this.future = future;
	}

	/**
	 * Add a view in the task.
	 * 
	 * @param view
	 * @return true if the view is null or was not yet in the task
	 */
	public boolean addView(View view) {
		// A null view is ignored but still reported as added, so callers need no null check.
		if (view == null) {
			return true;
		}
		return viewSet.add(view);
	}

	public int getViewCount() {
		return viewSet.size();
	}

	public boolean removeView(View view) {
		return viewSet.remove(view);
	}

	public String getUrl() {
		return url;
	}

	public boolean containsView(View view) {
		return viewSet.contains(view);
	}

	public Future<?> getFuture() {
		return future;
	}

	public int getCachePriority() {
		return cachePriority;
	}

	public void markLaunched() {
		this.launched = true;
	}

	public boolean isLaunched() {
		return launched;
	}

	public void markCancelled() {
		this.cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public String toString() {
		return "TaskIdentifier [mViewList=" + viewSet + ", mUrl=" + url
				+ ", mFuture=" + future + ", mCachePriority=" + cachePriority
				+ ", mLaunched=" + launched + ", mCancelled=" + cancelled
				+ "]";
	}

}
