/*
 * Builds login parameters from a pseudo and an optional password plus a code, an app token and a
 * notification flag. When a password is given, the constructor makes a seconds timestamp and
 * hashes it with the pseudo, the password and a string resource. Only that hash and timestamp are
 * kept; the password itself is not stored. addParams first takes whatever addQueryParams supplies,
 * removes the login keys, and then appends them again in a fixed order.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class LoginRequest extends FormParams implements Serializable {
    private static final String TAG = LoginRequest.class.getSimpleName();

    private String pseudo;
    private String hash;
    private String stamp;
    private String code;
    private String appToken;
    private boolean notify;

    public LoginRequest(Context context, String pseudo, String password, String code,
                         String appToken, boolean notify) {
        init(context, pseudo, password, code, appToken, notify);
    }

    /**
     * With an empty or null password, hash and stamp stay null and are later left out of the
     * parameters. Only pseudo, code, app token and flag are then sent.
     */
    private void init(Context context, String pseudo, String password, String code,
                      String appToken, boolean notify) {

        this.pseudo = pseudo;
        this.code = code;

        if (!TextUtils.isEmpty(password)) {
            long millis = new Date().getTime();

            // Milliseconds are divided into whole seconds, e.g. 12345678 ms becomes "12345". The
            // same stamp is both hashed and sent, so the two stay consistent.
            this.stamp = String.valueOf(millis / (long) 1000);

            String toHash = pseudo
                    + password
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

    /**
     * The name and hash keys are protected and can be overridden, while the stamp and code keys
     * are private and fixed.
     */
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
        // The removals that follow strip the first copy of each login key that addQueryParams
        // added. Otherwise a key could appear twice or in a different position.
        addQueryParams(queryNames, queryValues);
        removeParam(queryNames, queryValues, nameKey());
        removeParam(queryNames, queryValues, hashKey());
        removeParam(queryNames, queryValues, stampKey());
        // Avoid `code` params from query string and re-add new value if present.
        removeParam(queryNames, queryValues, codeKey());

        // pour avoir les mêmes paramètres dans le même ordre
        if (!TextUtils.isEmpty(pseudo)) {
            queryNames.add(nameKey());
            queryValues.add(pseudo);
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
        // appToken is added even when it is null, unlike the optional fields above.
        queryValues.add(appToken);

        queryNames.add("notification");
        queryValues.add(notify ? "1" : "0");
    }

    @Override
    protected void removeParam(ArrayList<String> queryNames, ArrayList<String> queryValues, String name) {
        // Removes only the first entry with this name, and removes it from both lists at the same
        // index so the names and values stay paired.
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
