/*
 * Request parameters for a single call: one email_pseudo pair, sent to the URL formed by the base
 * address followed by the ws_passperdu string resource.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ForgotPasswordParams extends RequestParams implements Serializable {
    @SuppressWarnings("unused")
    private static final String TAG = ForgotPasswordParams.class.getSimpleName();

    private String email;

    public ForgotPasswordParams(String email) {
        super();
        // Rejecting null here means addParams never adds a null value to the key and value lists.
        if (email == null) {
            throw new IllegalArgumentException("argument must not be null");
        }
        this.email = email;
    }

    @Override
    protected void addParams(ArrayList<String> keys, ArrayList<String> values) {
        keys.add("email_pseudo");
        values.add(email);
    }

    @Override
    public String getBaseUrl(Context context) {
        StringBuilder url = new StringBuilder();
        url.append(super.getBaseUrl(context));
        url.append(context.getString(R.string.ws_passperdu));
        return url.toString();
    }
}
