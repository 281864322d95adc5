/*
 * Root of a profile reply: a <cdv> element holding an <erreur>, a <profil>, or both, mapped by
 * XStream through the aliases registered here.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class ProfileResponse implements Response, Serializable {
    private static final long serialVersionUID = 1L;

    private static final String TAG = ProfileResponse.class.getSimpleName();
    @SuppressWarnings("unused")
    private static final boolean VERBOSE = true;

    private Profile mProfil;
    private ServerError mErreur;

    public static void registerAliases(XStream xStream) {
        xStream.alias("cdv", ProfileResponse.class);
        xStream.aliasField("erreur", ProfileResponse.class, "mErreur");
        xStream.aliasField("profil", ProfileResponse.class, "mProfil");
        ServerError.registerAliases(xStream);
        Profile.registerAliases(xStream);
    }

    @Override
    public String getErrorMessage() {
        // An absent erreur element means no error: hasError is false and the message is the empty
        // string.
        return mErreur != null ? mErreur.getTextError() : "";
    }

    @Override
    public boolean hasError() {
        return mErreur != null;
    }

    public Profile getProfil() {
        return mProfil;
    }

    @Override
    public ServerError getError() {
        return mErreur;
    }

}
