/*
 * Loader for profile XML: JvmpHttpWrapper fetches it, ProfileResponseParser parses it, and
 * getProfileResponse hands the result out, with getResult delegating there.
 */
package unnamed;

import android.content.Context;

public class ProfileXmlRemoteLoader extends RemoteLoader {
    private static final String TAG = ProfileXmlRemoteLoader.class.getSimpleName();


    public ProfileXmlRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getProfileResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Returns a ProfileResponse only for this loader's own request code; for any other code, or
     * when the result is null or of another type, it returns null.
     */
    public ProfileResponse getProfileResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof ProfileResponse)
                return (ProfileResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new ProfileResponseParser();
    }
}
