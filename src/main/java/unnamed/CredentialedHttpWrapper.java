/*
 * Adds a credentials provider covering any host, port and realm to the httpClient of
 * HttpClientWrapper as soon as the object is built.
 */
package unnamed;

import android.content.Context;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

public abstract class CredentialedHttpWrapper extends HttpClientWrapper {
	@SuppressWarnings("unused")
	private static final String TAG = CredentialedHttpWrapper.class.getSimpleName();

	public CredentialedHttpWrapper(Context context) {
		super(context);
		// configureCredentials and the getters can be overridden, but they run inside this
		// constructor, before a subclass's own fields are assigned.
		configureCredentials(context);
	}

	protected String getUsername() {
		return "YOUR_USERNAME";
	}

	protected void configureCredentials(Context ctx) {
		CredentialsProvider provider = new BasicCredentialsProvider();
		UsernamePasswordCredentials user = new UsernamePasswordCredentials(
				getUsername(), getPassword());
		provider.setCredentials(new AuthScope(AuthScope.ANY), user);
		httpClient.setCredentialsProvider(provider);
	}

	protected String getPassword() {
		return "YOUR_PASSWORD";
	}
}
