/*
 * Collects every destinataire child of a destinataires element into mList as Recipient objects.
 * configureXStream also registers Recipient's aliases so each child is parsed field by field.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipientList implements Serializable {

    private static final boolean VERBOSE = true;
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = BoiteMessage.class.getSimpleName();

    public static void configureXStream(final XStream xstream) {
        xstream.alias("destinataires", RecipientList.class);
        // The collection is implicit: destinataire elements sit directly under destinataires, and
        // a reply with none of them leaves mList null.
        xstream.addImplicitCollection(RecipientList.class, "mList", "destinataire", Recipient.class);
        
        Recipient.configureXStream(xstream);
    }
    
    private ArrayList<Recipient> mList;

    public ArrayList<Recipient> getRecipients() {
        return mList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (VERBOSE) sb.append(TAG).append(" -- ");
        
        if (getRecipients() != null) {
            for (Recipient dest: getRecipients()) {
                sb.append("Destinataire=").append(dest).append("\n");
            }
        }
        
        // The closing marker is written even when the list is null or empty.
        sb.append(" -- ");
        
        return sb.toString();
    }
}
