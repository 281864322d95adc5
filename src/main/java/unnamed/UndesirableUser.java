/*
 * Maps one indesirable element's id_user and pseudo_user children onto two strings;
 * UndesirableList registers these aliases for each entry of its list.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class UndesirableUser implements Serializable {

    private static final boolean VERBOSE = true;
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = UndesirableUser.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("indesirable", UndesirableUser.class);
        xstream.aliasField("id_user", UndesirableUser.class, "mIdUser");
        // The XML name here is pseudo_user, unlike the plain pseudo element that Recipient and
        // Sender map to their mPseudo.
        xstream.aliasField("pseudo_user", UndesirableUser.class, "mPseudo");
    }

    private String mIdUser;
    private String mPseudo;
    
    public String getPseudo() {
        return mPseudo;
    }
    
    public String getIdUser() {
        return mIdUser;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");
        // Example: id_user "5" and pseudo_user "abc" print as "UndesirableUser -- mIdUser=5
        // mPseudo=abc".
        sb.append("mIdUser=").append(mIdUser).append(" ");
        sb.append("mPseudo=").append(mPseudo);
        
        return sb.toString();
    }
}
