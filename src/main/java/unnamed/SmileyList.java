/*
 * Root <smileys> element of a smiley list, mapped by XStream.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class SmileyList implements Serializable {
    private static final long serialVersionUID = -8556145093353246659L;
    private static final boolean DEBUG = true;
    @SuppressWarnings("unused")
    private static final String TAG = SmileyList.class.getSimpleName();

    private ArrayList<Smiley> mSmileys;

    public static void registerAliases(XStream xStream) {
        xStream.alias("smileys", SmileyList.class);
        // Implicit collection: each <smiley> child sits directly under the root, with no wrapper
        // element, and is added to mSmileys.
        xStream.addImplicitCollection(SmileyList.class, "mSmileys",
                "smiley", Smiley.class);
        Smiley.registerAliases(xStream);
    }

    public ArrayList<Smiley> getSmileys() {
        return mSmileys;
    }

}
