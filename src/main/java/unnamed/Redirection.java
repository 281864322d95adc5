/*
 * Single-field XML model: a <redirection> element whose <url> child becomes the value returned by
 * getUrl.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class Redirection implements Serializable {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private static final String TAG = Redirection.class.getSimpleName();

    @SuppressWarnings("unused")
    private static final boolean VERBOSE = true;

    private String mUrl;

    /**
     * register xml element bindings.
     */
    public static void registerAliases(XStream xStream) {
        xStream.alias("redirection", Redirection.class);
        xStream.aliasField("url", Redirection.class, "mUrl");
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Output looks like "Redirection -- mUrl=" followed by the URL, or by "null" when no url
        // element was read.
        builder.append(TAG).append(" -- ");
        builder.append("mUrl=").append(mUrl);
        return builder.toString();
    }
}
