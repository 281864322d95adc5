/*
 * A RemoteLoader that talks through an HttpClientBase rather than a JvmpHttpWrapper and supplies
 * no parser, leaving getResult to the inherited implementation.
 */
package unnamed;

import android.content.Context;

public class EmptyLoader extends RemoteLoader {
    private static final String TAG = EmptyLoader.class.getSimpleName();


    public EmptyLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new HttpClientBase(this.context);
    }

    @Override
    protected ResponseParser createParser() {
        return null;
    }
}
