/*
 * Request for a path given either as a full URL or as a path: two host prefixes are stripped, and
 * the rest is placed into a decrypted URL format after a decrypted host.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class UrlPathRequest extends RequestParams implements Serializable {
    private static final String TAG = UrlPathRequest.class.getSimpleName();

    private String path;

    public UrlPathRequest(String path) {
        // String.replace removes every occurrence, not only a leading one, and a null path throws
        // NullPointerException.
        this.path = path.replace("http://www.quabezo.com", "");
        this.path = this.path.replace("http://ws.quabezo.com", "");
    }

    @Override
    protected void addParams(ArrayList<String> names, ArrayList<String> values) {
    }

    @Override
    public String getBaseUrl(Context context) {
        String host = StringUtils.getString(context, R.string.aes_1);
        return host + String.format(StringUtils.getString(context, R.string.aes_20), path);
    }
}
