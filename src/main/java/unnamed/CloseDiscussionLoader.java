/*
 * Loader whose observeOnce and loadFromCache hooks are empty; createLoader supplies a
 * CloseDiscussionRemoteLoader for each task id and its params.
 */
package unnamed;

import android.content.Context;

import java.util.Observer;

public class CloseDiscussionLoader extends BaseListLoader {

	private static final String TAG = CloseDiscussionLoader.class.getSimpleName();

	public CloseDiscussionLoader(final Context context) {
		super(context);
	}

	@Override
	protected void observeOnce(final int pendingId, final Observer observer) {
	}

	@Override
	protected void loadFromCache(final int pendingId, final Object content, final Observer observer) {
	}

	@Override
	protected RemoteLoader createLoader(final int taskId, final RequestParams params) {
		// A new remote loader per call, given the inherited context and the task id and params as
		// passed in.
		return new CloseDiscussionRemoteLoader(context, taskId, params);
	}

	@Override
	protected int getMode() {
		// Same fixed mode, 2, as the other loaders in this group.
		return 2;
	}
}
