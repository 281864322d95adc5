/*
 * Configures the inherited httpClient, once in each constructor, to send one username and password
 * pair for any host, port and realm.
 */
package unnamed;

import android.content.Context;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

public abstract class CredentialedHttpClient extends HttpClientBase {
    private static final String TAG = CredentialedHttpClient.class
            .getSimpleName();

    public CredentialedHttpClient() {
        super();
        // Runs after the superclass constructor, so httpClient exists. Overrides of getUsername
        // and getPassword run before any subclass constructor body, so they must not read subclass
        // instance fields.
        configureCredentials();
    }

    public CredentialedHttpClient(Context context) {
        super(context);
        configureCredentials();
    }

    private void configureCredentials() {
        CredentialsProvider provider = new BasicCredentialsProvider();
        UsernamePasswordCredentials user = new UsernamePasswordCredentials(
                getUsername(), getPassword());
        provider.setCredentials(new AuthScope(AuthScope.ANY), user);
        httpClient.setCredentialsProvider(provider);
    }

    protected String getUsername() {
        return "YOUR_USERNAME";
    }

    protected String getPassword() {
        return "YOUR_PASSWORD";
    }
}
