package unnamed;

import android.content.Context;

/**
 * Source des paramètres d'une requête : paires clé/valeur, URL de base et user agent.
 */
public interface ParamsSource {

    int getCount();

    String getKey(int index);

    String getValue(int index);

    String getBaseUrl(Context context);

    String getUserAgent(Context context);

    void reload();

    String toQueryString(Context context);
}
