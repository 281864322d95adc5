/*
 * Loader for deleting discussions: a JvmpHttpWrapper carries the request and a DeleteMessageParser
 * reads the reply, whose type is DeleteMessageResponse rather than a discussion type.
 */
package unnamed;

import android.content.Context;

public class DeleteDiscussionsRemoteLoader extends RemoteLoader {
    private static final String TAG = DeleteDiscussionsRemoteLoader.class.getSimpleName();


    public DeleteDiscussionsRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getDeleteMessageResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Shared by getResult and direct callers; the instanceof test precedes the cast, so a
     * mismatched code, a null result or another type returns null instead of throwing
     * ClassCastException.
     */
    public DeleteMessageResponse getDeleteMessageResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof DeleteMessageResponse)
                return (DeleteMessageResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new DeleteMessageParser();
    }
}
