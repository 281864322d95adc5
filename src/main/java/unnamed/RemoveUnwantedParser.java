/*
 * Reads an XML stream into a RemoveUnwantedResponse, registering that class's aliases on a new
 * serializer per call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class RemoveUnwantedParser extends ResponseParser {

	private static final String TAG = RemoveUnwantedParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream xml) {

		final XStream xs = new XmlSerializer();
		RemoveUnwantedResponse.registerAliases(xs);

		// Throws ClassCastException for any other root type.
		return (RemoveUnwantedResponse)xs.fromXML(xml);
	}
}
