/*
 * Loader for the lost-password call: JvmpHttpWrapper sends the request, LostPasswordParser reads
 * the reply, and getLostPasswordResponse exposes the result, with getResult delegating there.
 */
package unnamed;

import android.content.Context;

public class LostPasswordRemoteLoader extends RemoteLoader {
    private static final String TAG = LostPasswordRemoteLoader.class.getSimpleName();


    public LostPasswordRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getLostPasswordResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Gives the result as a LostPasswordResponse only when targetRequestCode matches and the
     * stored object has that type; any other case, including a null result, returns null.
     */
    public LostPasswordResponse getLostPasswordResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof LostPasswordResponse)
                return (LostPasswordResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new LostPasswordParser();
    }
}
