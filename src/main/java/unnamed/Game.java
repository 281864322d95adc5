/*
 * Game entry read from XML by XStream. Its fields are filled only through these aliases, and an
 * element missing from the XML leaves its getter returning null.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class Game implements Serializable {
    private static final long serialVersionUID = 1L;
    @SuppressWarnings("unused")
    private static final boolean VERBOSE = true;
    private static final String TAG = Game.class.getSimpleName();

    private String mNomJeu;
    private String mLienJeu;

    /**
     * Call this before fromXML so that jeu, nom_jeu and lien_jeu map onto this class.
     */
    public static void registerAliases(XStream xStream) {
        xStream.alias("jeu", Game.class);
        xStream.aliasField("nom_jeu", Game.class, "mNomJeu");
        xStream.aliasField("lien_jeu", Game.class, "mLienJeu");
    }

    public String getNomJeu() {
        return mNomJeu;
    }

    public String getLienJeu() {
        return mLienJeu;
    }
}
