/*
 * Builds the parameters that ask for one message by its id for a given user.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageRequest extends FormParams implements Serializable {

    private static final String TAG = MessageRequest.class.getSimpleName();

    private String userId;
    private String messageId;

    public MessageRequest(String userId, String messageId) {
        // Both ids must be non-null and non-empty. Otherwise construction fails, and no request
        // with a missing id can reach addParams.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(messageId)) {
            throw new IllegalArgumentException("The params are null or not valid");
        }

        this.userId = userId;
        this.messageId = messageId;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("id_message");
        queryValues.add(messageId);
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_14);
    }

}
