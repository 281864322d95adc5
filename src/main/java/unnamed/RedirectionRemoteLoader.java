/*
 * Resolves a redirection; unlike most loaders here, it connects through a JvmpHttpClient, and its
 * RedirectionParser produces a Redirection that is read back through getRedirection.
 */
package unnamed;

import android.content.Context;

public class RedirectionRemoteLoader extends RemoteLoader {
    private static final String TAG = RedirectionRemoteLoader.class.getSimpleName();


    public RedirectionRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getRedirection(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpClient(this.context);
    }

    /**
     * Null is returned for a different request code, or for a result that is null or not a
     * Redirection.
     */
    public Redirection getRedirection(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof Redirection)
                return (Redirection) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new RedirectionParser();
    }
}
