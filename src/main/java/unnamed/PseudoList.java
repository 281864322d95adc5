/*
 * Holds a flat list of pseudo strings parsed from either a user_ok or a user_erreur element. Each
 * pseudo child becomes one entry of mPseudo, with no wrapper element between them.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class PseudoList implements Serializable {
    private static final boolean VERBOSE = true;
    private static final long serialVersionUID = 1L;
    private static final String TAG = PseudoList.class.getSimpleName();
    
    public static void configureXStream(final XStream xstream) {
        xstream.alias("user_ok", PseudoList.class);
        xstream.alias("user_erreur", PseudoList.class);

        xstream.addImplicitCollection(PseudoList.class, "mPseudo", "pseudo", String.class);
    }
    
    private ArrayList<String> mPseudo;
    
    /**
     * Returns the field itself; it is null when the element had no pseudo children.
     */
    public ArrayList<String> getPseudos() {
        return mPseudo;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");

        if (mPseudo != null) {
            for (String pseudo: mPseudo) {
                sb.append("pseudo=").append(pseudo).append(" ");
            }
        }
        
        return sb.toString();
    }
}
