/*
 * Loader whose observe and cache hooks do nothing, creating a RemoveUndesirableRemoteLoader for
 * each task with the inherited context, task id and params.
 */
package unnamed;

import android.content.Context;

import java.util.Observer;

public class RemoveUndesirableLoader extends BaseListLoader {

	private static final String TAG = RemoveUndesirableLoader.class.getSimpleName();

	public RemoveUndesirableLoader(final Context context) {
		super(context);
	}

	@Override
	protected void observeOnce(final int pendingId, final Observer observer) {
	}

	/**
	 * Empty, so any cached content passed in goes unused.
	 */
	@Override
	protected void loadFromCache(final int pendingId, final Object content, final Observer observer) {
	}

	@Override
	protected RemoteLoader createLoader(final int taskId, final RequestParams params) {
		return new RemoveUndesirableRemoteLoader(context, taskId, params);
	}

	@Override
	protected int getMode() {
		// Always 2, the value every loader in this group returns.
		return 2;
	}
}
