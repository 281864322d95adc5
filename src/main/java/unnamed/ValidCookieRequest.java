package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Builds the parameters that send a stored session token, a user id, an app token and a
 * notification flag, with app_type fixed to "android". Nothing is checked at construction.
 */
public class ValidCookieRequest extends FormParams implements Serializable {
    private static final String TAG = ValidCookieRequest.class.getSimpleName();

    private String sessionToken;
    private String userId;
    private String appToken;
    private boolean notify;

    public ValidCookieRequest(String sessionToken, String userId, String appToken, boolean notify) {
        this.sessionToken = sessionToken;
        this.userId = userId;
        this.appToken = appToken;
        this.notify = notify;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        // The session token is sent under "newnom", the same key LoginRequest uses for the pseudo.
        queryNames.add("newnom");
        queryValues.add(sessionToken);

        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("app_type");
        queryValues.add("android");

        queryNames.add("app_token");
        // A null or empty appToken is sent as "", so app_token always has a non-null value.
        if (TextUtils.isEmpty(appToken)) {
            queryValues.add("");
        } else {
            queryValues.add(appToken);
        }

        queryNames.add("notification");
        // The flag is encoded as "1" for true and "0" for false.
        queryValues.add(notify ? "1" : "0");
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_3);
    }
}
