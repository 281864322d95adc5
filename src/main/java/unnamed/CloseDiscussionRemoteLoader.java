/*
 * Loader for closing a discussion, built on RemoteLoader with a JvmpHttpWrapper connection and a
 * DiscussionClosedParser; getResult gates the stored result by request code and type.
 */
package unnamed;

import android.content.Context;

public class CloseDiscussionRemoteLoader extends RemoteLoader {
    private static final String TAG = CloseDiscussionRemoteLoader.class.getSimpleName();


    public CloseDiscussionRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int requestCode) {
        // The parameter shadows the field, hence this.requestCode; a mismatch, or a result other
        // than a DiscussionClosedResponse, gives null.
        if (this.requestCode == requestCode) {
            if (result instanceof DiscussionClosedResponse)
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
        return new DiscussionClosedParser();
    }
}
