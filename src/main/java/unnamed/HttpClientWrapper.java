package unnamed;

import android.content.Context;

/**
 * Client HTTP des requêtes du web service.
 */
public abstract class HttpClientWrapper extends HttpClientBase {

    public HttpClientWrapper(Context context) {
        super(context);
    }
}
