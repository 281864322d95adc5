/*
 * Registers the disable_notification XML element for a BaseResponse subclass that adds no fields
 * of its own. The retour and erreur aliases target mRetour and mErreur, which this class inherits
 * rather than declares.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class DisableNotificationResponse extends BaseResponse implements Response, Serializable {
    private static final boolean VERBOSE = true;
    private static final long serialVersionUID = 1L;
    private static final String TAG = BoiteMessage.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("disable_notification", DisableNotificationResponse.class);
        xstream.aliasField("erreur", DisableNotificationResponse.class, "mErreur");
        xstream.aliasField("retour", DisableNotificationResponse.class, "mRetour");
        
        ServerError.registerAliases(xstream);
    }
}
