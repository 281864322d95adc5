package unnamed;

import android.content.Context;

import java.util.Observer;

public class ListLoaderNine extends BaseListLoader {

	private static final String TAG = ListLoaderNine.class.getSimpleName();

	public ListLoaderNine(final Context context) {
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
		return new NewsLoader(context, taskId, params);
	}

	@Override
	protected int getMode() {
		return 2;
	}
}
