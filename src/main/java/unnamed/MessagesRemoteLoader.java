/*
 * Loads messages through a JvmpHttpWrapper and a MessagesParser; getResult and getMessagesResponse
 * share one check on request code and result type.
 */
package unnamed;

import android.content.Context;

public class MessagesRemoteLoader extends RemoteLoader {
    private static final String TAG = MessagesRemoteLoader.class.getSimpleName();


    public MessagesRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getMessagesResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Null is returned for another request code, or for a result that is null or not a
     * MessagesResponse, so callers must null-check before use.
     */
    public MessagesResponse getMessagesResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof MessagesResponse)
                return (MessagesResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new MessagesParser();
    }
}
