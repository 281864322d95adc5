/*
 * Loads one discussion through a JvmpHttpWrapper and a DiscussionParser, and returns it through
 * getDiscussion, which getResult calls.
 */
package unnamed;

import android.content.Context;

public class DiscussionRemoteLoader extends RemoteLoader {
    private static final String TAG = DiscussionRemoteLoader.class.getSimpleName();


    public DiscussionRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getDiscussion(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Returns the result as a Discussion only for the matching request code; otherwise, or when
     * the result is null or another type, it returns null.
     */
    public Discussion getDiscussion(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof Discussion)
                return (Discussion) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new DiscussionParser();
    }
}
