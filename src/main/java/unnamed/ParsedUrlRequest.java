/*
 * Splits a full URL into a path prefix and a query suffix using a regex. The pattern comes from
 * HexCipher.decrypt, using the package string of ActivitySplash and a string resource. The prefix
 * is appended to the parent class's base URL, and the suffix is parsed into name/value pairs.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;
import com.prinevan.activity.ActivitySplash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsedUrlRequest extends FormParams implements Serializable {
    private static final String TAG = ParsedUrlRequest.class.getSimpleName();
    private String prefix, suffix;

    public ParsedUrlRequest(Context context, String url) {
        boolean hasParsed = false;

        // Any exception from decrypting or compiling the pattern is printed and swallowed. The
        // constructor then ends in the IllegalArgumentException below.
        try {
            String digits = HexCipher.decrypt(ActivitySplash.class.getPackage().toString(),
                    context.getString(R.string.aes_n));
            Pattern pattern = Pattern.compile(digits);
            Matcher matcher = pattern.matcher(url);
            // matches() requires the whole URL to fit the pattern. The pattern must also have
            // exactly two groups, or the URL counts as unparsed.
            if (matcher.matches() && matcher.groupCount() == 2) {
                hasParsed = true;
                prefix = matcher.group(1);
                suffix = matcher.group(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!hasParsed) {
            throw new IllegalArgumentException("aucun ? dans les arguments");
        }
    }

    @Override
    protected void addParams(ArrayList<String> queryNames, ArrayList<String> queryValues) {
        parseQuery(suffix, queryNames, queryValues);
    }

    @Override
    public String getBaseUrl(Context context) {
        // The result is the FormParams base URL followed by the captured prefix.
        String baseUrl = super.getBaseUrl(context);
        return baseUrl + prefix;
    }
}
