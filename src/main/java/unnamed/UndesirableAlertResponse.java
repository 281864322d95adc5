/*
 * Registers the alerte_indesirable element for a BaseResponse subclass with no fields of its own.
 * retour and erreur map to the inherited mRetour and mErreur, and ServerError is registered for
 * the nested error.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class UndesirableAlertResponse extends BaseResponse implements Serializable {
    private static final boolean VERBOSE = true;

    private static final long serialVersionUID = 1L;
    private static final String TAG = UndesirableAlertResponse.class.getSimpleName();
    
    public static void configureXStream(final XStream xstream) {
        xstream.alias("alerte_indesirable", UndesirableAlertResponse.class);
        xstream.aliasField("retour", UndesirableAlertResponse.class, "mRetour");
        xstream.aliasField("erreur", UndesirableAlertResponse.class, "mErreur");
        
        ServerError.registerAliases(xstream);
    }
}
