/*
 * Response parsed from a supprime_indesirable root into the inherited return and error fields;
 * isOk reads the outcome from the return text.
 */
package unnamed;

import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class RemoveUnwantedResponse extends BaseResponse implements Response, Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = RemoveUnwantedResponse.class.getSimpleName();
	private static final boolean VERBOSE = true;

	public static void registerAliases(XStream xs) {
		xs.alias("supprime_indesirable", RemoveUnwantedResponse.class);
		xs.aliasField("retour", RemoveUnwantedResponse.class, "mRetour");
		xs.aliasField("erreur", RemoveUnwantedResponse.class, "mErreur");

		// Needed so that the erreur element becomes a ServerError.
		ServerError.registerAliases(xs);
	}

	public boolean isOk() {
		// True only when the return is exactly "OK"; null, empty, "ok" or any other text gives
		// false.
		return TextUtils.isEmpty(mRetour) ? false : mRetour.equals("OK");
	}
}
