/*
 * Reads an XML stream into a DisableNotificationResponse, using a new serializer that the response
 * class configures for each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class DisableNotificationParser extends ResponseParser {

	private static final String TAG = DisableNotificationParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XStream xs = new XmlSerializer();
		DisableNotificationResponse.configureXStream(xs);

		// Throws ClassCastException if the document maps to another class.
		return (DisableNotificationResponse)xs.fromXML(in);
	}
}
