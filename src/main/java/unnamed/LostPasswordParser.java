/*
 * Turns an XML response stream into a LostPasswordResponse. It uses a fresh XStream for each call,
 * limited to an explicit list of allowed types.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.util.Collection;

public class LostPasswordParser extends ResponseParser {
    private static final String TAG = LostPasswordParser.class.getSimpleName();

    @Override
    public Object parse(InputStream content) {
        XStream xStream = new XmlSerializer();
        allowResponseTypes(xStream);
        LostPasswordResponse.registerAliases(xStream);
        // The cast throws ClassCastException if the root element maps to another type.
        return (LostPasswordResponse) xStream.fromXML(content);
    }

    private static void allowResponseTypes(XStream xStream) {
        // Adding NONE first discards earlier permissions, so the lines after it form the whole
        // list: null, primitives, String, any Collection, and classes directly in this package.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypes(new Class[]{String.class});
        xStream.allowTypesByWildcard(new String[]{
                ResponseParser.class.getPackage().getName() + ".*"});
    }
}
