/*
 * A request with three fixed parameters, one of them a per-instance nonce, sent to a URL taken
 * from a single resource string.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class NonceRequest extends RequestParams implements Serializable {
    private static final String TAG = NonceRequest.class.getSimpleName();

    /**
     * The cast binds before the mask, keeping the low 16 bits of the millisecond clock, so the
     * range is 0 to 65535; for example, 70000 ms gives 4464.
     */
    private int nonce = (int) new Date().getTime() & 0xFFFF;

    @Override
    protected void addParams(ArrayList<String> names, ArrayList<String> values) {
        // Clearing the lists first means only S, C and D go out, whatever the lists held before.
        names.clear();
        values.clear();
        names.add("S");
        values.add("012");
        names.add("C");
        values.add("308");
        names.add("D");
        values.add(String.valueOf(nonce));
    }

    @Override
    public String getBaseUrl(Context context) {
        String host = "";
        host += StringUtils.getString(context, R.string.aes_19);
        return host;
    }
}
