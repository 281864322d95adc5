package unnamed;

import org.apache.http.impl.client.AbstractHttpClient;

import java.io.InputStream;

/**
 * Connexion HTTP utilisée par un {@link RemoteLoader} pour une requête.
 */
public interface HttpConnection {

    AbstractHttpClient getHttpClient();

    /**
     * @return le flux de la réponse, null si aucune réponse n'a été reçue
     */
    InputStream openStream(RequestParams params);

    /**
     * @return le code HTTP de la dernière réponse, 0 si aucune réponse
     */
    int getStatusCode();

    void close();
}
