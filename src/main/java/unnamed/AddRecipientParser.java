/*
 * Turns an XML stream into an AddRecipientResponse, using a new XmlSerializer that the response
 * class configures on each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class AddRecipientParser extends ResponseParser {

	private static final String TAG = AddRecipientParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XStream xs = new XmlSerializer();
		AddRecipientResponse.configureXStream(xs);

		// The cast throws ClassCastException if the root element maps to another type.
		return (AddRecipientResponse)xs.fromXML(in);
	}
}
