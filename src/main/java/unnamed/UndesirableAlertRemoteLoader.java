/*
 * Loader for an undesirable alert: a JvmpHttpWrapper connection, an UndesirableAlertParser, and a
 * getResult that filters by request code and result type.
 */
package unnamed;

import android.content.Context;

public class UndesirableAlertRemoteLoader extends RemoteLoader {
    private static final String TAG = UndesirableAlertRemoteLoader.class.getSimpleName();

    public UndesirableAlertRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int requestCode) {
        // The parameter hides the field, so this.requestCode is the loader's own; a mismatch, or a
        // result that is not an UndesirableAlertResponse, returns null.
        if (this.requestCode == requestCode) {
            if (result instanceof UndesirableAlertResponse)
                return result;
        }

        return null;
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    @Override
    protected ResponseParser createParser() {
        return new UndesirableAlertParser();
    }
}
