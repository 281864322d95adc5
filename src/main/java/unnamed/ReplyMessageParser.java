/*
 * Reads an XML stream into a ReplyMessageResponse, registering that class's aliases on a new
 * serializer each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class ReplyMessageParser extends ResponseParser {

	private static final String TAG = ReplyMessageParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream xml) {

		final XStream xs = new XmlSerializer();
		ReplyMessageResponse.registerAliases(xs);

		// The cast throws ClassCastException for another root type.
		return (ReplyMessageResponse)xs.fromXML(xml);
	}
}
