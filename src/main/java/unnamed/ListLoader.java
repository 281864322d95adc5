package unnamed;

import android.content.Context;

public class ListLoader extends RemoteLoader {
    private static final String TAG = ListLoader.class.getSimpleName();


    public ListLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof ReplyMessageResponse)
                return result;
        }

        return null;
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new KeyProviderAlt(this.context);
    }

    @Override
    protected ResponseParser createParser() {
        return new ReplyMessageParser();
    }
}
