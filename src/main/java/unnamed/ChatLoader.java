package unnamed;

import android.content.Context;

public class ChatLoader extends RemoteLoader {
    private static final String TAG = ChatLoader.class.getSimpleName();


    public ChatLoader(Context context, int requestCode, RequestParams params) {
        super(context, requestCode, params);
    }

    @Override
    public Object getResult(int targetRequestCode) {
        return getDisableNotificationResponse(targetRequestCode);
    }

    @Override
    protected HttpConnection createConnection(Context context) {
        return new JvmpHttpWrapper(this.context);
    }

    public DisableNotificationResponse getDisableNotificationResponse(int targetRequestCode) {
        if (requestCode == targetRequestCode) {
            if (result instanceof DisableNotificationResponse)
                return (DisableNotificationResponse) result;
        }

        return null;
    }

    @Override
    protected ResponseParser createParser() {
        return new DisableNotificationParser();
    }
}
