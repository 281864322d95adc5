/*
 * Loader for pseudo suggestions, combining a JvmpHttpWrapper connection with a
 * PseudoSuggestionParser; getResult returns whatever getPseudoSuggestionResponse finds.
 */
package unnamed;

import android.content.Context;

public class PseudoSuggestionRemoteLoader extends RemoteLoader {
    private static final String TAG = PseudoSuggestionRemoteLoader.class.getSimpleName();


    public PseudoSuggestionRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getPseudoSuggestionResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    /**
     * The result is returned only when targetRequestCode equals this loader's requestCode and the
     * object is a PseudoSuggestionResponse; otherwise null is returned, including when no result
     * is stored.
     */
    public PseudoSuggestionResponse getPseudoSuggestionResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof PseudoSuggestionResponse)
                return (PseudoSuggestionResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new PseudoSuggestionParser();
    }
}
