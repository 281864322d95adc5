/*
 * Base for request parameters kept as parallel key and value lists that addParams refills on each
 * reload. toQueryString and getCacheKey both reload first, so the getters see current values only
 * after one of those has run.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class RequestParams implements Serializable, ParamsSource {

    private static final String TAG = RequestParams.class.getSimpleName();

    protected ArrayList<String> keys;
    protected ArrayList<String> values;

    public RequestParams() {
        super();
        keys = new ArrayList<>();
        values = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getKey(int index) {
        return keys.get(index);
    }

    @Override
    public String getValue(int index) {
        return values.get(index);
    }

    @Override
    public String getBaseUrl(Context context) {
        return context.getString(R.string.ws_base);
    }

    @Override
    public String getUserAgent(Context context) {
        return SessionUtils.getUserAgent(context);
    }

    @Override
    public void reload() {
        keys.clear();
        values.clear();
        addParams(keys, values);
    }

    protected abstract void addParams(ArrayList<String> keys,
                                      ArrayList<String> values);

    public int getCacheKey(Context context) {
        // Hashes the base URL followed by the query string, so two params objects with the same
        // URL and pairs share a key. A null query string is appended as the text "null".
        return (getBaseUrl(context) + toQueryString(context)).hashCode();
    }

    @Override
    public String toQueryString(Context context) {
        String result = null;
        reload();
        // Returns null if addParams left the lists with different lengths. Values are appended as
        // given, with no URL encoding.
        if (keys.size() == values.size()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                builder.append(keys.get(i));
                builder.append("=");
                builder.append(values.get(i));
                builder.append("&");
            }
            StringUtils.deleteLastInvalidChar(builder, "&");
            result = builder.toString();
        }
        return result;
    }
}
