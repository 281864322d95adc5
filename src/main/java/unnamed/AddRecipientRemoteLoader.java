/*
 * Loader for the add-recipient call: it pairs a JvmpHttpWrapper connection with an
 * AddRecipientParser and exposes the stored result only to a caller whose request code matches
 * this loader's.
 */
package unnamed;

import android.content.Context;

public class AddRecipientRemoteLoader extends RemoteLoader {
    private static final String TAG = AddRecipientRemoteLoader.class.getSimpleName();


    public AddRecipientRemoteLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        // Null comes back for a different request code, or for a result that is null or not an
        // AddRecipientResponse.
        if (requestCode == targetRequestCode && result instanceof AddRecipientResponse)
            return result;

        return null;
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    @Override
    protected ResponseParser createParser() {
        return new AddRecipientParser();
    }
}
