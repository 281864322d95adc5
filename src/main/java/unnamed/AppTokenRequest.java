/*
 * Builds the parameters that send a user id and an app token to the server, with the app type
 * fixed to "android". The request URL is two string resources joined together.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class AppTokenRequest extends FormParams implements Serializable {
    private static final String TAG = AppTokenRequest.class.getSimpleName();

    private String userId;
    private String token;

    public AppTokenRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        // Each name is added together with its value, so a given index in queryNames and in
        // queryValues always refers to the same parameter.
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("app_type");
        queryValues.add("android");

        queryNames.add("app_token");
        queryValues.add(token);
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_7);
    }
}
