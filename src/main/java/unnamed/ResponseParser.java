/*
 * Turns a response body stream into a model object for RemoteLoader.
 */
package unnamed;

import java.io.InputStream;

public abstract class ResponseParser {
    private static final String TAG = ResponseParser.class.getSimpleName();

    public abstract Object parse(InputStream content);
}
