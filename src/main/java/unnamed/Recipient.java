/*
 * Maps one destinataire XML element, with its pseudo and couleur children, onto two strings;
 * RecipientList registers these aliases when configuring its own.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class Recipient implements Serializable {

    private static final boolean VERBOSE = true;
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = Recipient.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("destinataire", Recipient.class);
        xstream.aliasField("pseudo", Recipient.class, "mPseudo");
        xstream.aliasField("couleur", Recipient.class, "mCouleur");
    }

    private String mPseudo;
    private String mCouleur;
    
    public String getPseudo() {
        return mPseudo;
    }
    
    public String getCouleur() {
        return mCouleur;
    }
    
    @Override
    public String toString() {
        // Example: pseudo "abc" with no couleur element prints as "Recipient -- mPseudo=abc
        // mCouleur=null".
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");
        sb.append("mPseudo=").append(mPseudo).append(" ");
        sb.append("mCouleur=").append(mCouleur);

        return sb.toString();
    }
}
