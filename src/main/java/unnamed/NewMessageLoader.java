/*
 * Connects NewMessageRemoteLoader to the BaseListLoader flow, creating a new remote loader for
 * each request id. The cache and observe-once hooks do nothing, so nothing is served from cache
 * here.
 */
package unnamed;

import android.content.Context;

import java.util.Observer;

public class NewMessageLoader extends BaseListLoader {

    private static final String TAG = NewMessageLoader.class.getSimpleName();

    public NewMessageLoader(Context context) {
        super(context);
    }

    @Override
    protected RemoteLoader createLoader(int reqId, RequestParams params) {
        return new NewMessageRemoteLoader(context, reqId, params);
    }

    @Override
    protected void loadFromCache(int reqId, Object data, Observer observer) {
    }

    @Override
    protected void observeOnce(int reqId, Observer observer) {
    }

    @Override
    protected int getMode() {
        // The meaning of mode 2 is decided in BaseListLoader.
        return 2;
    }

}
