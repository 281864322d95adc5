/*
 * Loads the undesirable list over a JvmpHttpWrapper, parses it with an UndesirableListParser, and
 * exposes it through getUndesirableList, which getResult calls.
 */
package unnamed;

import android.content.Context;

public class UndesirableListRemoteLoader extends RemoteLoader {
    private static final String TAG = UndesirableListRemoteLoader.class.getSimpleName();


    public UndesirableListRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getUndesirableList(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Returns the UndesirableList only when the request code matches; otherwise, or when the
     * result is null or another type, it returns null.
     */
    public UndesirableList getUndesirableList(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof UndesirableList)
                return (UndesirableList) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new UndesirableListParser();
    }
}
