package unnamed;

import android.content.Context;

/**
 * Keeps the config connection and result lookup but supplies no parser at all.
 */
public class NoopLoader extends ConfigRemoteLoader {
    private static final String TAG = NoopLoader.class.getSimpleName();


    public NoopLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    protected ResponseParser createParser() {
        return null;
    }
}
