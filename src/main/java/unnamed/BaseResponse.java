/*
 * Common response base holding a parsed server error and return string, which subclasses fill
 * through their own XStream field aliases; hasError and getErrorMessage both read the error.
 */
package unnamed;

import java.io.Serializable;

public class BaseResponse implements Response, Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = BaseResponse.class.getSimpleName();
	private static final boolean VERBOSE = true;

	protected ServerError mErreur;
	protected String mRetour;

	@Override
	public String getErrorMessage() {
		// Returns "" rather than null when no error was parsed.
		return (getError() != null) ? getError().getTextError() : "";
	}

	@Override
	public boolean hasError() {
		// True only when XStream filled mErreur, which needs the subclass to alias its erreur
		// element.
		return getError() != null;
	}

	@Override
	public ServerError getError() {
		return mErreur;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(TAG).append(" -- ");
		// The error part is added only when present, while mRetour is always printed, even as
		// "null".
		if (mErreur != null) {
			sb.append("mErreur=").append(mErreur.toString()).append("\n");
		}
		sb.append("mRetour=").append(mRetour).append(" ");
		return sb.toString();
	}
}
