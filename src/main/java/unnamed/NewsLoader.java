package unnamed;

import android.content.Context;

public class NewsLoader extends RemoteLoader {
    private static final String TAG = NewsLoader.class.getSimpleName();


    public NewsLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int requestCode) {
        if (this.requestCode == requestCode) {
            if (result instanceof DiscussionClosedResponse)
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
        return new DiscussionClosedParser();
    }
}
