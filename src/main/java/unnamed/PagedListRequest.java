/*
 * Builds the parameters for fetching one page of a user's list, as id_user and page. Neither value
 * is checked, so nulls are passed through as they are.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PagedListRequest extends FormParams implements Serializable {

    private static final String TAG = PagedListRequest.class.getSimpleName();

    private String userId;
    private String page;

    public PagedListRequest(String userId, String page) {
        // The setters let one instance be reused for another user or page without building a new
        // request.
        setUserId(userId);
        setPage(page);
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("page");
        // page is kept as a string and sent unchanged.
        queryValues.add(page);
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_6);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
