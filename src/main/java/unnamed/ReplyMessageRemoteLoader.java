/*
 * Loader for replying to a message, with a JvmpHttpWrapper connection and a ReplyMessageParser.
 */
package unnamed;

import android.content.Context;

public class ReplyMessageRemoteLoader extends RemoteLoader {
    private static final String TAG = ReplyMessageRemoteLoader.class.getSimpleName();


    public ReplyMessageRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        // Returns the stored result unchanged, typed as Object, only if the request code matches
        // and the result is a ReplyMessageResponse; otherwise it returns null.
        if (requestCode == targetRequestCode) {
            if (result instanceof ReplyMessageResponse)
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
        return new ReplyMessageParser();
    }
}
