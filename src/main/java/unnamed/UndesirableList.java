/*
 * Maps a liste_indesirable element to an optional ServerError plus a list of UndesirableUser
 * entries, each read from an indesirable child with no wrapper. ConnectionResponse registers this
 * class so the same element nested in a connection reply parses into it. hasError and
 * getErrorMessage depend only on mErreur, not on whether the list is empty.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class UndesirableList implements Response, Serializable {

    private static final boolean VERBOSE = true;
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = BoiteMessage.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("liste_indesirable", UndesirableList.class);
        
        xstream.aliasField("erreur", UndesirableList.class, "mErreur");
        
        // With no indesirable children the list stays null, so callers of getList must handle null
        // as well as an empty list.
        xstream.addImplicitCollection(UndesirableList.class, "mList", "indesirable", UndesirableUser.class);
        
        UndesirableUser.configureXStream(xstream);
        ServerError.registerAliases(xstream);
    }
    
    private ServerError mErreur;
    private ArrayList<UndesirableUser> mList;

    @Override
    public String getErrorMessage() {
        return this.getError() != null ? this.getError().getTextError() : "";
    }
    @Override
    public boolean hasError() {
        return this.getError() != null;
    }

    public ArrayList<UndesirableUser> getList() {
        return mList;
    }

    @Override
    public ServerError getError() {
        return mErreur;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");
        
        if (mErreur != null) {
            sb.append("mErreur=").append(mErreur.toString()).append("\n");
        }
                
        if (getList() != null) {
            for (UndesirableUser dest: getList()) {
                sb.append("Indesirable=").append(dest).append("\n");
            }
        }
        
        // The trailing marker is appended even when nothing else was.
        sb.append(" -- ");

        return sb.toString();
    }
}
