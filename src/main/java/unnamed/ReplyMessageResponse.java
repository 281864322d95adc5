/*
 * Response parsed from a repondre_message root that adds no fields of its own:
 * aff_code_confirmation fills the inherited return field and erreur the error.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class ReplyMessageResponse extends BaseResponse implements Response, Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = ReplyMessageResponse.class.getSimpleName();
	private static final boolean VERBOSE = true;

	public static void registerAliases(XStream xs) {
		xs.alias("repondre_message", ReplyMessageResponse.class);
		// code de confirmation
		xs.aliasField("aff_code_confirmation", ReplyMessageResponse.class, "mRetour");
		// With ServerError registered below, this lets hasError report a server error.
		xs.aliasField("erreur", ReplyMessageResponse.class, "mErreur");

		ServerError.registerAliases(xs);
	}

}
