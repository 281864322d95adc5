/*
 * Builds the parameters for reporting a user and, separately, for blocking a user; either part can
 * be used or both. setAlert and setBlockedUser each record a timestamp in seconds and a hashed key
 * made from a format-string resource. These setters must be called before addParams, because only
 * the parts they filled in are sent. Without either call, only id_user and pseudo go out.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportUserRequest extends FormParams implements Serializable {

    private static final String TAG = ReportUserRequest.class.getSimpleName();
    private String userId;
    private String pseudo;
    private String reason;
    private String alertTime;
    private String alertKey;
    private String blockedUserId;
    private String blockedPseudo;
    private String blockedTime;
    private String blockedKey;

    public ReportUserRequest(String userId, String pseudo) {
        this.userId = userId;
        this.pseudo = pseudo;
    }

    /**
     * The arguments go into String.format in the order discussionId, messageId, time; the format
     * specifiers of the resource decide where each appears. If formatting or hashing throws, the
     * error is printed and null is returned.
     */
    private String buildAlertKey(Context context, String time, String discussionId, String messageId) {
        String key = null;
        try {
            String pepper = StringUtils.getString(context, R.string.aes_c);
            key = String.format(pepper, discussionId, messageId, time);
            key = Crypto.hash(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return key;
    }

    /**
     * The arguments go in the order time, userId, pseudo, which differs from the alert key. On any
     * exception the key is null.
     */
    private String buildBlockKey(Context context, String time, String userId, String pseudo) {
        String key = null;
        try {
            String pepper = StringUtils.getString(context, R.string.aes_d);
            key = String.format(pepper, time, userId, pseudo);
            key = Crypto.hash(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return key;
    }

    /**
     * Each call takes a new timestamp and recomputes the key, so the key always matches the stored
     * time.
     */
    public void setBlockedUser(Context context, String userId, String pseudo) {
        this.blockedUserId = userId;
        this.blockedPseudo = pseudo;
        this.blockedTime = currentTimestamp();
        this.blockedKey = buildBlockKey(context, blockedTime, blockedUserId, blockedPseudo);
    }

    /**
     * discussionId and messageId are used only to build the key and are not stored. Calling
     * setAlert with an empty reason sets time and key, but the alert part is not sent.
     */
    public void setAlert(Context context, String reason, String discussionId, String messageId) {
        this.reason = reason;
        this.alertTime = currentTimestamp();
        this.alertKey = buildAlertKey(context, alertTime, discussionId, messageId);
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        queryNames.add("id_user");
        queryValues.add(userId);

        queryNames.add("pseudo");
        queryValues.add(pseudo);

        // alert ?
        if (!TextUtils.isEmpty(reason)) {
            queryNames.add("motif");
            queryValues.add(reason);

            queryNames.add("time_alerte");
            queryValues.add(alertTime);

            queryNames.add("key_alerte");
            queryValues.add(alertKey);
        }

        // block user ?
        if (!TextUtils.isEmpty(blockedUserId)) {
            queryNames.add("pseudo_indesirable");
            queryValues.add(blockedPseudo);

            queryNames.add("id_user_indesirable");
            queryValues.add(blockedUserId);

            queryNames.add("time_indesirable");
            queryValues.add(blockedTime);

            queryNames.add("key_indesirable");
            queryValues.add(blockedKey);
        }
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_15);
    }

    protected String currentTimestamp() {
        // Whole seconds, e.g. 1500 ms gives "1". It is protected, so a subclass can supply a
        // different time.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

}
