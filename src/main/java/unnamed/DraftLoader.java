package unnamed;

import android.content.Context;

public class DraftLoader extends ConfigRemoteLoader {
    private static final String TAG = DraftLoader.class.getSimpleName();


    public DraftLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    protected ResponseParser createParser() {
        return null;
    }
}
