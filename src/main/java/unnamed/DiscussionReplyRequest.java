/*
 * Builds the form for replying in a discussion. The constructor extracts the discussion id, user
 * id and box from the reply link with a regular expression and validates them and the message. It
 * then computes a seconds timestamp and a hash over that timestamp and the user id. addParams
 * later merges these values with the fields carried in control. getBaseUrl joins two resource
 * strings read through StringUtils.getString.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;
import com.prinevan.activity.ActivitySplash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscussionReplyRequest extends FormParams implements Serializable {
    private static final String TAG = DiscussionReplyRequest.class.getSimpleName();

    private String discussionId;
    private String userId;
    private String message;
    private String code;
    private String control;
    private String box;
    /**
     * Both are set once in init: timestamp is the seconds string sent as tmp, and hash is
     * Crypto.hash of the buildHashSource text, sent as control.
     */
    private String timestamp, hash;

    public DiscussionReplyRequest(Context context, String replyLink, String message, String code, String control) {
        init(context, replyLink, message, code, control);
    }

    private void init(Context context, String replyLink, String message, String code, String control) {
        try {
            // The pattern text lives in a resource string that HexCipher decrypts, using the
            // string form of ActivitySplash's package as the key.
            String packageName = ActivitySplash.class.getPackage().toString();
            String regex = HexCipher.decrypt(packageName, context.getString(R.string.aes_m));
            Pattern pattern = Pattern.compile(regex);

            Matcher matcher = pattern.matcher(replyLink);
            // groupCount is fixed by the pattern, so a pattern without exactly three groups, or a
            // link that does not match, leaves all three ids null.
            if (matcher.matches() && matcher.groupCount() == 3) {
                this.discussionId = matcher.group(1);
                this.userId = matcher.group(2);
                this.box = matcher.group(3);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // These checks run after the try block, so a failed decrypt, a bad pattern or an unmatched
        // link all surface here as an IllegalArgumentException naming id_discussion.
        checkNotEmpty(this.discussionId, getDiscussionIdKey());
        checkNotEmpty(this.userId, getUserIdKey());
        checkNotEmpty(this.box, getBoxKey());
        checkNotEmpty(message, getMessageKey());
        this.message = message;
        this.code = code;
        this.control = control;

        timestamp = currentTimestamp();

        String s = buildHashSource(context, timestamp, userId);
        try {
            hash = Crypto.hash(s);
        } catch (Exception e) {
        }
    }

    private void checkNotEmpty(String id, String label) {
        if (TextUtils.isEmpty(id))
            throw new IllegalArgumentException(String.format("The param %s is null or not valid", label));
    }

    private String getDiscussionIdKey() {
        return "id_discussion";
    }

    private String getUserIdKey() {
        return "id_user";
    }

    private String getBoxKey() {
        return "box";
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
     * Fills the resource format with the timestamp first and userId second; subclasses may
     * override this to change the hashed text.
     */
    protected String buildHashSource(Context context, String timestamp, String userId) {
        return String.format(StringUtils.getString(context, R.string.aes_g), timestamp, userId);
    }

    @Override
    protected void addParams(ArrayList<String> names, ArrayList<String> values) {
        // Fields from control are loaded first, and the keys this request owns are then removed,
        // so the values appended below are the ones sent for those keys.
        parseQuery(control, names, values);
        removeParam(names, values, getUserIdKey());
        removeParam(names, values, getDiscussionIdKey());
        removeParam(names, values, getMessageKey());
        removeParam(names, values, getBoxKey());
        removeParam(names, values, getCodeKey());

        names.add(getUserIdKey());
        values.add(userId);
        names.add(getDiscussionIdKey());
        values.add(discussionId);
        names.add(getMessageKey());
        values.add(message);
        names.add(getBoxKey());
        values.add(box);

        if (!TextUtils.isEmpty(code)) {
            names.add(getCodeKey());
            values.add(code);
        }

        // This is a plain substring test: a control such as a=1&tmp=9 contains tmp, so no second
        // tmp entry is appended.
        if (TextUtils.isEmpty(control) || !control.contains(getTmpKey())) {
            names.add(getTmpKey());
            values.add(timestamp);
        }

        // The same rule applies to the hash: it is appended under control only when the control
        // text is empty or lacks that word.
        if (TextUtils.isEmpty(control) || !control.contains(getControlKey())) {
            names.add(getControlKey());
            values.add(hash);
        }
    }

    @Override
    public String getBaseUrl(Context context) {
        String host = StringUtils.getString(context, R.string.aes_1);
        return host + StringUtils.getString(context, R.string.aes_17);
    }

    /**
     * Whole seconds since the epoch, as decimal text; 12345678 ms gives 12345.
     */
    protected String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
