/*
 * Search form carrying the user id and the search text, sent to the URL made of two decrypted
 * resource strings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchRequest extends FormParams implements Serializable {
    private static final String TAG = SearchRequest.class.getSimpleName();

    private String userId;
    private String search;

    public SearchRequest(String userId, String search) {
        // Both values must be non-empty, so a blank search is rejected before any request is
        // built.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(search))
            throw new IllegalArgumentException("The params are null or not valid");

        this.userId = userId;
        this.search = search;
    }

    @Override
    protected void addParams(ArrayList<String> names, ArrayList<String> values) {
        // Unlike the message requests, nothing is parsed from a control string; only these two
        // fields are added.
        names.add("id_user");
        values.add(userId);
        names.add("search");
        values.add(search);
    }

    @Override
    public String getBaseUrl(Context context) {
        String host = StringUtils.getString(context, R.string.aes_1);
        return host + StringUtils.getString(context, R.string.aes_10);
    }
}
