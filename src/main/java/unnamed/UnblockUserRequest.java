/*
 * Builds the parameters for removing one user from another user's block list, sending id_user and
 * id_user_indesirable.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class UnblockUserRequest extends FormParams implements Serializable {

    private static final String TAG = UnblockUserRequest.class.getSimpleName();
    private String userId;
    private String blockedUserId;

    public UnblockUserRequest(String userId, String blockedUserId) {
        // Only the constructor checks the ids for emptiness. setBlockedUserId accepts any value
        // later, including null.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(blockedUserId)) {
            throw new IllegalArgumentException("The params are null or not valid");
        }

        this.userId = userId;
        setBlockedUserId(blockedUserId);
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("id_user_indesirable");
        // The value is read through the getter, so a later setBlockedUserId call changes what gets
        // sent.
        queryValues.add(getBlockedUserId());
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_9);
    }

    public void setBlockedUserId(String blockedUserId) {
        this.blockedUserId = blockedUserId;
    }

    public String getBlockedUserId() {
        return blockedUserId;
    }
}
