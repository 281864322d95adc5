/*
 * Reads an XML stream into an UndesirableAlertResponse, configuring a new serializer through that
 * class on each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class UndesirableAlertParser extends ResponseParser {

	private static final String TAG = UndesirableAlertParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {
		final XStream xs = new XmlSerializer();
		UndesirableAlertResponse.configureXStream(xs);

		// The cast fails with ClassCastException for another root type.
		return (UndesirableAlertResponse)xs.fromXML(in);
	}
}
