/*
 * Reads an XML stream into a DeleteMessageResponse, registering that class's aliases on a new
 * serializer each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class DeleteMessageParser extends ResponseParser {

	private static final String TAG = DeleteMessageParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream xml) {

		final XStream xs = new XmlSerializer();
		DeleteMessageResponse.registerAliases(xs);

		// The cast fails with ClassCastException for another root type.
		return (DeleteMessageResponse)xs.fromXML(xml);
	}
}
