/*
 * Response parsed from a supprime_message root: retour and erreur fill the BaseResponse fields,
 * and the erreur_del and ok_del elements fill two lists of Integer ids.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class DeleteMessageResponse extends BaseResponse implements Response, Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = DeleteMessageResponse.class.getSimpleName();
	private static final boolean VERBOSE = true;

	public static void registerAliases(XStream xs) {
		// Registers ServerError first so the erreur element can become a ServerError.
		ServerError.registerAliases(xs);

		xs.alias("supprime_message", DeleteMessageResponse.class);
		xs.aliasField("retour", DeleteMessageResponse.class, "mRetour");
		xs.aliasField("erreur", DeleteMessageResponse.class, "mErreur");
		// Both lists hold Integer items because id_discussion is aliased to Integer below.
		xs.aliasField("erreur_del", DeleteMessageResponse.class, "mErreurDel");
		xs.aliasField("ok_del", DeleteMessageResponse.class, "mOkDel");
		// <id_discussion> elements are read as Integer
		xs.aliasType("id_discussion", Integer.class);

	}

	private ArrayList<Integer> mErreurDel;
	private ArrayList<Integer> mOkDel;

	public DeleteMessageResponse() {
	}

	/**
	 * Null when no erreur_del element was parsed, since only XStream sets the field.
	 */
	public ArrayList<Integer> getErreurDel() {
		return mErreurDel;
	}

}
