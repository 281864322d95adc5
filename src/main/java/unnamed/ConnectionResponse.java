/*
 * Maps both the connexion and valid_cookie XML elements onto one response type, extending
 * SessionResponse with two reply flags, a user id, the nonlu text, an avatar and an
 * UndesirableList. configureXStream also aliases cookie, exp_cookie, erreur and profil onto fields
 * this class does not declare itself (mCoockie, mExpCoockie, mErreur, mProfil). It registers
 * UndesirableList, ServerError and Profile so their nested elements resolve.
 */
package unnamed;

import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;

public class ConnectionResponse extends SessionResponse {
    private static final boolean VERBOSE = true;

    private static final long serialVersionUID = 1L;
    private static final String TAG = ConnectionResponse.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("connexion", ConnectionResponse.class);
        xstream.alias("valid_cookie", ConnectionResponse.class);
        xstream.aliasField("cookie", ConnectionResponse.class, "mCoockie");
        xstream.aliasField("exp_cookie", ConnectionResponse.class, "mExpCoockie");
        xstream.aliasField("repondre_message", ConnectionResponse.class, "mRepondreMessage");
        xstream.aliasField("nouveau_message", ConnectionResponse.class, "mNouveauMessage");
        xstream.aliasField("id_user", ConnectionResponse.class, "mIdUser");
        xstream.aliasField("erreur", ConnectionResponse.class, "mErreur");
        xstream.aliasField("profil", ConnectionResponse.class, "mProfil");
        xstream.aliasField("nonlu", ConnectionResponse.class, "mNonLu");
        xstream.aliasField("liste_indesirable", ConnectionResponse.class, "mIndesirables");
        xstream.aliasField("avatar", ConnectionResponse.class, "mAvatar");
        
        UndesirableList.configureXStream(xstream);
        ServerError.registerAliases(xstream);
        Profile.registerAliases(xstream);
    }

    private String mRepondreMessage;
    private String mNouveauMessage;
    private String mIdUser;
    private String mNonLu;
    private UndesirableList mIndesirables;
    private String mAvatar;
    
    /**
     * True only when repondre_message was present and exactly "ok"; an absent or empty value, or
     * any other text such as "OK", gives false because equals is case-sensitive.
     */
    public boolean isRepondreOk() {
        return !TextUtils.isEmpty(mRepondreMessage) ? mRepondreMessage.equals("ok") : false;
    }
    
    /**
     * Same rule for nouveau_message: only the exact text "ok" counts.
     */
    public boolean isNouveauMessageOk() {
        return !TextUtils.isEmpty(mNouveauMessage) ? mNouveauMessage.equals("ok") : false;
    }
    
    public String getIdUser() {
        return mIdUser;
    }
    
    /**
     * Returned as the raw nonlu text with no number parsing, so callers must cope with null or
     * non-numeric values.
     */
    public String getNonLu() {
        return mNonLu;
    }
    
    public String getAvatar() {
        return mAvatar;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append("\n");
        
        sb.append("mRepondreMessage=").append(mRepondreMessage).append("\n");
        sb.append("mNouveauMessage=").append(mNouveauMessage).append("\n");
        sb.append("mIdUser=").append(mIdUser).append("\n");
        sb.append("mNonLu=").append(mNonLu).append("\n");
        sb.append("mIndesirables=").append(mIndesirables).append("\n");
        sb.append("mAvatar=").append(getAvatar()).append("\n");
        // The parent's fields are appended after this class's lines.
        sb.append(super.toString());
        
        return sb.toString();
    }
}
