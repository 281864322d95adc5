/*
 * Maps an info_alerte_indesirable element to a discussion id, a message id, a nested Sender and an
 * optional ServerError. configureXStream also registers ServerError and Sender, so one call
 * prepares an XStream for the whole tree. A non-null mErreur drives both hasError and
 * getErrorMessage, and getErrorMessage falls back to an empty string.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class UndesirableAlertInfo implements Response, Serializable {

    private static final boolean VERBOSE = true;
    private static final long serialVersionUID = 1L;
    private static final String TAG = UndesirableAlertInfo.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("info_alerte_indesirable", UndesirableAlertInfo.class);
        xstream.aliasField("id_discussion", UndesirableAlertInfo.class, "mIdDiscussion");
        xstream.aliasField("id_message", UndesirableAlertInfo.class, "mIdMessage");
        xstream.aliasField("expediteur", UndesirableAlertInfo.class, "mExpediteur");
        xstream.aliasField("erreur", UndesirableAlertInfo.class, "mErreur");
        
        ServerError.registerAliases(xstream);
        Sender.configureXStream(xstream);
    }

    private String mIdDiscussion;
    private String mIdMessage;
    private Sender mExpediteur;
    private ServerError mErreur;
    
    @Override
    public String getErrorMessage() {
        return this.getError() != null ? this.getError().getTextError() : "";
    }
    
    @Override
    public boolean hasError() {
        return this.getError() != null;
    }

    public String getIdDiscussion() {
        return mIdDiscussion;
    }
    public String getIdMessage() {
        return mIdMessage;
    }
    @Override
    public ServerError getError() {
        return mErreur;
    }
    /**
     * Null when no expediteur element was present.
     */
    public Sender getExpediteur() {
        return mExpediteur;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");

        // Example: with no erreur and id_discussion "12", the output starts "UndesirableAlertInfo
        // -- mIdDiscussion=12 ".
        if (mErreur != null) {
            sb.append("mErreur=").append(mErreur.toString()).append("\n");
        }
        
        sb.append("mIdDiscussion=").append(getIdDiscussion()).append(" "); 
        sb.append("mIdMessage=").append(getIdMessage()).append(" "); 
        // A null sender prints as "null"; otherwise Sender's own toString is embedded.
        sb.append("mExpediteur=").append(getExpediteur()).append(" ");
        
        return sb.toString();
    }
}
