/*
 * Builds the parameters that send several pseudos for one discussion on behalf of a user.
 * Construction fails early on a missing id or an empty pseudo list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscussionMembersRequest extends FormParams implements Serializable {

    private static final String TAG = DiscussionMembersRequest.class.getSimpleName();

    private String userId;
    private String discussionId;
    private String[] pseudos;

    public DiscussionMembersRequest(String userId, String discussionId, String[] pseudos) {
        // TextUtils.isEmpty rejects both null and "" for the two ids. A pseudos array must hold at
        // least one entry, but the entries themselves are not checked.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(discussionId) || pseudos == null
                || pseudos.length == 0) {
            throw new IllegalArgumentException("The params are null or not valid");
        }

        this.userId = userId;
        this.discussionId = discussionId;
        this.pseudos = pseudos;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("id_discussion");
        queryValues.add(discussionId);

        queryNames.add("tab_pseudo");
        // Every pseudo is sent in one tab_pseudo value, separated by ";".
        queryValues.add(StringUtils.join(pseudos, ";"));
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_16);
    }

}
