/*
 * List of users parsed by XStream from a suggest_pseudo root: each user child element becomes a
 * User in mList, with User.registerAliases supplying the per-user field mappings.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class PseudoSuggestionResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Takes BoiteMessage's simple name, so toString output begins with "BoiteMessage -- ".
	 */
	private static final String TAG = BoiteMessage.class.getSimpleName();
	private static final boolean VERBOSE = true;

	public static void registerAliases(XStream xs) {
		xs.alias("suggest_pseudo", PseudoSuggestionResponse.class);
		// User elements are direct children of the root, hence an implicit collection with no
		// wrapper.
		xs.addImplicitCollection(PseudoSuggestionResponse.class, "mList", "user", User.class);

		User.registerAliases(xs);
	}

	private ArrayList<User> mList;

	public PseudoSuggestionResponse() {
	}

	public ArrayList<User> getList() {
		return mList;
	}

	/**
	 * Replaces the whole list; getList returns the same reference it was given.
	 */
	public void setList(final ArrayList<User> list) {
		mList = list;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(TAG).append(" -- ");

		final ArrayList<User> list = getList();
		// Skips the loop when the list was never set.
		if (list != null) {
			for (User user : list) {
				sb.append("User=").append(user).append("\n");
			}
		}
		sb.append(" -- ");
		return sb.toString();
	}
}
