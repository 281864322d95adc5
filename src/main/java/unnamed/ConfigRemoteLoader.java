/*
 * Fetches the configuration through a JvmpHttpWrapper and a JvmpConfigParser; getResult delegates
 * to the typed getJvmpConfig, which returns the stored result only when the request code matches
 * and the result is a JvmpConfig.
 */
package unnamed;

import android.content.Context;

public class ConfigRemoteLoader extends RemoteLoader {
    private static final String TAG = ConfigRemoteLoader.class.getSimpleName();


    public ConfigRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getJvmpConfig(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * Typed accessor for callers holding a ConfigRemoteLoader; gives null for another request code
     * or for a missing or differently typed result.
     */
    public JvmpConfig getJvmpConfig(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof JvmpConfig)
                return (JvmpConfig) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new JvmpConfigParser();
    }
}
