package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NameChangeRequest extends FormParams implements Serializable {
    private static final String TAG = NameChangeRequest.class.getSimpleName();

    private String newName;
    private String userId;
    private String appToken;
    private boolean notify;

    public NameChangeRequest(String newName, String userId, String appToken, boolean notify) {
        this.newName = newName;
        this.userId = userId;
        this.appToken = appToken;
        this.notify = notify;
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("newnom");
        queryValues.add(newName);

        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("app_type");
        queryValues.add("android");

        queryNames.add("app_token");
        if (TextUtils.isEmpty(appToken)) {
            queryValues.add("");
        } else {
            queryValues.add(appToken);
        }

        queryNames.add("notification");
        queryValues.add(notify ? "1" : "0");
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_3);
    }
}
