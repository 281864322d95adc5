/*
 * Maps the ajout_destinataire XML element onto a response object carrying a discussion id, two
 * PseudoList groups read from user_ok and user_erreur, and an optional ServerError. XStream fills
 * the private fields by reflection, so parsing only works once configureXStream has run on the
 * same XStream instance. A non-null error is what makes hasError true and supplies the text for
 * getErrorMessage.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class AddRecipientResponse implements Response, Serializable {

    private static final boolean VERBOSE = true;
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = AddRecipientResponse.class.getSimpleName();

    /**
     * Call this on the XStream before parsing a reply; it also registers PseudoList and
     * ServerError so the nested user_ok, user_erreur and erreur elements resolve to their types.
     */
    public static void configureXStream(final XStream xstream) {
        xstream.alias("ajout_destinataire", AddRecipientResponse.class);
        xstream.aliasField("id_discussion", AddRecipientResponse.class, "mIdDiscussion");
        xstream.aliasField("user_ok", AddRecipientResponse.class, "mUserOk");
        xstream.aliasField("user_erreur", AddRecipientResponse.class, "mUserErreur");
        xstream.aliasField("erreur", AddRecipientResponse.class, "mErreur");
        
        PseudoList.configureXStream(xstream);
        ServerError.registerAliases(xstream);
    }
    private ServerError mErreur;
    private String mIdDiscussion;
    private PseudoList mUserOk;
    private PseudoList mUserErreur;
    
    @Override
    public String getErrorMessage() {
        // Returns an empty string rather than null when no erreur element was parsed, so callers
        // can display the result directly.
        return this.getError() != null ? this.getError().getTextError() : "";
    }
    @Override
    public boolean hasError() {
        return this.getError() != null;
    }
    
    public PseudoList getUserOk() {
        return mUserOk;
    }
    
    public PseudoList getUserErreur() {
        return mUserErreur;
    }
    
    @Override
    public ServerError getError() {
        return mErreur;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");
        
        // The error line is written only when an error was parsed; the remaining fields are always
        // written and show as "null" when absent.
        if (mErreur != null) {
            sb.append("mErreur=").append(mErreur.toString()).append("\n");
        }
        
        sb.append("mIdDiscussion=").append(mIdDiscussion).append(" ");
        sb.append("mUserOk=").append(getUserOk()).append(" ");
        sb.append("mUserErreur=").append(getUserErreur()).append(" ");
        return sb.toString();
    }
}
