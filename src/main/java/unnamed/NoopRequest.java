/*
 * Extends RequestParams directly rather than FormParams. Its URL comes from a single resource,
 * with no aes_1 prefix in front of it.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NoopRequest extends RequestParams implements Serializable {

    private static final String TAG = NoopRequest.class.getSimpleName();

    /**
     * Contributes no parameters; the whole request is defined by its base URL.
     */
    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
    }

    @Override
    public String getBaseUrl(Context context) {
        String baseUrl = "";
        baseUrl += StringUtils.getString(context, R.string.aes_21);
        return baseUrl;
    }

}
