/*
 * Response parsed from a nouveau_message root: retour and erreur fill the inherited BaseResponse
 * fields, and lien_discussion fills a string exposed by getLienDiscussion.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class NewMessageResponse extends BaseResponse implements Response, Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = NewMessageResponse.class.getSimpleName();
	private static final boolean VERBOSE = true;

	public static void registerAliases(XStream xs) {
		xs.alias("nouveau_message", NewMessageResponse.class);
		xs.aliasField("retour", NewMessageResponse.class, "mRetour");
		xs.aliasField("erreur", NewMessageResponse.class, "mErreur");
		xs.aliasField("lien_discussion", NewMessageResponse.class, "mLienDiscussion");

		// ServerError aliases are needed for the erreur element to become a ServerError.
		ServerError.registerAliases(xs);
	}

	private String mLienDiscussion;

	public NewMessageResponse() {
	}

	/**
	 * Null when the document had no lien_discussion element.
	 */
	public String getLienDiscussion() {
		return mLienDiscussion;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(TAG).append("\n");
		sb.append("mRetour=").append(mRetour);
		sb.append("mLienDiscussion=").append(mLienDiscussion);

		// The error is appended only when one was parsed, after the link.
		if (mErreur != null) {
			sb.append("mErreur=").append(mErreur.toString()).append("\n");
		}
		return sb.toString();
	}
}
