/*
 * Loader whose response is read by a ConnectionParser over a JvmpHttpWrapper; getResult forwards
 * to getConnectionResponse, so untyped and typed callers get the same check.
 */
package unnamed;

import android.content.Context;

public class ConnectionRemoteLoader extends RemoteLoader {
    private static final String TAG = ConnectionRemoteLoader.class.getSimpleName();


    public ConnectionRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getConnectionResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Returns the stored result cast to ConnectionResponse when the request code equals this
     * loader's; a different code, a null result or another type yields null, so the cast cannot
     * fail.
     */
    public ConnectionResponse getConnectionResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof ConnectionResponse)
                return (ConnectionResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new ConnectionParser();
    }
}
