/*
 * Builds a request carrying only a user id, sent as id_user to the endpoint from aes_1 plus aes_8.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class UserRequest extends FormParams implements Serializable {

    private static final String TAG = UserRequest.class.getSimpleName();

    private String userId;

    public UserRequest(String userId) {
        // A null or empty id fails at construction, so addParams always has a non-empty id to
        // send.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("The params are null or not valid");
        }

        this.userId = userId;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_8);
    }
}
