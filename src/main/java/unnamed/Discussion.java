/*
 * Maps a discussion XML element onto plain fields for the rest of the app to read: a title,
 * timestamp, control value, participants, several string values, two counters, content and an
 * optional ServerError. configureXStream must be applied to the parsing XStream first. It also
 * registers User and ServerError so the nested participant and erreur elements resolve. hasError
 * and getErrorMessage both depend only on a non-null mErreur, so an empty message means no error
 * was parsed.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class Discussion implements Response, Serializable {

    private static final boolean VERBOSE = true;

    private static final long serialVersionUID = 1L;
    private static final String TAG = Discussion.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("discussion", Discussion.class);

        xstream.aliasField("titre", Discussion.class, "mTitre");
        xstream.aliasField("timestamp", Discussion.class, "mTimestamp");
        xstream.aliasField("control", Discussion.class, "mControl");
        // Participant elements sit directly under discussion with no wrapper and are gathered into
        // mParticipant. When none are present the list stays null rather than empty, which is why
        // toString checks for null.
        xstream.addImplicitCollection(Discussion.class, "mParticipant", "participant", User.class);
        xstream.aliasField("ajouter_destinataire", Discussion.class, "mAjouterDestinataire");
        xstream.aliasField("fermer", Discussion.class, "mFermer");
        xstream.aliasField("quitter", Discussion.class, "mQuitter");
        xstream.aliasField("repondre", Discussion.class, "mRepondre");
        // nb_message and nb_clic are bound to int fields, so their text must parse as integers;
        // when an element is absent its field stays 0.
        xstream.aliasField("nb_message", Discussion.class, "mNbMessage");
        xstream.aliasField("nb_clic", Discussion.class, "mNbClick");
        xstream.aliasField("contenu_discussion", Discussion.class, "mContenuDiscussion");
        xstream.aliasField("last_position_message", Discussion.class, "mLastPositionMessage");
        xstream.aliasField("erreur", Discussion.class, "mErreur");

        ServerError.registerAliases(xstream);
        User.registerAliases(xstream);
    }

    private String mTitre;
    private String mTimestamp;
    private String mControl;
    private ArrayList<User> mParticipant;
    private String mAjouterDestinataire;
    private String mFermer;
    private String mQuitter;
    private String mRepondre;
    private int mNbMessage;
    private int mNbClick;
    private String mContenuDiscussion;
    private String mLastPositionMessage;
    private ServerError mErreur;

    @Override
    public String getErrorMessage() {
        // Empty string, not null, when no error was parsed.
        return this.getError() != null ? this.getError().getTextError() : "";
    }

    @Override
    public boolean hasError() {
        return this.getError() != null;
    }

    public String getTitre() {
        return mTitre;
    }

    /**
     * Returns the field itself, so changes made by a caller affect this object; null when no
     * participant element was present.
     */
    public ArrayList<User> getParticipants() {
        return mParticipant;
    }

    @Override
    public ServerError getError() {
        return mErreur;
    }

    public String getAjouterDestinataire() {
        return mAjouterDestinataire;
    }

    public String getFermer() {
        return mFermer;
    }

    public String getQuitter() {
        return mQuitter;
    }

    public String getRepondre() {
        return mRepondre;
    }

    public int getNbMessage() {
        return mNbMessage;
    }

    public String getContenuDiscussion() {
        return mContenuDiscussion;
    }

    public String getLastPositionMessage() {
        return mLastPositionMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");

        if (mErreur != null) {
            sb.append("mErreur=").append(mErreur.toString()).append("\n");
        }
        
        sb.append("mTitre=").append(mTitre).append(" ");
        sb.append("mTimestamp=").append(mTimestamp).append(" ");
        sb.append("mControl=").append(mControl).append(" ");
        
        // Each participant goes on its own line, in between the space-separated scalar fields.
        if (mParticipant != null) {
            for (User user: mParticipant) {
                sb.append("User=").append(user).append("\n");
            }
        }
        
        sb.append("mAjouterDestinataire=").append(mAjouterDestinataire).append(" ");
        sb.append("mFermer=").append(mFermer).append(" ");
        sb.append("mQuitter=").append(mQuitter).append(" ");
        sb.append("mRepondre=").append(mRepondre).append(" ");
        sb.append("mNbMessage=").append(mNbMessage).append(" ");
        sb.append("mNbClick=").append(mNbClick).append(" ");
        sb.append("mContenuDiscussion=").append(mContenuDiscussion).append(" ");
        sb.append("mLastPositionMessage=").append(mLastPositionMessage).append(" ");
        
        return sb.toString();
    }
}
