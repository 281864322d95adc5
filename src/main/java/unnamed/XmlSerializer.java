/*
 * Sets up XStream to deserialize only nulls, primitives, strings, collections and types from the
 * response parser's package.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;

/**
 * XStream des réponses du web service : n'accepte que les types de réponse de l'application.
 */
public class XmlSerializer extends XStream {

    public XmlSerializer() {
        super();
        // Denies every type first, so only the grants that follow are allowed.
        addPermission(NoTypePermission.NONE);
        addPermission(NullPermission.NULL);
        addPermission(PrimitiveTypePermission.PRIMITIVES);
        allowTypeHierarchy(Collection.class);
        allowTypes(new Class[]{String.class});
        // The wildcard covers the parser's package, so any type added there is accepted.
        allowTypesByWildcard(new String[]{
                ResponseParser.class.getPackage().getName() + ".*"});
    }
}
