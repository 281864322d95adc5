package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

/**
 * Closing and leaving a discussion share this reply type: both "ferme_discussion" and
 * "quitte_discussion" map here.
 */
public class DiscussionClosedResponse extends BaseResponse implements Serializable {
    private static final boolean VERBOSE = true;
    private static final long serialVersionUID = 1L;
    private static final String TAG = DiscussionClosedResponse.class.getSimpleName();
    
    public static void configureXStream(final XStream xstream) {
        xstream.alias("ferme_discussion", DiscussionClosedResponse.class);
        xstream.alias("quitte_discussion", DiscussionClosedResponse.class);
        xstream.aliasField("retour", DiscussionClosedResponse.class, "mRetour");
        xstream.aliasField("erreur", DiscussionClosedResponse.class, "mErreur");
        
        ServerError.registerAliases(xstream);
    }
}
