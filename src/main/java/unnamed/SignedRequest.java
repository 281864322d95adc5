package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SignedRequest extends FormParams implements Serializable {
    private static final String TAG = SignedRequest.class.getSimpleName();

    private String newName;
    private String hash;
    private String stamp;
    private String code;
    private String appToken;
    private boolean notify;

    public SignedRequest(Context context, String newName, String userId, String code,
                         String appToken, boolean notify) {
        init(context, newName, userId, code, appToken, notify);
    }

    private void init(Context context, String newName, String userId, String code,
                      String appToken, boolean notify) {

        this.newName = newName;
        this.code = code;

        if (!TextUtils.isEmpty(userId)) {
            long millis = new Date().getTime();

            this.stamp = String.valueOf(millis / (long) 1000);

            String toHash = newName
                    + userId
                    + StringUtils.getString(context, R.string.aes_e)
                    + stamp;

            try {
                this.hash = Crypto.hash(toHash);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("hash n'a pu etre construit");
            }
        }

        this.appToken = appToken;
        this.notify = notify;
    }

    protected String nameKey() {
        return "newnom";
    }

    protected String hashKey() {
        return "hash";
    }

    private String stampKey() {
        return "stamp";
    }

    private String codeKey() {
        return "code";
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        addQueryParams(queryNames, queryValues);
        removeParam(queryNames, queryValues, nameKey());
        removeParam(queryNames, queryValues, hashKey());
        removeParam(queryNames, queryValues, stampKey());
        // Avoid `code` params from query string and re-add new value if present.
        removeParam(queryNames, queryValues, codeKey());

        // pour avoir les mêmes paramètres dans le même ordre
        if (!TextUtils.isEmpty(newName)) {
            queryNames.add(nameKey());
            queryValues.add(newName);
        }
        if (!TextUtils.isEmpty(hash)) {
            queryNames.add(hashKey());
            queryValues.add(hash);
        }
        if (!TextUtils.isEmpty(stamp)) {
            queryNames.add(stampKey());
            queryValues.add(stamp);
        }
        if (!TextUtils.isEmpty(code)) {
            queryNames.add(codeKey());
            queryValues.add(code);
        }

        queryNames.add("app_type");
        queryValues.add("android");

        queryNames.add("app_token");
        queryValues.add(appToken);

        queryNames.add("notification");
        queryValues.add(notify ? "1" : "0");
    }

    @Override
    protected void removeParam(ArrayList<String> queryNames, ArrayList<String> queryValues, String name) {
        int pos = queryNames.indexOf(name);
        if (pos != -1) {
            queryNames.remove(pos);
            queryValues.remove(pos);
        }
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_2);
    }

}
