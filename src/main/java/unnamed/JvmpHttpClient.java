/*
 * Supplies the user name and password to CredentialedHttpClient by decrypting two string resources
 * with HexCipher, keyed on the string form of ActivitySplash's package. Each getter decrypts again
 * on every call.
 */
package unnamed;

import android.content.Context;

import com.prinevan.R;
import com.prinevan.activity.ActivitySplash;

public class JvmpHttpClient extends CredentialedHttpClient {

	public JvmpHttpClient(final Context context) {
		super(context);
    }

	@Override
	protected String getUsername() {
		// Stays null when decryption throws, since the exception is only printed.
		String result = null;
		try {
			result = HexCipher.decrypt(ActivitySplash.class.getPackage().toString(), context.getString(R.string.aes_a));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String getPassword() {
		String result = null;
		try {
			// Same key as the user name, with the other string resource.
			result = HexCipher.decrypt(ActivitySplash.class.getPackage().toString(), context.getString(R.string.aes_b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
