/*
 * Reads an XML stream into a MessagesResponse, registering that class's aliases on a new
 * serializer per call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class MessagesParser extends ResponseParser {

	private static final String TAG = MessagesParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream xml) {

		final XStream xs = new XmlSerializer();
		MessagesResponse.registerAliases(xs);

		// Throws ClassCastException if the root maps elsewhere.
		return (MessagesResponse)xs.fromXML(xml);
	}
}
