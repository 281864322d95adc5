package unnamed;

import android.content.Context;

import java.util.Observer;

public class AlertLoader extends BaseListLoader {

    private static final String TAG = AlertLoader.class.getSimpleName();

    public AlertLoader(Context context) {
        super(context);
    }

    @Override
    protected RemoteLoader createLoader(int reqId, RequestParams params) {
        return new ShopLoader(context, reqId, params);
    }

    @Override
    protected void loadFromCache(int reqId, Object data, Observer observer) {
    }

    @Override
    protected void observeOnce(int reqId, Observer observer) {
    }

    @Override
    protected int getMode() {
        return 2;
    }

}
