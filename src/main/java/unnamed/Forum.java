/*
 * Forum entry read from XML by XStream. Its fields get values only through the aliases registered
 * here, so an absent element leaves its getter returning null.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class Forum implements Serializable {
    private static final long serialVersionUID = 1L;
    @SuppressWarnings("unused")
    private static final boolean VERBOSE = true;
    private static final String TAG = Forum.class.getSimpleName();

    private String mNomForum;
    private String mLienForum;

    /**
     * Must be applied to the XStream instance before fromXML, or the forum, nom_forum and
     * lien_forum elements are not mapped.
     */
    public static void registerAliases(XStream xStream) {
        xStream.alias("forum", Forum.class);
        xStream.aliasField("nom_forum", Forum.class, "mNomForum");
        xStream.aliasField("lien_forum", Forum.class, "mLienForum");
    }

    public String getNomForum() {
        return mNomForum;
    }

    public String getLienForum() {
        return mLienForum;
    }
}
