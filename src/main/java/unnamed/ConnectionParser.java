/*
 * Reads an XML stream into a ConnectionResponse, with a serializer configured by that class on
 * every call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class ConnectionParser extends ResponseParser {

	private static final String TAG = ConnectionParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XStream xs = new XmlSerializer();
		ConnectionResponse.configureXStream(xs);

		// Throws ClassCastException if the root maps to another class.
		return (ConnectionResponse)xs.fromXML(in);
	}
}
