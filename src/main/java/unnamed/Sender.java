/*
 * Maps an expediteur element's id and pseudo children onto two strings; UndesirableAlertInfo
 * registers these aliases for its nested expediteur field.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class Sender implements Serializable {

    private static final boolean VERBOSE = true;
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = Sender.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("expediteur", Sender.class);
        
        xstream.aliasField("id", Sender.class, "mId");
        xstream.aliasField("pseudo", Sender.class, "mPseudo");
    }


    private String mId;
    private String mPseudo;
    
    public String getId() {
        return mId;
    }
    
    public String getPseudo() {
        return mPseudo;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");
        // Example: id "7" and pseudo "abc" give "Sender -- mId=7mPseudo=abc ".
        sb.append("mId=").append(getId());
        sb.append("mPseudo=").append(mPseudo).append(" ");

        return sb.toString();
    }

}
