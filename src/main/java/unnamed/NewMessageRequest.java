/*
 * Builds the form for a new message. The constructor checks that the user id, pseudo, message and
 * every recipient are non-empty. It then stamps the request with a seconds timestamp and a hash
 * over that timestamp and the user id, failing outright if hashing fails. addParams merges those
 * values with fields parsed from control, and getBaseUrl joins two resource strings read through
 * StringUtils.getString.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NewMessageRequest extends FormParams implements Serializable {
    private static final String TAG = NewMessageRequest.class.getSimpleName();

    private String userId;
    private String pseudo;
    private String[] allDest;
    private String subject;
    private String message;
    private String code;
    private String control;
    private String tmp, hash;

    public NewMessageRequest(Context context, String userId, String pseudo, String[] allDest, String subject, String message, String code, String control) {
        init(context, userId, pseudo, allDest, subject, message, code, control);
    }

    private void init(Context context, String userId, String pseudo, String[] allDest, String subject, String message, String code, String control) {
        checkNotEmpty(userId, getUserIdKey());
        checkNotEmpty(pseudo, getPseudoKey());
        checkNotEmpty(message, getMessageKey());
        // A null allDest throws NullPointerException here; an empty array passes with no check and
        // is later sent as an empty all_dest.
        for (String dest : allDest)
            checkNotEmpty(dest, getAllDestKey());

        this.userId = userId;
        this.pseudo = pseudo;
        this.allDest = allDest;
        this.subject = subject;
        this.message = message;
        this.code = code;
        this.control = control;

        // tmp is computed once, so the timestamp that is sent and the one that is hashed are the
        // same value.
        tmp = currentTimestamp();

        String s = buildHashSource(context, tmp, this.userId);
        try {
            hash = Crypto.hash(s);
        } catch (Exception e) {
            e.printStackTrace();
            // A hash failure aborts construction with IllegalStateException, so no request object
            // exists without a control value.
            throw new IllegalStateException("hash n'a pu etre construit");
        }
    }

    private void checkNotEmpty(String id, String label) {
        if (TextUtils.isEmpty(id))
            throw new IllegalArgumentException(String.format("The param %s is null or not valid", label));
    }

    private String getUserIdKey() {
        return "id_user";
    }

    private String getPseudoKey() {
        return "pseudo";
    }

    private String getAllDestKey() {
        return "all_dest";
    }

    private String getSubjectKey() {
        return "sujet";
    }

    private String getMessageKey() {
        return "yournewmessage";
    }

    private String getCodeKey() {
        return "code";
    }

    private String getTmpKey() {
        return "tmp";
    }

    private String getControlKey() {
        return "control";
    }

    /**
     * The format arguments go userId first and tmp second, the opposite order to
     * DiscussionReplyRequest.
     */
    protected String buildHashSource(Context context, String tmp, String userId) {
        return String.format(StringUtils.getString(context, R.string.aes_f), userId, tmp);
    }

    @Override
    protected void addParams(ArrayList<String> names, ArrayList<String> values) {
        // Fields from control come first; the keys this request sets itself are removed, so each
        // is sent once with the value held here.
        parseQuery(control, names, values);
        removeParam(names, values, getUserIdKey());
        removeParam(names, values, getPseudoKey());
        removeParam(names, values, getAllDestKey());
        removeParam(names, values, getSubjectKey());
        removeParam(names, values, getMessageKey());
        removeParam(names, values, getCodeKey());

        names.add(getUserIdKey());
        values.add(userId);
        names.add(getPseudoKey());
        values.add(pseudo);
        names.add(getAllDestKey());
        // Recipients are joined with semicolons, so {a, b} becomes a;b.
        values.add(StringUtils.join(allDest, ";"));
        names.add(getMessageKey());
        values.add(message);
        // Subject and code are optional and are left out entirely when null or empty.
        if (!TextUtils.isEmpty(subject)) {
            names.add(getSubjectKey());
            values.add(subject);
        }

        if (!TextUtils.isEmpty(code)) {
            names.add(getCodeKey());
            values.add(code);
        }

        // This is a substring test on the raw control text: if it mentions tmp anywhere, no
        // timestamp is appended, and the same holds for control and the hash below.
        if (TextUtils.isEmpty(control) || !control.contains(getTmpKey())) {
            names.add(getTmpKey());
            values.add(tmp);
        }

        if (TextUtils.isEmpty(control) || !control.contains(getControlKey())) {
            names.add(getControlKey());
            values.add(hash);
        }
    }

    @Override
    public String getBaseUrl(Context context) {
        String host = StringUtils.getString(context, R.string.aes_1);
        return host + StringUtils.getString(context, R.string.aes_11);
    }

    /**
     * Seconds since the epoch, truncated; 12345678 ms gives 12345.
     */
    protected String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
