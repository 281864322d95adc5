/*
 * Smiley entry read from XML whose class also acts as the XStream converter for its own timings
 * field. registerAliases maps the code, image, image_count and url elements. A separate Smiley
 * instance turns the timings text into a list of integers.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.SingleValueConverter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Smiley implements SingleValueConverter, Serializable {
    private static final long serialVersionUID = 1723776947718975358L;
    private static final boolean DEBUG = true;
    @SuppressWarnings("unused")
    private static final String TAG = Smiley.class.getSimpleName();

    private String mCode;
    private String mFileName;
    private List<Integer> mTimings;

    private String mUrl;
    private int mImageCount = 0;

    public static void registerAliases(XStream xStream) {
        xStream.alias("smiley", Smiley.class);
        xStream.aliasField("code", Smiley.class, "mCode");
        xStream.aliasField("image", Smiley.class, "mFileName");
        xStream.aliasField("image_count", Smiley.class, "mImageCount");
        xStream.aliasField("url", Smiley.class, "mUrl");
        xStream.registerLocalConverter(Smiley.class, "mTimings", new Smiley());
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public boolean canConvert(Class type) {
        // Accepts any type; registerAliases attaches it to mTimings alone.
        return true;
    }

    @Override
    public Object fromString(String str) {
        // Pieces are split on '+', so "10+20+5" becomes [10, 20, 5]. An empty or non-numeric piece
        // makes parseInt throw NumberFormatException.
        String[] splits = str.split("\\+");
        List<Integer> timings = new LinkedList<>();
        for (String split : splits) {
            timings.add(Integer.parseInt(split));
        }
        return timings;
    }

    @Override
    public String toString(Object obj) {
        return null;
    }
}
