/*
 * Connects LostPasswordRemoteLoader to the BaseListLoader flow, creating a new remote loader for
 * each request id. The cache and observe-once hooks are empty, so results only come from the
 * remote loader.
 */
package unnamed;

import android.content.Context;

import java.util.Observer;

public class LostPasswordLoader extends BaseListLoader {

    private static final String TAG = LostPasswordLoader.class.getSimpleName();

    public LostPasswordLoader(Context context) {
        super(context);
    }

    @Override
    protected RemoteLoader createLoader(int reqId, RequestParams params) {
        return new LostPasswordRemoteLoader(context, reqId, params);
    }

    @Override
    protected void loadFromCache(int reqId, Object data, Observer observer) {
    }

    @Override
    protected void observeOnce(int reqId, Observer observer) {
    }

    @Override
    protected int getMode() {
        // BaseListLoader interprets mode 2; this subclass only chooses it.
        return 2;
    }

}
