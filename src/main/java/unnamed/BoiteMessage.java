/*
 * Message entry read by XStream: registerAliases maps elements such as sujet, etat and
 * destinataires onto the private fields and also registers the ServerError and RecipientList
 * mappings, so one call prepares a serializer for a whole message. After parsing the getters
 * expose the values, the state can still be changed through setEtat, and isRead derives a read
 * flag from that state.
 */
package unnamed;

import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class BoiteMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final boolean VERBOSE = true;
	private static final String TAG = BoiteMessage.class.getSimpleName();

	/**
	 * Must run on the serializer before fromXML, because element names such as couleur_auteur
	 * differ from the field names they fill.
	 */
	public static void registerAliases(XStream xs) {
		ServerError.registerAliases(xs);

		xs.alias("message", BoiteMessage.class);
		xs.aliasField("id", BoiteMessage.class, "mId");
		xs.aliasField("sujet", BoiteMessage.class, "mSujet");
		xs.aliasField("auteur", BoiteMessage.class, "mAuteur");
		xs.aliasField("couleur_auteur", BoiteMessage.class, "mCouleurAuteur");
		xs.aliasField("date", BoiteMessage.class, "mDate");
		xs.aliasField("etat", BoiteMessage.class, "mEtat");
		xs.aliasField("destinataires", BoiteMessage.class, "mDestinataires");

		RecipientList.configureXStream(xs);
	}

	private String mId;
	private String mSujet;
	private String mAuteur;
	private String mCouleurAuteur;
	private String mDate;
	private String mEtat;
	private RecipientList mDestinataires;

	public BoiteMessage() {
	}

	public String getId() {
		return mId;
	}

	/**
	 * The only setter, so read state can be updated locally after parsing without touching the
	 * other fields.
	 */
	public void setEtat(final String etat) {
		mEtat = etat;
	}

	public String getSujet() {
		return mSujet;
	}

	public String getAuteur() {
		return mAuteur;
	}

	public String getCouleurAuteur() {
		return mCouleurAuteur;
	}

	public String getDate() {
		return mDate;
	}

	public boolean isRead() {
		// Read only when the state equals "lu" exactly; null, empty, "LU" or any other value gives
		// false.
		return (!TextUtils.isEmpty(mEtat)) ? mEtat.equals("lu") : false;
	}

	public RecipientList getDestinataires() {
		return mDestinataires;
	}

	@Override
	public String toString() {
		// Recipients are left out of this string.
		final StringBuilder sb = new StringBuilder();
		sb.append(TAG).append(" -- ");
		sb.append("mId=").append(mId).append(" ");
		sb.append("mSujet=").append(mSujet).append(" ");
		sb.append("mAuteur=").append(mAuteur).append(" ");
		sb.append("mCouleurAuteur=").append(mCouleurAuteur).append(" ");
		sb.append("mDate=").append(mDate).append(" ");
		sb.append("mEtat=").append(mEtat).append(" ");
		return sb.toString();
	}
}
