/*
 * Points at an endpoint made from two string resources and adds no parameters of its own.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NoParamRequest extends FormParams implements Serializable {

    private static final String TAG = ReadDiscussionRequest.class.getSimpleName();

    /**
     * Left empty on purpose: this request contributes no name/value pairs.
     */
    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
    }

    @Override
    public String getBaseUrl(Context context) {
        return StringUtils.getString(context, R.string.aes_1)
                + StringUtils.getString(context, R.string.aes_18);
    }
}
