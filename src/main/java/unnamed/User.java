/*
 * User read by XStream, where either a user or a participant element becomes an instance with
 * pseudo and couleur as its fields; only the pseudo can be changed after parsing.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = User.class.getSimpleName();
	private static final boolean VERBOSE = true;

	/**
	 * Run before fromXML on any serializer whose documents contain user or participant elements.
	 */
	public static void registerAliases(XStream xs) {
		xs.alias("user", User.class);
		// Both element names map to this class, so either one yields a User.
		xs.alias("participant", User.class);

		xs.aliasField("pseudo", User.class, "mPseudo");
		xs.aliasField("couleur", User.class, "mCouleur");
	}

	private String mPseudo;
	private String mCouleur;

	public User() {

	}

	public String getPseudo() {
		return mPseudo;
	}

	/**
	 * The only setter, so the colour keeps its parsed value.
	 */
	public void setPseudo(final String pseudo) {
		mPseudo = pseudo;
	}

	public String getCouleur() {
		return mCouleur;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(TAG).append(" -- ");
		sb.append("mPseudo=").append(mPseudo).append(" ");
		// Null fields print as "null".
		sb.append("mCouleur=").append(mCouleur);
		return sb.toString();
	}
}
