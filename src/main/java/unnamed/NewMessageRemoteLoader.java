/*
 * Loader for sending a new message, using a JvmpHttpWrapper connection and a NewMessageParser;
 * getResult passes through to getNewMessageResponse.
 */
package unnamed;

import android.content.Context;

public class NewMessageRemoteLoader extends RemoteLoader {
    private static final String TAG = NewMessageRemoteLoader.class.getSimpleName();


    public NewMessageRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getNewMessageResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Casts only after instanceof confirms a NewMessageResponse and the request code matches, and
     * returns null otherwise; for example, a loader built with code 3 returns its result when
     * queried with 3 and null when queried with 4.
     */
    public NewMessageResponse getNewMessageResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof NewMessageResponse)
                return (NewMessageResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new NewMessageParser();
    }
}
