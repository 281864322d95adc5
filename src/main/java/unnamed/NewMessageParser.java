/*
 * Reads an XML stream into a NewMessageResponse, registering that class's aliases on a new
 * serializer for each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class NewMessageParser extends ResponseParser {

	private static final String TAG = NewMessageParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream xml) {

		final XStream xs = new XmlSerializer();
		NewMessageResponse.registerAliases(xs);

		// The cast throws ClassCastException for another root type.
		return (NewMessageResponse)xs.fromXML(xml);
	}
}
