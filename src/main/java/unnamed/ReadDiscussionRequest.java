/*
 * Builds the parameters for reading a discussion in one message box. It asks either for the first
 * view or for messages after a known position, depending on whether a last position is given.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadDiscussionRequest extends FormParams implements Serializable {

    private static final String TAG = ReadDiscussionRequest.class.getSimpleName();

    private String userId;
    private String discussionId;
    private MessageBox box;
    private String lastPosition;

    public ReadDiscussionRequest(String userId, String discussionId, MessageBox box,
                                 String lastPosition) {
        init(userId, discussionId, box, lastPosition);
    }

    private void init(String userId, String discussionId, MessageBox box,
                      String lastPosition) {
        // userId and discussionId must be non-empty and box must be non-null, so box.getValue() in
        // addParams cannot fail. lastPosition may be null or empty.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(discussionId) || box == null) {
            throw new IllegalArgumentException("The params are null or not valid");
        }

        this.userId = userId;
        this.discussionId = discussionId;
        this.box = box;
        this.lastPosition = lastPosition;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("id_discussion");
        queryValues.add(discussionId);

        queryNames.add("box");
        // The box is sent as its code, "1" or "2".
        queryValues.add(box.getValue());

        // The two keys are alternatives: lastPosition null or "" sends nb_clic=0, while "42" sends
        // last_position_message=42. Exactly one of them is ever added.
        if (TextUtils.isEmpty(lastPosition)) {
            queryNames.add("nb_clic");
            queryValues.add("0");
        } else {
            queryNames.add("last_position_message");
            queryValues.add(lastPosition);
        }
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_12);
    }
}
