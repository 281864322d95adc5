/*
 * Request for a profile file: it sends no parameters, puts the file name in the URL after two
 * decrypted resource strings, and uses the user agent from SessionUtils.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinevan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileXmlRequest extends RequestParams implements Serializable {
    private static final String TAG = ProfileXmlRequest.class.getSimpleName();

    private String fileName;

    public ProfileXmlRequest(String profileName) {
        // Null or empty names are refused with IllegalArgumentException.
        if (TextUtils.isEmpty(profileName))
            throw new IllegalArgumentException("The username cannot be null/empty");

        // The suffix test is case-sensitive: member becomes member.xml and member.xml is kept, but
        // member.XML becomes member.XML.xml.
        if (!profileName.endsWith(".xml"))
            fileName = profileName + ".xml";
        else
            fileName = profileName;
    }

    @Override
    protected void addParams(ArrayList<String> names, ArrayList<String> values) {
    }

    @Override
    public String getBaseUrl(Context context) {
        String newUrl = StringUtils.getString(context, R.string.aes_1);

        return newUrl + StringUtils.getString(context, R.string.aes_13) + fileName;
    }

    @Override
    public String getUserAgent(Context context) {
        return SessionUtils.buildUserAgent(context);
    }
}
