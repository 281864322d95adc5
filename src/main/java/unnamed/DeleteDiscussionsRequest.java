/*
 * Builds the parameters for deleting several discussions for one user in one message box. The
 * discussion ids are sent as one joined value.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class DeleteDiscussionsRequest extends FormParams implements Serializable {

    private static final String TAG = DeleteDiscussionsRequest.class.getSimpleName();

    private String userId;
    private String[] ids;
    private MessageBox box;

    public DeleteDiscussionsRequest(String userId, String[] ids, MessageBox box) {
        // A box is not checked here, but addParams calls box.getValue(). A box must therefore be
        // set before the parameters are built. An empty userId string passes this check; only null
        // is rejected.
        if (userId == null || ids == null || ids.length == 0) {
            throw new IllegalArgumentException("The params are null or not valid");
        }

        this.userId = userId;
        this.ids = ids;
        this.box = box;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("del_discussion");
        // All ids go into the single del_discussion value, separated by "-", rather than as
        // repeated keys.
        queryValues.add(StringUtils.join(ids, "-"));

        queryNames.add("box");
        queryValues.add(box.getValue());
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_5);
    }

}
