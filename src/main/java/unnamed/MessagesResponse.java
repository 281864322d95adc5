/*
 * Message list parsed by XStream: both the message_recus and message_envoi roots map to this
 * class, page, nb_message and nonlu fill int fields, and each message child becomes a BoiteMessage
 * in mMessages. Unlike the BaseResponse subclasses it keeps its own error field and implements the
 * Response checks directly, with the same rules.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagesResponse implements Response, Serializable {

	private static final long serialVersionUID = 1L;

	private static final boolean DEBUG = true;
	private static final String TAG = MessagesResponse.class.getSimpleName();

	public static void registerAliases(XStream xs) {
		// Two root names map to one class, so a single parser handles either document.
		xs.alias("message_recus", MessagesResponse.class);
		xs.alias("message_envoi", MessagesResponse.class);

		xs.aliasField("erreur", MessagesResponse.class, "mErreur");
		xs.aliasField("page", MessagesResponse.class, "mPage");
		xs.aliasField("nb_message", MessagesResponse.class, "mNbMessage");
		xs.aliasField("nonlu", MessagesResponse.class, "mNonLu");
		// Message elements sit directly under the root with no wrapper element, so they are
		// gathered as an implicit collection of BoiteMessage.
		xs.addImplicitCollection(MessagesResponse.class, "mMessages", "message", BoiteMessage.class);
		// Also registers ServerError through BoiteMessage, which the erreur field here relies on
		// since this method never calls it directly.
		BoiteMessage.registerAliases(xs);
	}

	private ServerError mErreur;
	/**
	 * Int fields keep 0 when their element is absent.
	 */
	private int mPage;
	private int mNbMessage;
	private int mNonLu;
	private ArrayList<BoiteMessage> mMessages;

	public MessagesResponse() {
	}

	/**
	 * The two setters let the counts be changed after parsing without reparsing.
	 */
	public void setNbMessage(int nbMessage) {
		mNbMessage = nbMessage;
	}

	public void setNonLu(int nonLu) {
		mNonLu = nonLu;
	}

	@Override
	public boolean hasError() {
		return mErreur != null;
	}

	public ArrayList<BoiteMessage> getMessages() {
		return mMessages;
	}

	public int getNbMessage() {
		return mNbMessage;
	}

	@Override
	public ServerError getError() {
		return mErreur;
	}

	@Override
	public String getErrorMessage() {
		// Returns "" when no error was parsed.
		return (mErreur != null) ? mErreur.getTextError() : "";
	}

	public int getNonLu() {
		return mNonLu;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(TAG).append(" -- ");
		// A missing error prints as "null"; the counts are left out of the string.
		sb.append("mErreur=").append(mErreur).append(" ");
		sb.append("mPage=").append(mPage).append("\n");

		final ArrayList<BoiteMessage> messages = mMessages;

		// Guards against the message list never having been set.
		if (messages != null) {
			for (BoiteMessage message : messages) {
				sb.append("Message=").append(message).append("\n");
			}
		}
		sb.append(" -- ");
		return sb.toString();
	}
}
