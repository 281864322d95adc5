/*
 * Loader for undesirable-alert details, using a JvmpHttpWrapper and an UndesirableAlertInfoParser;
 * getUndesirableAlertInfo is both the typed accessor and what getResult returns.
 */
package unnamed;

import android.content.Context;

public class UndesirableAlertInfoRemoteLoader extends RemoteLoader {
    private static final String TAG = UndesirableAlertInfoRemoteLoader.class.getSimpleName();


    public UndesirableAlertInfoRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getUndesirableAlertInfo(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Returns the UndesirableAlertInfo only for a matching request code; a different code, a null
     * result or an object of another type gives null.
     */
    public UndesirableAlertInfo getUndesirableAlertInfo(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof UndesirableAlertInfo)
                return (UndesirableAlertInfo) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new UndesirableAlertInfoParser();
    }
}
