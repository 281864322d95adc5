/*
 * Loader for turning a notification off, using a JvmpHttpWrapper connection and a
 * DisableNotificationParser; the stored result reaches callers through
 * getDisableNotificationResponse, which getResult also uses.
 */
package unnamed;

import android.content.Context;

public class DisableNotificationRemoteLoader extends RemoteLoader {
    private static final String TAG = DisableNotificationRemoteLoader.class.getSimpleName();


    public DisableNotificationRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getDisableNotificationResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * A result is handed out only when targetRequestCode equals this loader's requestCode and the
     * result is a DisableNotificationResponse; for example, asking with code 7 on a loader built
     * with code 5 returns null.
     */
    public DisableNotificationResponse getDisableNotificationResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof DisableNotificationResponse)
                return (DisableNotificationResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new DisableNotificationParser();
    }
}
