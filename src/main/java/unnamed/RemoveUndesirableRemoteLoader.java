/*
 * Loader for removing an undesirable entry: a JvmpHttpWrapper connection, a RemoveUnwantedParser
 * for the reply, and getRemoveUnwantedResponse as the typed accessor behind getResult.
 */
package unnamed;

import android.content.Context;

public class RemoveUndesirableRemoteLoader extends RemoteLoader {
    private static final String TAG = RemoveUndesirableRemoteLoader.class.getSimpleName();


    public RemoveUndesirableRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getRemoveUnwantedResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Hands out the stored RemoveUnwantedResponse only when targetRequestCode matches; a mismatch,
     * a null result or a result of another type all return null.
     */
    public RemoveUnwantedResponse getRemoveUnwantedResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof RemoveUnwantedResponse)
                return (RemoveUnwantedResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new RemoveUnwantedParser();
    }
}
